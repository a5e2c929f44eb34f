/*
 * Sets a six-digit payment password for the user of the order passed as the "po" extra. Two grid
 * password fields feed listeners that enable OK only when the second entry has six digits and the
 * same length as the first. On OK the entries must match exactly; the password is then MD5-hashed,
 * lowercased and sent with the user id and mobile number. On error code "00" it opens
 * YiBaoZfActivity with the same order and closes itself. A mismatch clears both fields and
 * disables OK again.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.LoadingView.OnCancelListener;
import com.jq.yibao.zf.GridPasswordView;
import com.jq.yibao.zf.GridPasswordView.OnPasswordChangedListener;

public class SetPawActivity extends BaseActivity implements OnClickListener {
	// 支付密码设置

	private ImageView yibao_btn_back;
	private Button btn_ok;
	private GridPasswordView password1, password2;
	private TextView yibao_text_title;
	/**
	 * Read once in initView. onClick dereferences its user, so the caller must supply an order
	 * with a user.
	 */
	private ProductOrder po;
	private LoadingView pDialog;
	/**
	 * Set in onPreExecute so the lazily created dialog's cancel callback can reach the running
	 * task.
	 */
	private SetPassWord setPassWordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yibao_setpaw);
		findViewById();
		initView();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_ok:
			// Equal lengths were already required to enable the button, so this compares the
			// actual digits. For example, "123456" against "123465" falls to the else branch.
			if (password1.getPassWord().equals(password2.getPassWord())) {
				// Only the lowercase hex MD5 of the password leaves the device, never the digits
				// themselves.
				String PawMd5 = ComUtil.getMD5Str(password2.getPassWord())
						.toLowerCase();
				new SetPassWord().execute(po.getUser().getUserId() + "", PawMd5,
						po.getUser().getMobileNo());
			} else {
				Toast.makeText(SetPawActivity.this, "前后密码不一致!",
						Toast.LENGTH_LONG).show();
				Toast.makeText(SetPawActivity.this, "请重新输入!", Toast.LENGTH_LONG)
						.show();
				// Clearing both fields and disabling OK puts the screen back in its initial state,
				// so the user re-enters both passwords.
				password1.clearPassword();
				password2.clearPassword();
				btn_ok.setEnabled(false);
				btn_ok.setTextColor(Color.parseColor("#999d9c"));
			}

			break;
		}
	}

	@Override
	protected void findViewById() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		yibao_text_title = (TextView) findViewById(R.id.yibao_text_title);
		yibao_btn_back = (ImageView) findViewById(R.id.yibao_btn_back);
		password1 = (GridPasswordView) findViewById(R.id.password1);
		password2 = (GridPasswordView) findViewById(R.id.password2);

	}

	@Override
	protected void initView() {
		btn_ok.setOnClickListener(this);
		yibao_text_title.setText("密码设置");
		// The back button is hidden, leaving OK or the system back key as the only ways to leave
		// the screen.
		yibao_btn_back.setVisibility(View.INVISIBLE);
		yibao_btn_back.setOnClickListener(this);
		password1.setOnPasswordChangedListener(passlistener1);
		password2.setOnPasswordChangedListener(passlistener2);
		// Disabled at start; the password listeners switch it on with white text once the length
		// rule holds.
		btn_ok.setEnabled(false);
		btn_ok.setTextColor(Color.parseColor("#999d9c"));
		po = (ProductOrder) getIntent().getSerializableExtra("po");

	}

	OnPasswordChangedListener passlistener1 = new OnPasswordChangedListener() {

		@Override
		public void onMaxLength(String psw) {

		}

		@Override
		public void onChanged(String psw) {

			// Both listeners apply the same rule, so editing either field re-evaluates it. For
			// example, six digits in both enables OK, and deleting one digit from the first
			// disables it.
			if (password2.getPassWord().length() == 6
					&& password2.getPassWord().length() == password1
							.getPassWord().length()) {
				btn_ok.setEnabled(true);
				btn_ok.setTextColor(Color.parseColor("#ffffff"));
			} else {
				btn_ok.setEnabled(false);
				btn_ok.setTextColor(Color.parseColor("#999d9c"));
			}
		}
	};

	OnPasswordChangedListener passlistener2 = new OnPasswordChangedListener() {

		@Override
		public void onMaxLength(String psw) {

		}

		@Override
		public void onChanged(String psw) {
			if (password2.getPassWord().length() == 6
					&& password2.getPassWord().length() == password1
							.getPassWord().length()) {
				btn_ok.setEnabled(true);
				btn_ok.setTextColor(Color.parseColor("#ffffff"));
			} else {
				btn_ok.setEnabled(false);
				btn_ok.setTextColor(Color.parseColor("#999d9c"));
			}
		}
	};

	class SetPassWord extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SetPawActivity.this);
			// Parameters in the order given by onClick: user id, hashed password, mobile number.
			return sa.apiSetPassWord(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			setPassWordTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SetPawActivity.this, "正在设置支付密码，请稍等 …",
						new OnCancelListener() {

							@Override
							public void onCancel() {
								setPassWordTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			// The dialog closes before the result is checked. A null result leaves the user on
			// this screen with no message.
			pDialog.missDalog();
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {
					// 跳转到相应的支付界面
					Toast.makeText(SetPawActivity.this, "设置支付密码成功", 300).show();
					Intent intent = new Intent(SetPawActivity.this,
							YiBaoZfActivity.class);

					Bundle bd = new Bundle();
					// The same order is passed on under the "po" key, so the payment screen
					// continues with it after the password is set.
					bd.putSerializable("po", po);
					intent.putExtras(bd);
					startActivity(intent);
					SetPawActivity.this.finish();

				} else {
					Toast.makeText(SetPawActivity.this, "设置支付密码失败,请重试！", 300)
							.show();
				}
			}
		}
	}
}
