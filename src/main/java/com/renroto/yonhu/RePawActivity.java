/*
 * Runs the reset-password flow. The user enters a phone number and a new password twice, and the
 * input is checked on the UI thread. SmsCode then runs an optional background check and requests
 * an SMS code. On error code "00" the phone, the new password and the server message go to
 * RePawYzActivity and this screen closes. layout, phone and refusal are hooks that a subclass
 * overrides to reuse the same flow.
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

/**
 * 找回密码：手机号与新密码，发送短信验证码后到 RePawYzActivity
 */
public class RePawActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	protected TextView titletext, btn_next;
	private EditText userName, paw, re_paw;
	private LoadingView pDialog;
	private SmsCode smsCodeTask;
	/**
	 * Captured at click time and read later in onPostExecute to pass to the next screen.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		findViewById();
		initView();
	}

	protected int layout() {
		return R.layout.activity_repaw;
	}

	/** 要找回密码的手机号，null 表示不能继续 */
	protected String phone() {
		return userName.getText().toString().trim();
	}

	/** 发短信前在后台的核对：不通过时要提示的话，通过为 null */
	protected String refusal(ServiceApi sa) {
		return null;
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		btn_next = (TextView) findViewById(R.id.btn_next);
		userName = (EditText) findViewById(R.id.userName);
		paw = (EditText) findViewById(R.id.paw);
		re_paw = (EditText) findViewById(R.id.re_paw);
	}

	@Override
	protected void initView() {
		titletext.setText("找回密码");
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			String p = paw.getText().toString().trim();
			phone = phone();
			// A null phone ends the click silently.
			if (phone == null) {
				break;
			} else if (phone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (p.length() < 6) {
				Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
			} else if (!p.equals(re_paw.getText().toString().trim())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				new SmsCode().execute(phone);
			}
			break;
		}
	}

	class SmsCode extends AsyncTask<String, String, JsonBean> {
		private String refusal;

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RePawActivity.this);
			// The check runs first on the background thread. When it refuses, no SMS request is
			// made and the result is null.
			refusal = refusal(sa);
			return refusal == null ? sa.apiSmsCode(params[0], "2") : null;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			smsCodeTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(RePawActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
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
			// The refusal is tested before the null result, because a refusal also leaves the
			// result null.
			if (refusal != null) {
				Toast.makeText(RePawActivity.this, refusal, Toast.LENGTH_SHORT).show();
			} else if (result == null) {
				Toast.makeText(RePawActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
			} else if ("00".equals(result.getErrorcode())) {
				Intent i = new Intent(RePawActivity.this, RePawYzActivity.class);
				i.putExtra("userName", phone);
				i.putExtra("paw", paw.getText().toString().trim());
				i.putExtra("msg", result.getMsg(RePawActivity.this));
				startActivity(i);
				finish();
			} else {
				Toast.makeText(RePawActivity.this, result.getMsg(RePawActivity.this), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
