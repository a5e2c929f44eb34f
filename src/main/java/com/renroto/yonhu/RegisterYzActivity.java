/*
 * The SMS-code step of sign-up: it gets the user name and the expected code from the Intent. A
 * background thread counts from 120 down to 0, posting one number per second to the handler hd.
 * The handler shows the number and keeps "resend" disabled until the count hits 0; at 0 the code
 * becomes invalid and resend is enabled. A correct, still-valid code opens RegisterPawActivity.
 * Resend runs SmsCode, which on success replaces the expected code and restarts the countdown.
 * onDestroy clears fal, which stops the counting thread.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * 注册短信验证
* */
public class RegisterYzActivity extends BaseActivity implements
		View.OnClickListener {
	// 用户名和短信的验证信息
	private String userName, msg;
	// 界面是否仍在运行，关闭后停止倒计时
	private Boolean fal = true;
	// 判断验证码是否失效 true 是有效
	private boolean active = true;

	// 倒计时刷新与重新计时
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 carries the remaining seconds in obj, message 1 restarts the countdown,
			// and message 2 does nothing.
			switch (msg.what) {
			case 0:
				time.setText("" + msg.obj);
				// obj is an Integer, so it is compared as text. At 0 the code expires and the
				// resend link turns blue and clickable; every other value keeps it grey and
				// disabled.
				if ("0".equals("" + msg.obj)) {
					active = false;
					returncode.setEnabled(true);
					returncode.setTextColor(Color.parseColor("#7EA6DF"));
				} else {
					returncode.setEnabled(false);
					returncode.setTextColor(Color.parseColor("#C1C1C1"));
				}
				break;
			case 1:
				time();

				break;
			case 2:
				break;
			}
		}
	};
	// 进度条
	private LoadingView pDialog;
	/**
	 * Lets the loading view's cancel callback stop the resend request that is running.
	 */
	private SmsCode smsCodeTask;
	// 页面的文本框
	private EditText usercode;
	// 页面文本信息
	private TextView btn_next, titletext, text_msg, time, returncode;
	// 页面view
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_yz);
		findViewById();
		initView();
	}
	
	
	/**
	 * 界面关闭
	* */
	@Override
	protected void onDestroy() {
		// The counting thread checks this flag after each tick, so it ends within about a second
		// of the screen closing.
		fal=false;
		super.onDestroy();
	};

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_next = (TextView) findViewById(R.id.btn_next);
		titletext = (TextView) findViewById(R.id.titletext);
		usercode = (EditText) findViewById(R.id.usercode);
		text_msg = (TextView) findViewById(R.id.text_msg);
		time = (TextView) findViewById(R.id.time);
		returncode = (TextView) findViewById(R.id.returncode);
	}

	@Override
	protected void initView() {
		btn_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		titletext.setText("短信验证");
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		msg = intent.getStringExtra("msg");
		text_msg.setText("短信验证码已经发送到" + userName);
		// 重新发送
		returncode.setOnClickListener(this);

		// The countdown starts as soon as the screen opens, so resend stays disabled for the first
		// 120 seconds.
		time();

	}

	// 时间控制
	public void time() {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Counting from 120 down to 0 inclusive sends 121 ticks one second apart.
					int i = 120;
					for (; i >= 0; i--) {

						try {

							Message msg = new Message();
							msg.what = 0;
							msg.obj = i;
							// hd was created on the main thread with the default constructor, so
							// handleMessage runs there and may touch views.
							hd.sendMessage(msg);
							// The flag is checked after sending, so the current tick is still
							// delivered before the loop stops.
							if (fal == false){
								break;
							}

							// sleep is static, so this pauses the counting thread itself for one
							// second.
							new Thread().sleep(1000);

						} catch (InterruptedException e) {
							e.printStackTrace();
							// An interrupt ends the countdown early without sending 0, so active
							// and the resend link keep their current state.
							break;
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// 获取用户输入的短信验证码
			String checkCode = usercode.getText().toString().trim();
			if (TextUtils.isEmpty(checkCode)) {
				Toast.makeText(this, "请输入验证码", 300).show();
				break;
			}

			// msg is the expected code; if it is null, equals returns false and the "wrong code"
			// toast shows.
			if (checkCode.equals(msg)) {
				// A matching code is still refused once the countdown has reached 0.
				if (active) {
					Intent intent = new Intent(RegisterYzActivity.this,
							RegisterPawActivity.class);
					intent.putExtra("userName", userName);
					intent.putExtra("checkCode", checkCode);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "验证码失效,请重新获取！", 300).show();
				}

			} else {
				Toast.makeText(this, "验证码错误！", 300).show();
			}
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.returncode:
			// 再次获取验证码
			new SmsCode().execute(userName);
			break;
		}

	}

	/**
	 * 第二部申请短信验证码
	 * */
	class SmsCode extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RegisterYzActivity.this);
			// apiSmsCode 参数一用户名 参数二 验证码类型 1，注册
			return sa.apiSmsCode(params[0], "1");
		}

		@Override
		protected void onPreExecute() {
			pDialog.setShow(true);
			smsCodeTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(RegisterYzActivity.this,
						"正在重新获取验证码，请稍等 …", new LoadingView.OnCancelListener() {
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
			// On success the server's message text becomes the new expected code, and active is
			// set to true again.
			if (result != null && "00".equals(result.getErrorcode())) {
				active = true;
				msg = result.getMsg(RegisterYzActivity.this);
				Toast.makeText(RegisterYzActivity.this, "验证码已发送", 300).show();
				// Message 1 makes the handler call time() on the main thread, starting a fresh
				// 120-second countdown that disables resend again.
				hd.sendEmptyMessage(1);
			} else if (result != null) {
				// Message 2 is a no-op, so after a failure the count stays at 0 and resend remains
				// enabled.
				hd.sendEmptyMessage(2);
				Toast.makeText(RegisterYzActivity.this,
						result.getMsg(RegisterYzActivity.this), 300).show();
			} else {
				hd.sendEmptyMessage(2);
				Toast.makeText(RegisterYzActivity.this, "验证码发送失败", 300).show();
			}
		}

	}
}
