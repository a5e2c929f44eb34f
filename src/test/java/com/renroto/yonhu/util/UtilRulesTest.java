/*
 * Pins down utility rules: age and sex from an ID number, DatabaseHelper's city code lookup and
 * the steps of RelativeDateFormat. Dates are built from the current clock, so the age and
 * relative-date cases hold whatever day the test runs.
 */
package com.renroto.yonhu.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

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
	public void idCardGivesAgeAndSex() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -30);
		// Birthdays exactly 30 years ago and one day later: the second person has not had a 30th
		// birthday yet, so the expected age is 29.
		String birthdayToday = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		String birthdayTomorrow = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		assertEquals(30, IDCardUtil.getAge("510104" + birthdayToday + "0011"));
		assertEquals(29, IDCardUtil.getAge("510104" + birthdayTomorrow + "0011"));
		// The expected values follow the 17th digit of the 18-digit numbers (1 is odd and gives
		// "1", 2 is even and gives "0"). For the 15-digit number they follow its last digit, 3,
		// which is odd.
		assertEquals("1", IDCardUtil.getSex("510104" + birthdayToday + "0011"));
		assertEquals("0", IDCardUtil.getSex("510104" + birthdayToday + "002X"));
		assertEquals("1", IDCardUtil.getSex("510104800101003"));
		// A number too short to hold a birth date must give age 0.
		assertEquals(0, IDCardUtil.getAge("123"));
	}

	@Test
	public void cityCodeByName() {
		DatabaseHelper db = new DatabaseHelper(app);
		assertEquals("510100", db.cityCodeByName("成都"));
		assertEquals("510700", db.cityCodeByName("绵阳市"));
		// 成都 without 市 and 绵阳市 with it must both match; an unknown name gives an empty string.
		assertEquals("", db.cityCodeByName("无此城"));
	}

	@Test
	public void relativeDateSteps() {
		// min is one minute in milliseconds. For example, 125 minutes is 2 h 5 m and must read
		// 2小时前. 30 hours must read 昨天, and five days plus one minute must read 5天前.
		long now = System.currentTimeMillis(), min = 60000L;
		assertEquals("刚刚", RelativeDateFormat.format(ago(now, 0)));
		assertEquals("3分钟前", RelativeDateFormat.format(ago(now, 3 * min)));
		assertEquals("2小时前", RelativeDateFormat.format(ago(now, 125 * min)));
		assertEquals("昨天", RelativeDateFormat.format(ago(now, 30 * 60 * min)));
		assertEquals("5天前", RelativeDateFormat.format(ago(now, 5 * 24 * 60 * min + min)));
	}

	/**
	 * Formats now minus ms as yyyy-MM-dd HH:mm:ss, the text that RelativeDateFormat.format is
	 * given here; 0 ms gives the current second.
	 */
	private static String ago(long now, long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - ms));
	}

}
