/*
 * Picks a city in LayoutCityActivity, either from the home tab's city button or started directly.
 * It checks the result handed back, the city id saved under Dao "showCity", and that the saved
 * hospital is cleared. setUp stores hospital_id "1" first so each test can see the choice reset it
 * to "". tearDown clears the "yonhu.city" property that tapTheLocatedCity uses as the located
 * city.
 */
package com.renroto.yonhu;

import static com.renroto.yonhu.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.util.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J3 选择城市: from the home tab's city button. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityJobTest {
	@Rule
	public final Jobs.Ended ended = new Jobs.Ended();

	@Before
	public void setUp() {
		reset();
		// A saved hospital, so that clearing it on a city change can be seen.
		Dao.getInstance("hospital").save(RuntimeEnvironment.getApplication(), "hospital_id", "1");
	}

	@After
	public void tearDown() {
		System.clearProperty("yonhu.city");
	}

	@Test
	public void pickAnotherCityFromTheList() {
		Activity home = open(JKSCShouYeActivity.class, null);
		click(home, R.id.location_ll);
		Activity city = next(home);
		ListView rows = (ListView) city.findViewById(R.id.gridview_f);
		assertEquals(5, rows.getCount()); // 每个首字母一行，最后一行也在
		// getView builds the last row afresh, so its text is checked even when it lies off screen.
		assertTrue(texts(rows.getAdapter().getView(4, null, rows)).startsWith("Z\n自贡\n"));

		// Clicks the first TextView in the screen's view tree whose text is exactly 德阳.
		withText(city.getWindow().getDecorView(), "德阳").performClick();
		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("510600", Dao.getInstance("showCity").getData(city, "city_id"));
		assertEquals("", Dao.getInstance("hospital").getData(city, "hospital_id"));

		// Hands the city screen's result back to home, as startActivityForResult would.
		back(city, home);
		// home's controller is not kept in this test, so its pause and resume go through the
		// Instrumentation.
		Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(home); // 回到首页
		in.callActivityOnResume(home);
		settle();
		// The toast and the new city name only appear once home resumes.
		assertEquals("已切换的城市", ShadowToast.getTextOfLatestToast());
		assertEquals("德阳", text(home, R.id.location));
	}

	@Test
	public void tapTheLocatedCity() {
		System.setProperty("yonhu.city", "绵阳市");
		ActivityController<LayoutCityActivity> c = start(LayoutCityActivity.class, null);
		settle();
		LayoutCityActivity city = c.get();
		// The located city is set as 绵阳市 and shown as 绵阳.
		assertEquals("绵阳", text(city, R.id.city_d));
		click(city, R.id.city_d);
		assertEquals("510700", shadowOf(city).getResultIntent().getStringExtra("city_id"));
		assertEquals("", Dao.getInstance("hospital").getData(city, "hospital_id"));
		// Ended later only stops this controller again and skips destroy, because isDestroyed is
		// already true.
		c.pause().stop().destroy();
	}

	/**
	 * Searches depth-first and returns the first TextView whose whole text equals text, or null
	 * when none does.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}
}
