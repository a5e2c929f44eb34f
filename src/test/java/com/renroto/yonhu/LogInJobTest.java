/*
 * Robolectric tests of logging in: from Mine's screen, by account and password, by picture captcha
 * plus SMS code, and Mine's own re-login from a saved name and password. Each test drives real
 * activities through the static Jobs helpers. It then checks on-screen text, the latest toast, and
 * the values kept in the "user" and "used" Dao stores. The stub server's Store supplies the
 * captcha and SMS codes that a user would read off the screen or a text message.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.util.Dao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job J22: log in — from 我的 to the login screen (account or SMS quick login), and Mine's automatic login. */
@RunWith(RobolectricTestRunner.class)
public class LogInJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	/**
	 * Dao reads and writes in these tests all go through this application context.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void logInFromMineShowsTheUser() {
		MineActivity mine = open(MineActivity.class, null);
		// logIn(mine) must follow this click, since without a user btn_set is what leads Mine to
		// the login screen.
		click(mine, R.id.btn_set); // 未登录时先去登录
		logIn(mine);
		assertEquals("张三", text(mine, R.id.user_name));
		assertEquals("未实名认证\t>", text(mine, R.id.verifstatus));
		// After a successful login the Dao store holds userId "1" for the PHONE account.
		assertEquals("1", Dao.getInstance("user").getData(c, "userId"));
		assertEquals("1", Dao.getInstance("user").getData(c, "userHospitalflag")); // 张三有就诊卡：不提示绑卡
	}

	@Test
	public void wrongPasswordIsShownAndNothingSaved() {
		// "654321" is not the account's password, so the server refuses the login.
		Activity login = logIn(PHONE, "654321");
		assertEquals("登录失败用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// The screen stays open and no userId is written, so a failed login leaves nothing saved.
		assertFalse(login.isFinishing());
		assertEquals("", Dao.getInstance("user").getData(c, "userId"));
	}

	@Test
	public void deletingASuggestedAccountForgetsThatOneOnly() {
		// Two accounts are kept as one comma-separated value; the prefix "138" matches only the
		// second, so drop_ls shows one suggestion at row 0.
		Dao.getInstance("used").save(c, "used", "13900000001," + PHONE); // 登录过的两个帐号
		Activity login = open(LoginTwoActivity.class, null);
		type(login, R.id.userName, "138"); // 只提示 13800000000
		settle();
		ListView drop = login.findViewById(R.id.drop_ls);
		drop.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		// Leaving the screen after the delete should keep only the unmatched account in "used".
		login.onBackPressed();
		assertEquals("13900000001", Dao.getInstance("used").getData(c, "used"));
	}

	@Test
	public void quickLoginWithCaptchaAndSmsCode() {
		Activity login = open(LoginTwoActivity.class, null);
		// Switching to quick login relabels btn_login, which the next line checks.
		click(login, R.id.quick_login_btn);
		assertEquals("验证并登录", text(login, R.id.btn_login));
		type(login, R.id.user_phone_et, PHONE);
		// Store.CODES holds what the stub server issued: the picture captcha under "img/" and the
		// SMS code under PHONE + "/3".
		type(login, R.id.img_code_et, Store.CODES.get("img/")); // 用户看图输入
		click(login, R.id.returncode);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(login, R.id.code_et, Store.CODES.get(PHONE + "/3")); // 短信里的验证码
		click(login, R.id.btn_login);
		// Success finishes the login activity and stores userId "1", as the account login does.
		assertTrue(login.isFinishing());
		assertEquals("1", Dao.getInstance("user").getData(c, "userId"));
	}

	@Test
	public void wrongCaptchaGetsNoSmsCode() {
		Activity login = open(LoginTwoActivity.class, null);
		click(login, R.id.quick_login_btn);
		type(login, R.id.user_phone_et, PHONE);
		// "x" is not the issued captcha, so returncode gives the captcha error toast instead of
		// sending an SMS code.
		type(login, R.id.img_code_et, "x");
		click(login, R.id.returncode);
		assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mineLogsInAgainWithTheSavedPasswordOrAsksForTheLogin() {
		// A saved loginName and enable_password let MineActivity log in by itself when opened.
		Dao.getInstance("user").save(c, "loginName", PHONE);
		Dao.getInstance("user").save(c, "enable_password", PASSWORD);
		MineActivity mine = open(MineActivity.class, null);
		assertEquals("张三", text(mine, R.id.user_name));
		assertEquals("1", Dao.getInstance("user").getData(c, "userHospitalflag"));
		// Changing only the saved password makes the next automatic login fail; Mine then toasts
		// and starts LoginTwoActivity, which started() checks.
		Dao.getInstance("user").save(c, "enable_password", "654321"); // 密码已在别处改过
		mine = open(MineActivity.class, null);
		assertEquals("自动登录失败,请重新登录", ShadowToast.getTextOfLatestToast());
		started(mine, LoginTwoActivity.class);
	}
}
