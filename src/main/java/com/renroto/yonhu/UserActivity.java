/*
 * Shows the stored account name, patient name, ID number and verification status, and lets an
 * unverified user submit a name and ID for verification. Submission runs in two steps:
 * IdcardValidatorTask checks the pair first. Only on "00" does Revise send the profile, with sex
 * and age derived from the ID and status "3". On success the returned fields go into the "user"
 * store, a broadcast announces the change, and the screen closes with RESULT_OK.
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
 * 个人信息：姓名、身份证（准实名认证）
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, user_name_tv, verifstatus;
	private EditText name, cardId;
	private Button yes;
	private LoadingView pDialog;
	/**
	 * Points at the running Revise, so the loading view's cancel listener, created only once,
	 * cancels the latest task.
	 */
	private Revise revise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		user_name_tv = (TextView) findViewById(R.id.user_name_tv);
		verifstatus = (TextView) findViewById(R.id.verifstatus);
		name = (EditText) findViewById(R.id.name);
		cardId = (EditText) findViewById(R.id.cardId);
		yes = (Button) findViewById(R.id.yes);
	}

	@Override
	protected void initView() {
		titletext.setText("个人信息");
		btn_back.setOnClickListener(this);
		yes.setOnClickListener(this);
		Dao dao = Dao.getInstance("user");
		user_name_tv.setText(dao.getData(this, "loginName"));
		name.setText(dao.getData(this, "patientName"));
		String id = dao.getData(this, "cardId");
		cardId.setText("null".equals(id) ? "" : id); // 登录时没有身份证号存成了 "null"
		String v = dao.getData(this, "verifstatus");
		verifstatus.setText(status(v));
		// 已实名认证的信息不可再改
		if ("1".equals(v)) {
			name.setEnabled(false);
			cardId.setEnabled(false);
			yes.setVisibility(View.GONE);
		}
	}

	/** 认证状态的说法，同「我的」 */
	private static String status(String v) {
		// Maps stored status codes: "1" is verified, "3" quasi-verified and "4" failed. Any other
		// value, including null, reads as unverified.
		return "1".equals(v) ? "已实名认证" : "3".equals(v) ? "已准实名认证" : "4".equals(v) ? "实名认证失败" : "未实名认证";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.yes:
			final String n = name.getText().toString().trim();
			final String id = cardId.getText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty.
			if (TextUtils.isEmpty(n) || TextUtils.isEmpty(id)) {
				Toast.makeText(this, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
				break;
			}
			// The validator receives the ID first, then the name.
			new IdcardValidatorTask(this, new IdcardValidatorTask.OnResultLisenter() {
				@Override
				public void onResult(JsonBean result) {
					if (result == null) {
						Toast.makeText(UserActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
					} else if ("00".equals(result.getErrorcode())) {
						// Parameters follow the apiRevise order: name, sex and age taken from the
						// ID, the stored userId, an empty fifth value, the ID, and status "3".
						new Revise().execute(n, IDCardUtil.getSex(id), "" + IDCardUtil.getAge(id),
								Dao.getInstance("user").getData(UserActivity.this, "userId"), "", id, "3");
					} else {
						Toast.makeText(UserActivity.this, result.getMsg(UserActivity.this), Toast.LENGTH_SHORT).show();
					}
				}
			}).execute(id, n);
			break;
		}
	}

	class Revise extends AsyncTask<String, String, User> {
		@Override
		protected User doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(UserActivity.this);
			return sa.apiRevise(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			revise = this;
			// The dialog is built once and reused. Its listener cancels whatever task revise holds
			// when the user cancels.
			if (pDialog == null) {
				pDialog = new LoadingView(UserActivity.this, "正在提交，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						revise.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(User result) {
			pDialog.missDalog();
			if (result == null) {
				Toast.makeText(UserActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
			} else if ("00".equals(result.getJsonBean().getErrorcode())) {
				Dao dao = Dao.getInstance("user");
				dao.save(UserActivity.this, "patientName", result.getPatientname());
				// The same name is written under two keys that differ only in letter case.
				dao.save(UserActivity.this, "patientname", result.getPatientname());
				dao.save(UserActivity.this, "cardId", result.getCardid());
				dao.save(UserActivity.this, "sex", result.getGender());
				dao.save(UserActivity.this, "age", result.getAge());
				// initView reads this saved status on the next open and locks both fields when it
				// is "1".
				dao.save(UserActivity.this, "verifstatus", result.getVerifstatus());
				// 预约信息等界面据此刷新实名信息
				sendBroadcast(new Intent("action_authentication"));
				Toast.makeText(UserActivity.this, status(result.getVerifstatus()), Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the caller the profile changed; a failed or cancelled submit
				// leaves the screen open instead.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(UserActivity.this, result.getJsonBean().getMsg(UserActivity.this), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
