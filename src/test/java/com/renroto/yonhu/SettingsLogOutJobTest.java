/*
 * Covers the settings screen reached from the 我的 tab: the message toggle, the update check and
 * logging out. Toggling messages must change this user's receiveflag in the backend's users table.
 * The update check reads the versions row for clientType "2". After logout the 我的 tab must show
 * the logged-out state. The private setUp() helper returns the settings activity for the update
 * tests. turnOffMessagesThenLogOut builds HomeActivity itself so it can hand the logout intent to
 * it.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.util.Dao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job J30: settings from 我的 (message toggle, version check) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogOutJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	private static final String PHONE = "13800000503"; // g5.json

	/** 经登录页登录，从「我的」打开设置 */
	private static Activity setUp() {
		Activity mine = mine(PHONE);
		click(mine, R.id.btn_set);
		return next(mine);
	}

	@Test
	public void turnOffMessagesThenLogOut() {
		// A controller is needed, not just an activity, because the HomeActivity intent started
		// from settings after logout is delivered through home.newIntent.
		logIn(PHONE, PASSWORD);
		ActivityController<HomeActivity> home = start(HomeActivity.class, null);
		Activity mine = tab(home.get(), 4);
		click(mine, R.id.btn_set);
		Activity setUp = next(mine);
		CheckBox tfmsg = (CheckBox) setUp.findViewById(R.id.tfmsg);
		// Messages start on. One click turns them off, and the backend must then hold receiveflag
		// "2" for this phone number.
		assertEquals(true, tfmsg.isChecked());
		click(setUp, R.id.tfmsg);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", Store.str(Store.find("users", "mobileNo", PHONE), "receiveflag"));
		click(setUp, R.id.zx);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// Logout must start HomeActivity, and the stored userId must be empty before the 我的 tab is
		// read again.
		home.newIntent(started(setUp, HomeActivity.class));
		assertEquals("", Dao.getInstance("user").getData(RuntimeEnvironment.getApplication(), "userId"));
		mine = tab(home.get(), 4); // 「我的」回到未登录
		assertEquals("登录/注册", text(mine, R.id.user_name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.I_name).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.L_name).getVisibility());
	}

	@Test
	public void checkUpdateOffersANewerVersion() {
		Activity setUp = setUp();
		JsonObject v = Store.find("versions", "clientType", "2");
		String was = Store.str(v, "versionno");
		// The finally block puts the old versionno back, so the raised value lasts only for this
		// one click.
		v.addProperty("versionno", "99.0"); // 服务器上有了新版本
		try {
			click(setUp, R.id.check_update);
		} finally {
			v.addProperty("versionno", was);
		}
		// The update screen must receive the new version number as the string extra code.
		Intent i = started(setUp, UpdateVesrion.class);
		assertEquals("99.0", i.getStringExtra("code"));
	}

	@Test
	public void checkUpdateWithoutNetworkIsTold() {
		Activity setUp = setUp();
		offline(() -> click(setUp, R.id.check_update));
		assertEquals("网络异常，检测更新失败", ShadowToast.getTextOfLatestToast());
		// A failed check only shows a toast; the settings screen must stay open.
		assertFalse(setUp.isFinishing());
	}
}
