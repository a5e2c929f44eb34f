/*
 * Registers new phone numbers through LoginTwoActivity. register opens the sign-up screen and
 * requests an SMS code, and fill then types the code and a password and accepts the agreement
 * dialog before submitting. A successful sign-up leads to the real-name screen, which is either
 * completed to create the first patient or skipped. The tests then check the Store records, the
 * phone remembered on the login screen, and that skipping leaves MineActivity logged out. Each
 * test uses its own phone number.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job J23: register an account from the login screen, name its first patient, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/** 登录页「注册」：填手机号、取短信验证码 */
	private static Activity register(Activity login, String phone) {
		click(login, R.id.register);
		Activity reg = next(login);
		type(reg, R.id.userName, phone);
		click(reg, R.id.returncode);
		return reg;
	}

	/** 注册页：再填验证码与密码、同意协议 */
	private static Activity fill(Activity login, String phone, String code) {
		Activity reg = register(login, phone);
		// A null code means the one recorded for this phone under /1; a supplied code is typed as
		// given.
		type(reg, R.id.usercode, code != null ? code : Store.CODES.get(phone + "/1"));
		type(reg, R.id.paw, "abc123");
		click(reg, R.id.tycb);
		// Ticking the agreement box shows a dialog, and its yes button is clicked before
		// submitting.
		ShadowDialog.getLatestDialog().findViewById(R.id.del_yes_news).performClick(); // 协议：同意
		click(reg, R.id.btn_next);
		return reg;
	}

	@Test
	public void registerNameThePatientAndLogIn() {
		String phone = "13800000611";
		// next of the filled sign-up screen is the real-name screen.
		Activity name = next(fill(open(LoginTwoActivity.class, null), phone, null));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("实名认证", text(name, R.id.titletext));
		assertEquals(phone, text(name, R.id.patienttelephone));
		type(name, R.id.name, "钱七");
		click(name, R.id.sex_nv);
		type(name, R.id.cardId, "510104199203030034");
		click(name, R.id.btn_yz);
		assertTrue(name.isFinishing());
		// Finds the new user's userId by phone, then the patient row linked to that userId.
		JsonObject p = Store.find("patients", "userId", Store.str(Store.find("users", "mobileNo", phone), "userId"));
		assertEquals("钱七", Store.str(p, "patientname"));

		Activity login = open(LoginTwoActivity.class, null);
		assertEquals(phone, text(login, R.id.userName)); // 记住了刚注册的手机号
		type(login, R.id.paw, "abc123");
		click(login, R.id.btn_login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void skippingTheRealNameLeavesMineLoggedOut() {
		// An ActivityController keeps the MineActivity so it can be paused and later resumed.
		ActivityController<MineActivity> c = start(MineActivity.class, null);
		click(c.get(), R.id.user_a); // 未登录：先去登录页
		Activity login = next(c.get());
		// MineActivity is paused while the login flow is on top and resumed after returning,
		// before its login state is read.
		c.pause();
		// righttext skips the real-name step.
		click(next(fill(login, "13800000613", null)), R.id.righttext); // 注册成功，实名认证页「跳过」
		click(login, R.id.btn_back);
		back(login, c.get());
		c.resume();
		assertEquals("登录/注册", text(c.get(), R.id.user_name));
		assertEquals(View.GONE, c.get().findViewById(R.id.L_name).getVisibility());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		// Uses a fixed wrong code; no user row may be created for this phone.
		Activity reg = fill(open(LoginTwoActivity.class, null), "13800000612", "000000x");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		assertNull(Store.find("users", "mobileNo", "13800000612"));
	}

	@Test
	public void registeredPhoneGetsNoCode() {
		// Jobs.PHONE is already registered, so requesting a code is refused.
		register(open(LoginTwoActivity.class, null), PHONE);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}
}
