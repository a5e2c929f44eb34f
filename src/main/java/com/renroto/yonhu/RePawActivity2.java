package com.renroto.yonhu;

import android.widget.EditText;
import android.widget.Toast;

import com.cqjoin.jqapi.comm.Md5Encrypt;
import com.renroto.R;
import com.renroto.yonhu.util.Dao;

/**
 * 修改密码：核对原密码后，对登录手机号走找回密码的短信验证
 */
public class RePawActivity2 extends RePawActivity {

	private EditText password;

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
		// 登录时保存的是密码的 MD5
		if (!Md5Encrypt.md5(password.getText().toString().trim()).equals(Dao.getInstance("user").getData(this, "passWord"))) {
			Toast.makeText(this, "原密码不正确", Toast.LENGTH_SHORT).show();
			return null;
		}
		return Dao.getInstance("user").getData(this, "mobileNo");
	}
}
