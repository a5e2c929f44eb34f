package com.renroto.yonhu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void daoGivesEmptyForMissingKey() {
		Dao user = Dao.getInstance("user");
		assertEquals("", user.getData(app, "userId"));
		user.save(app, "userId", "7");
		assertEquals("7", Dao.getInstance("user").getData(app, "userId"));
		user.del(app, "userId");
		assertEquals("", user.getData(app, "userId"));
		user.save(app, "userId", "7");
		user.delAll(app);
		assertEquals("", user.getData(app, "userId"));
	}

	@Test
	public void idCardGivesAgeAndSex() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -30);
		String birthdayToday = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		String birthdayTomorrow = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		assertEquals(30, IDCardUtil.getAge("510104" + birthdayToday + "0011"));
		assertEquals(29, IDCardUtil.getAge("510104" + birthdayTomorrow + "0011"));
		assertEquals("1", IDCardUtil.getSex("510104" + birthdayToday + "0011"));
		assertEquals("0", IDCardUtil.getSex("510104" + birthdayToday + "002X"));
		assertEquals("1", IDCardUtil.getSex("510104800101003"));
		assertEquals(0, IDCardUtil.getAge("123"));
	}

	@Test
	public void cityCodeByName() {
		DatabaseHelper db = new DatabaseHelper(app);
		assertEquals("510100", db.cityCodeByName("成都"));
		assertEquals("510700", db.cityCodeByName("绵阳市"));
		assertEquals("", db.cityCodeByName("无此城"));
	}

	@Test
	public void relativeDateSteps() {
		long now = System.currentTimeMillis(), min = 60000L;
		assertEquals("刚刚", RelativeDateFormat.format(ago(now, 0)));
		assertEquals("3分钟前", RelativeDateFormat.format(ago(now, 3 * min)));
		assertEquals("2小时前", RelativeDateFormat.format(ago(now, 125 * min)));
		assertEquals("昨天", RelativeDateFormat.format(ago(now, 30 * 60 * min)));
		assertEquals("5天前", RelativeDateFormat.format(ago(now, 5 * 24 * 60 * min + min)));
	}

	private static String ago(long now, long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - ms));
	}

	@Test
	public void bookingDaysStartTodayAndMatchGetTime() {
		String month = DataTime.getMM(0, 6).get(0).keySet().iterator().next();
		assertEquals(DataTime.getTime(0), month + "-" + DataTime.getMM(0, 6).get(0).get(month));
	}

	@Test
	public void applicationKeepsLocationFix() {
		BaseApplication a = (BaseApplication) app;
		a.mLocationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(a.location);
		assertEquals("" + a.location.getLatitude(), Dao.getInstance("lastLocation").getData(app, "latitude"));
		assertEquals("refreshLocation", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}
}
