/*
 * Resets a password through the forgot-password flow. forget fills in the phone and the new
 * password twice on the re-password screen, and the SMS screen then takes the code recorded under
 * the /2 key. The tests check that the old password stops working and the new one logs in, that a
 * wrong code keeps the old password, and that an unknown phone is reported. A last test shows that
 * changing the password from the settings checks the old password before a code is sent. The
 * successful reset uses a phone of its own, separate from Jobs.PHONE.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job J24: reset a forgotten password by SMS (login screen), or change it from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private static final String PHONE = "13800000501"; // g5.json：只给本类改密码的用户

	/** 登录页「忘记密码」：手机号与新密码，取短信验证码，到短信验证页 */
	private static Activity forget(String phone) {
		Activity login = open(LoginTwoActivity.class, null);
		click(login, R.id.forget);
		Activity rePaw = next(login);
		type(rePaw, R.id.userName, phone);
		type(rePaw, R.id.paw, "654321");
		type(rePaw, R.id.re_paw, "654321");
		click(rePaw, R.id.btn_next);
		return rePaw;
	}

	@Test
	public void resetByForgotPasswordThenLogInWithTheNewOne() {
		// forget returns the re-password screen; next of it is the SMS screen.
		Activity yz = next(forget(PHONE));
		assertEquals("短信验证码已经发送到" + PHONE, text(yz, R.id.text_msg));
		type(yz, R.id.usercode, Store.CODES.get(PHONE + "/2"));
		click(yz, R.id.btn_next);
		assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
		started(yz, HomeActivity.class);
		// logIn(phone, password) returns the login screen, and a finishing screen means success:
		// the old 123456 fails and 654321 works.
		assertFalse(logIn(PHONE, "123456").isFinishing());
		assertTrue(logIn(PHONE, "654321").isFinishing());
	}

	@Test
	public void wrongSmsCodeKeepsTheOldPassword() {
		Activity yz = next(forget(Jobs.PHONE));
		// The x prefix makes the code wrong whatever was recorded.
		type(yz, R.id.usercode, "x" + Store.CODES.get(Jobs.PHONE + "/2"));
		click(yz, R.id.btn_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The old PASSWORD still logs in.
		assertTrue(logIn(Jobs.PHONE, PASSWORD).isFinishing());
	}

	@Test
	public void unknownPhoneIsTold() {
		Activity rePaw = forget("13800000599");
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
		assertFalse(rePaw.isFinishing());
	}

	@Test
	public void changeFromSettingsAsksTheOldPasswordFirst() {
		logIn(); // 如短信登录：本机没有存密码
		Activity mine = open(MineActivity.class, null);
		click(mine, R.id.btn_set);
		Activity setUp = next(mine);
		click(setUp, R.id.alter_password);
		Activity change = next(setUp);
		// 000000 is expected to be refused as the old password; retyping PASSWORD on the same
		// screen lets the change continue.
		type(change, R.id.password, "000000");
		type(change, R.id.paw, "654321");
		type(change, R.id.re_paw, "654321");
		click(change, R.id.btn_next);
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		type(change, R.id.password, PASSWORD);
		click(change, R.id.btn_next);
		Activity yz = next(change); // 验证码发到登录的手机号
		assertEquals("短信验证码已经发送到" + Jobs.PHONE, text(yz, R.id.text_msg));
	}
}
