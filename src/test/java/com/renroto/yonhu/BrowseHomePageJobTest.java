package com.renroto.yonhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.util.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2 首页: the home tab as HomeActivity starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomePageJobTest {
	@Before
	public void setUp() {
		Store.load();
	}

	@After
	public void tearDown() {
		System.clearProperty("yonhu.city");
	}

	@Test
	public void homeShowsCityDepartmentsNewsAndCallsTheHotline() {
		Activity home = Jobs.open(JKSCShouYeActivity.class, null);
		String shown = Jobs.texts(home.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("成都\n"));
		assertTrue(shown, shown.contains("热门科室\n内科\n外科\n儿科\n五官科\n"));
		assertTrue(shown, shown.contains("内科\n外科\n儿科\n更多\n"));
		assertTrue(shown, shown.contains("健康资讯\n下拉刷新\n刚刚\n高血压患者如何监测血压\n"));

		Jobs.click(home, R.id.top_phone);
		Dialog phone = ShadowDialog.getLatestDialog();
		assertTrue(phone.isShowing());
		phone.findViewById(R.id.b_phone).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void locatedInAnotherCityOffersToSwitch() {
		System.setProperty("yonhu.city", "德阳市");
		Dao.getInstance("hospital").save(RuntimeEnvironment.getApplication(), "hospital_id", "1");
		Activity home = Jobs.open(JKSCShouYeActivity.class, null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Jobs.texts(ask.getWindow().getDecorView()).contains("定位为德阳市,是否切换?"));
		ask.findViewById(R.id.del_yes).performClick();
		Jobs.settle();
		assertEquals("切换成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("510600", Dao.getInstance("showCity").getData(home, "city_id"));
		assertEquals("", Dao.getInstance("hospital").getData(home, "hospital_id"));
		assertTrue(Jobs.texts(home.getWindow().getDecorView()).startsWith("德阳\n"));
	}

	@Test
	public void sameDayBookingStaysClosedWhileTheServerSaysSo() {
		Activity home = Jobs.open(JKSCShouYeActivity.class, null);
		Jobs.click(home, R.id.yyfw_leo);
		assertEquals("该功能正在建设中,敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
