package com.renroto.yonhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job J24: reset a forgotten password by SMS (login screen), or change it from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {
	private static final String PHONE = "13800000501"; // g5.json：只给本类改密码的用户

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static Activity logIn(String phone, String pwd) {
		Activity login = Jobs.open(LoginTwoActivity.class, null);
		type(login, R.id.userName, phone);
		type(login, R.id.paw, pwd);
		Jobs.click(login, R.id.btn_login);
		return login;
	}

	/** 登录页「忘记密码」：手机号与新密码，取短信验证码，到短信验证页 */
	private static Activity forget(String phone) {
		Activity login = Jobs.open(LoginTwoActivity.class, null);
		Jobs.click(login, R.id.forget);
		Activity rePaw = Jobs.next(login);
		type(rePaw, R.id.userName, phone);
		type(rePaw, R.id.paw, "654321");
		type(rePaw, R.id.re_paw, "654321");
		Jobs.click(rePaw, R.id.btn_next);
		return rePaw;
	}

	@Test
	public void resetByForgotPasswordThenLogInWithTheNewOne() {
		Activity yz = Jobs.next(forget(PHONE));
		assertEquals("短信验证码已经发送到" + PHONE, ((TextView) yz.findViewById(R.id.text_msg)).getText().toString());
		type(yz, R.id.usercode, Store.CODES.get(PHONE + "/2"));
		Jobs.click(yz, R.id.btn_next);
		assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), shadowOf(yz).getNextStartedActivity().getComponent().getClassName());
		assertFalse(logIn(PHONE, "123456").isFinishing());
		assertTrue(logIn(PHONE, "654321").isFinishing());
	}

	@Test
	public void wrongSmsCodeKeepsTheOldPassword() {
		Activity yz = Jobs.next(forget(Jobs.PHONE));
		type(yz, R.id.usercode, "x" + Store.CODES.get(Jobs.PHONE + "/2"));
		Jobs.click(yz, R.id.btn_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(Jobs.PHONE, Jobs.PASSWORD).isFinishing());
	}

	@Test
	public void unknownPhoneIsTold() {
		Activity rePaw = forget("13800000599");
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
		assertFalse(rePaw.isFinishing());
	}

	@Test
	public void changeFromSettingsAsksTheOldPasswordFirst() {
		logIn(Jobs.PHONE, Jobs.PASSWORD);
		Activity mine = Jobs.open(MineActivity.class, null);
		Jobs.click(mine, R.id.btn_set);
		Activity setUp = Jobs.next(mine);
		Jobs.click(setUp, R.id.alter_password);
		Activity change = Jobs.next(setUp);
		type(change, R.id.password, "000000");
		type(change, R.id.paw, "654321");
		type(change, R.id.re_paw, "654321");
		Jobs.click(change, R.id.btn_next);
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		type(change, R.id.password, Jobs.PASSWORD);
		Jobs.click(change, R.id.btn_next);
		Activity yz = Jobs.next(change); // 验证码发到登录的手机号
		assertEquals("短信验证码已经发送到" + Jobs.PHONE, ((TextView) yz.findViewById(R.id.text_msg)).getText().toString());
	}
}
