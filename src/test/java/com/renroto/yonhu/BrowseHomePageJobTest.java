/*
 * Opens the home tab (JKSCShouYeActivity) on its own and inside HomeActivity, and checks what it
 * shows and where its buttons lead. This covers the hotline dialog, the app download, the offer to
 * switch to the located city, its receivers after it is destroyed, and the two routes to booking a
 * doctor. Tests set the located city through the "yonhu.city" system property and edit the stub's
 * settings rows. reset restores the rows before each test, and tearDown clears the property and
 * the static BaseApplication.isOrderToday so neither leaks into a later test.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import com.renroto.R;
import com.renroto.stub.server.Store;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.util.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2 首页: the home tab as HomeActivity starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomePageJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
	}

	@After
	public void tearDown() {
		System.clearProperty("yonhu.city");
		// A static field, so a value set while one test's home page loads would otherwise still be
		// there in the next test.
		BaseApplication.isOrderToday = "";
	}

	@Test
	public void homeShowsCityDepartmentsNewsAndCallsTheHotline() {
		Activity home = open(JKSCShouYeActivity.class, null);
		String shown = texts(home);
		// texts lists the visible TextViews depth-first, one per line, so startsWith checks that
		// the city name is the first text on the screen.
		assertTrue(shown, shown.startsWith("成都\n"));
		assertTrue(shown, shown.contains("热门科室\n内科\n外科\n儿科\n五官科\n"));
		assertTrue(shown, shown.contains("内科\n外科\n儿科\n更多\n"));
		assertTrue(shown, shown.contains("健康资讯\n高血压患者如何监测血压\n"));

		click(home, R.id.top_phone);
		Dialog phone = ShadowDialog.getLatestDialog();
		assertTrue(phone.isShowing());
		assertTrue(texts(phone.findViewById(R.id.b_phone)).contains("4000000000"));
		phone.findViewById(R.id.b_phone).performClick();
		// Clicking the number in the dialog must start an ACTION_CALL intent for "tel:4000000000".
		assertDials(home, "4000000000");

		click(home, R.id.jy_zn_l); // 精准用药：未安装，下载（下载在 AsyncTask 之外）
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_isstall).performClick();
		// settle watches only the AsyncTask pool and the main looper, so it is repeated until a
		// toast appears. Each settle sleeps at least two 20 ms rounds, so 100 tries allow at least
		// 4 s.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) settle();
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locatedInAnotherCityOffersToSwitch() {
		System.setProperty("yonhu.city", "德阳市");
		// A hospital is stored first so the test can see that switching city clears it.
		Dao.getInstance("hospital").save(RuntimeEnvironment.getApplication(), "hospital_id", "1");
		Activity home = open(JKSCShouYeActivity.class, null);
		assertTrue(dialogText().contains("定位为德阳市,是否切换?"));
		confirm();
		assertEquals("切换成功!", ShadowToast.getTextOfLatestToast());
		// The same id ChooseCityJobTest expects after picking 德阳.
		assertEquals("510600", Dao.getInstance("showCity").getData(home, "city_id"));
		assertEquals("", Dao.getInstance("hospital").getData(home, "hospital_id"));
		assertTrue(texts(home).startsWith("德阳\n"));
	}

	@Test
	public void leavingTheHomePageStopsItsReceivers() {
		// Kept as a controller so the test can pause, stop and destroy the screen itself.
		ActivityController<JKSCShouYeActivity> c = start(JKSCShouYeActivity.class, null);
		settle();
		c.pause().stop().destroy();
		// Any receiver whose class name starts with the screen's class name, including its inner
		// and anonymous classes, must be gone after destroy.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.broadcastReceiver.getClass().getName(), w.broadcastReceiver.getClass().getName().startsWith(JKSCShouYeActivity.class.getName()));
	}

	@Test
	public void sameDayBookingStaysClosedWhileTheServerSaysSo() {
		// The seeded settings row is edited before the home page loads it.
		Store.find("settings", "isOrderToday", "true").addProperty("isOrderToday", false); // 当天挂号未开放
		Activity home = open(JKSCShouYeActivity.class, null);
		click(home, R.id.yyfw_leo);
		assertEquals("该功能正在建设中,敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void sameDayBookingOffersADoctorsNumbersOfTodayOnly() {
		// Started through HomeActivity so that tab() can switch between the home and 就医 tabs of
		// the same instance.
		ActivityController<HomeActivity> app = start(HomeActivity.class, null);
		Activity home = tab(app.get(), 0);
		click(home, R.id.yyfw_leo); // 当天挂号 → 医院 → 成都市锦城医院主页 → 王建国
		Activity hospital = next(openRow(next(home), R.id.listview_hospital, 1));
		clickRow((AdapterView<?>) hospital.findViewById(R.id.select_doctor), 0);
		Activity doctor = next(hospital);
		click(doctor, R.id.btn_gh);
		// rows joins the texts of every adapter row, including off-screen ones, one line per
		// TextView; a single line means exactly one number is offered, for today.
		String offered = rows(next(doctor), R.id.listv); // 王建国今天下午有号，之后几天的不在其中
		assertTrue(offered, offered.startsWith("下午\t" + DataTime.getYYMMDD(0) + "\t(") && offered.split("\n").length == 1);

		// Pausing and resuming HomeActivity stands for returning to it before the second route.
		app.pause().resume(); // 回到首页，再从 就医 → 专家服务 约王建国：一周的号都在
		Activity jy = tab(app.get(), 1);
		click(jy, R.id.zxfw_l);
		doctor = openRow(next(jy), R.id.select_doctor, 1);
		click(doctor, R.id.btn_gh);
		offered = rows(next(doctor), R.id.listv);
		// More than one line, and none with today's date, means the week's numbers are offered
		// without today's.
		assertTrue(offered, offered.split("\n").length > 1 && !offered.contains(DataTime.getYYMMDD(0)));
	}
}
