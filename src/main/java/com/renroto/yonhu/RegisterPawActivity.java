/*
 * The password step of sign-up: it takes the user name from the previous screen's Intent and the
 * channel id from the "user" store. It checks the two password fields, then runs RegisterUser in
 * the background to register through ServiceApi. On a "00" reply it records the name in the "used"
 * store, saves the new user id and opens RegisterEditActivity. Other replies, or no reply at all,
 * only show a toast.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

public class RegisterPawActivity extends BaseActivity implements
		View.OnClickListener {
	// 页面文本框
	private EditText paw, re_paw;
	// 页面textview
	private TextView btn_next, titletext, fwxy;
	// 页面返回
	private ImageView btn_back;
	// 用户名、验证码、渠道号
	private String userName, checkCode, channelId;
	// 进度条
	private LoadingView pDialog;
	/**
	 * Points at the task that is running so the loading view's cancel callback can stop it;
	 * onPreExecute sets it.
	 */
	private RegisterUser registerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViewById looks up views, and the views must be found
		// before initView attaches listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_paw);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		paw = (EditText) findViewById(R.id.paw);
		re_paw = (EditText) findViewById(R.id.re_paw);
		fwxy = (TextView) findViewById(R.id.fwxy);
	}

	@Override
	protected void initView() {
		btn_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		fwxy.setOnClickListener(this);
		titletext.setText("设置密码");
		// This channel id becomes the third argument of the register call.
		channelId = Dao.getInstance("user").getData(this, "channelId");
		// RegisterYzActivity puts both of these extras when it opens this screen.
		userName = getIntent().getStringExtra("userName");
		checkCode = getIntent().getStringExtra("checkCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// 获取两处输入的密码
			String password = paw.getText().toString().trim();
			String re_password = re_paw.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空哦!", Toast.LENGTH_SHORT).show();
				break;
			}
			// This message shows only when both fields are shorter than 6. For example, "abc" and
			// "abcdefg" pass this check and then stop at the equality test below.
			if (6 > password.length() && 6 > re_password.length()) {
				Toast.makeText(this, "密码不能少于6位数", Toast.LENGTH_SHORT).show();
				break;
			}
			// 判断两处密码是否相同
			if (TextUtils.equals(password, re_password)) {
				// The argument order has to match doInBackground: params[0] is the user name, [1]
				// the password and [2] the channel id.
				new RegisterUser().execute(userName, password, channelId);
			} else {
				Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.fwxy:
			startActivity(new Intent(this,FwXyActivity.class));
			
			
			
			break;
		}
	}

	/**
	 * 第三部页面注册用户
	 * */

	class RegisterUser extends AsyncTask<String, String, User> {

		@Override
		protected User doInBackground(String... params) {
			// Runs off the UI thread and hands the User, or null, to onPostExecute.
			ServiceApi sa = new ServiceApi(RegisterPawActivity.this);
			// apiRegisterUser 传值 userName用户名 password密码 channelId渠道号
			return sa.apiRegisterUser(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			pDialog.setShow(true);
			registerTask = this;
			// The loading view is built once, on the first attempt, and reused on later attempts.
			if (pDialog == null) {
				pDialog = new LoadingView(RegisterPawActivity.this, "正在注册，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								// cancel(true) interrupts the request, and AsyncTask then skips
								// onPostExecute for this task.
								registerTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(User result) {
			pDialog.missDalog();
			if (result != null) {
				// Any error code other than "00" is a failure, and the server's message is shown
				// to the user.
				if (!"00".equals(result.getJsonBean().getErrorcode())) {
					Toast.makeText(RegisterPawActivity.this,
							result.getJsonBean().getMsg(RegisterPawActivity.this),
							300).show();
				} else {
					// "used" holds user names as one comma-separated string with the newest name
					// first. For example, "a,b" plus the new name "c" is saved as "c,a,b".
					String used = Dao.getInstance("used").getData(
							RegisterPawActivity.this, "used");
					// contains tests the whole stored string as a substring, not each name on its
					// own.
					if (!TextUtils.isEmpty(used)
							&& !used.contains(RegisterPawActivity.this.userName)) {
					    used = userName + "," + used;
						Dao.getInstance("used").save(RegisterPawActivity.this,
								"used", used);
					} else if (!TextUtils.isEmpty(used)
							&& used.contains(RegisterPawActivity.this.userName
									.trim())) {
						// 该用户名已记录过
					} else {
						// When the list is empty, the trimmed name alone becomes the whole list.
						Dao.getInstance("used").save(
								RegisterPawActivity.this,
								"used",
								RegisterPawActivity.this.userName
										.trim());
					}
					// Every successful sign-up overwrites "def" with this user name.
					Dao.getInstance("used")
							.save(RegisterPawActivity.this,
									"def",
									RegisterPawActivity.this.userName
											.trim());
					Intent intent = new Intent(RegisterPawActivity.this,
							RegisterEditActivity.class);
					intent.putExtra("userId", result.getUserId());
					// 保存用户的id
					Dao.getInstance("user").save(RegisterPawActivity.this,
							"userId", result.getUserId() + "");

					// finish removes this screen so that Back from the next screen does not return
					// to the password form.
					RegisterPawActivity.this.startActivity(intent);
					RegisterPawActivity.this.finish();
					Toast.makeText(RegisterPawActivity.this, "注册成功!", 300)
							.show();
				}
			} else {
				Toast.makeText(RegisterPawActivity.this, "注册失败!", 300)
						.show();
			}
		}

	}
}
