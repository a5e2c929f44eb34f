/*
 * Change-password variant of the reset flow. It reads the stored login phone instead of an input
 * field, and before the SMS is sent it checks the old password by logging in with it.
 */
package com.renroto.yonhu;

import android.widget.EditText;

import com.renroto.R;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;

/**
 * 修改密码：原密码交后台核对后，对登录手机号走找回密码的短信验证
 */
public class RePawActivity2 extends RePawActivity {

	private EditText password;
	private String old;

	@Override
	protected int layout() {
		return R.layout.activity_repaw2;
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		password = (EditText) findViewById(R.id.password);
	}

	@Override
	protected void initView() {
		super.initView();
		titletext.setText("修改密码");
	}

	@Override
	protected String phone() {
		// phone runs on the UI thread during the click, so it captures the old password here for
		// refusal, which runs later in the background.
		old = password.getText().toString().trim();
		// Returns null when no phone is stored, which ends the click silently.
		return Dao.getInstance("user").getData(this, "mobileNo");
	}

	/** 以原密码登录一次来核对（短信登录后本地没有密码）；登录换了会话，存下新的 */
	@Override
	protected String refusal(ServiceApi sa) {
		User u = sa.apiLoginUser(Dao.getInstance("user").getData(this, "mobileNo"), old, Dao.getInstance("channelId").getData(this, "channelId"));
		if (u == null) {
			return "请检查网络!";
		} else if (u.getJsonBean() == null || !"00".equals(u.getJsonBean().getErrorcode())) {
			return "原密码不正确";
		}
		Dao.getInstance("user").save(this, "sessionkey", u.getSessionkey());
		return null;
	}
}
