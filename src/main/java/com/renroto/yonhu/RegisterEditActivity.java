/*
 * Real-name verification step after registration. An entered ID card number is first checked
 * remotely by IdcardValidatorTask; if accepted, IDCardUtil derives age and sex from it, and these
 * are submitted with the displayed name and userId through apiRevise. The back arrow, the "no"
 * button, system back and a successful submit all go through onBackPressed, which clears the
 * "user" Dao store, opens HomeActivity and tells the user to log in.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.net.IdcardValidatorTask;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.IDCardUtil;
import com.renroto.yonhu.view.LoadingView;

/**
 * 注册信息编辑
 */
public class RegisterEditActivity extends BaseActivity implements View.OnClickListener{

	private ImageView btn_back;
	private TextView titletext;
	private Button yes;
	private Button no;
	private EditText cardId;
	private TextView text_name;
	private LoadingView pDialog;
	private LoginUser loginTask;
	/**
	 * Taken from the "userId" extra, -1 when absent, and sent as text in position 3 of the submit
	 * parameters.
	 */
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_edit);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
		cardId = (EditText) findViewById(R.id.cardId);
		text_name = (TextView) findViewById(R.id.name);
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		titletext.setText("账户实名认证");
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		userId = getIntent().getIntExtra("userId", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.yes:
				// Local final copy, shadowing the field, so the validator callback can use the
				// same trimmed number for age, sex and submission.
				final String cardId = this.cardId.getText().toString().trim();
				if (!TextUtils.isEmpty(cardId)){
					new IdcardValidatorTask(this, new IdcardValidatorTask.OnResultLisenter() {
						@Override
						public void onResult(JsonBean result) {
							// A null validation result produces no feedback; a non-"00" code shows
							// the validator's message and nothing is submitted.
							if (result!=null){
								if("00".equals(result.getErrorcode())) {
									String age = "" + IDCardUtil.getAge(cardId);
									String sex = IDCardUtil.getSex(cardId);
									// Order name, sex, age, userId, "", cardId, "2" must match the
									// positional params[0..6] passed to apiRevise.
									new LoginUser().execute(new String[] {text_name.getText().toString(), sex , age, "" + userId, "", cardId, "2"});
								}else {
									Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}

						}
					}).execute(new String[]{cardId, ""});
				}else {
					Toast.makeText(this, "请输入身份证号", 300).show();
				}

				break;
			case R.id.no:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		Dao.getInstance("user").delAll(this);
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		Toast.makeText(this, "您已注册成功，请登录!", 300).show();
		super.onBackPressed();
	}

	class LoginUser extends AsyncTask<String, String, User> {
		@Override
		protected User doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RegisterEditActivity.this);
			return sa.apiRevise(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			loginTask = this;
			// Reused across repeated submits so only one loading view is created.
			if (pDialog == null) {
				pDialog = new LoadingView(RegisterEditActivity.this, "正在提交，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						loginTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(User result) {
			pDialog.missDalog();
			if (result != null) {
				// Status is read from the JsonBean wrapped in the User. Success leaves through
				// onBackPressed; failure shows the server message and keeps the screen open for
				// another try, while a null result closes the dialog silently.
				if ("00".equals(result.getJsonBean().getErrorcode())) {
					Toast.makeText(RegisterEditActivity.this, "准实名认真成功！", 300).show();
					onBackPressed();
				} else {
					Toast.makeText(RegisterEditActivity.this, result.getJsonBean().getMsg(RegisterEditActivity.this), 300).show();
				}
			}
		}
	}
}
