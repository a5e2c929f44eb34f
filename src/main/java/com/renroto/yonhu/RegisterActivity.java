/*
 * First registration step. The user types a phone number, and pressing next requests an SMS code
 * for it through ServiceApi with type "1", rejecting blank input before any request. On success,
 * the number and the server-returned message go to RegisterYzActivity as "userName" and "msg", and
 * this screen finishes. The agreement link opens FwXyActivity.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView fwxy;//服务协议
	private TextView btn_next;
	private ImageView btn_back;
	private TextView titletext;
	private EditText userName;
	private LoadingView pDialog;
	/**
	 * The task currently being shown, so the loading view's cancel callback can stop it.
	 */
	private SmsCode smsCodeTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		userName = (EditText) findViewById(R.id.userName);
		fwxy = (TextView) findViewById(R.id.fwxy);
	}

	@Override
	protected void initView() {
		btn_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		fwxy.setOnClickListener(this);
		titletext.setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_next:

				// Input is trimmed first, so whitespace-only input also counts as empty.
				if(userName.getText().toString().trim().equals("")){
					Toast.makeText(RegisterActivity.this, "手机号不能为空哦!", Toast.LENGTH_SHORT).show();
				}else{
					new SmsCode().execute(new String[] { userName.getText().toString().trim()});
				}

				break;
			case R.id.fwxy:
				// 服务协议
				startActivity(new Intent(this, FwXyActivity.class));
				break;
		}
	}
	class SmsCode extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RegisterActivity.this);
			return sa.apiSmsCode(params[0] , "1");
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			smsCodeTask = this;
			// Created on the first request and reused for later taps, keeping one loading view for
			// the activity.
			if (pDialog == null) {
				pDialog = new LoadingView(RegisterActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						smsCodeTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {
					Intent i = new Intent(RegisterActivity.this, RegisterYzActivity.class);
					// The field is read again when the request completes, so the forwarded number
					// is whatever the box holds then.
					i.putExtra("userName", userName.getText().toString().trim());
					i.putExtra("msg", result.getMsg(RegisterActivity.this));
					startActivity(i);
					finish();

					Toast.makeText(RegisterActivity.this, "验证码已发送", 300).show();
				} else {
					// A non-"00" reply shows the server message and stays on this screen so the
					// number can be corrected; a null result gets a generic failure toast.
					Toast.makeText(RegisterActivity.this, result.getMsg(RegisterActivity.this), 300).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "验证码发送失败", 300).show();
			}
		}
	}
}
