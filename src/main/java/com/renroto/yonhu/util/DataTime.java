/*
 * Produces date strings relative to now for schedules and bookings: weekday names, formatted days,
 * and lists of days or months across a range. Each method starts from day(i), which is the current
 * local time shifted by i days, so a negative i reaches back.
 */
package com.renroto.yonhu.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 排班、预约用的日期；i 为距今天的天数
 */
public class DataTime {
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static Calendar day(int i) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, i);
		return c;
	}

	private static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** 星期，如 "周一" */
	public static String getDate(int i) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7, hence minus 1 to index WEEK.
		return WEEK[day(i).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** "MM-dd"，与 getMM 的 月-日 对得上 */
	public static String getTime(int i) {
		return format("MM-dd", day(i));
	}

	/** 日 "d" */
	public static String getTimet(int i) {
		return format("d", day(i));
	}

	/** 月 "M" */
	public static String getTimeM(int i) {
		return format("M", day(i));
	}

	/** 年 "yyyy" */
	public static String getTimeY(int i) {
		return format("yyyy", day(i));
	}

	public static String getTimeyyyyMMdd() {
		return getYYMMDD(0);
	}

	/** 当前整点 "HH:00"，用来在时段列表里找当前时段 */
	public static String getYYMMDD() {
		return format("HH:00", day(0));
	}

	/** "yyyy-MM-dd" */
	public static String getYYMMDD(int i) {
		return format("yyyy-MM-dd", day(i));
	}

	/** 取时间串的日期部分 */
	public static String getYYMMDD(String time) {
		// Null, or a string shorter than 10 characters, comes back unchanged.
		return time == null || time.length() < 10 ? time : time.substring(0, 10);
	}

	/** "yyyy-MM-dd" 的星期 */
	public static String getWeek(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			// A date that does not parse gives an empty string.
			return "";
		}
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 从今天起第 a 个月到第 b 个月的每一天，每天一个 {"MM": "dd"} */
	public static List<HashMap<String, String>> getMM(int a, int b) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Calendar c = day(0);
		c.add(Calendar.MONTH, a);
		Calendar end = day(0);
		end.add(Calendar.MONTH, b);
		// The end month is excluded and the time of day carries through; with a=0, b=1 this yields
		// one entry per day for about a month.
		for (; c.before(end); c.add(Calendar.DAY_OF_MONTH, 1)) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put(format("MM", c), format("dd", c));
			list.add(m);
		}
		return list;
	}

	/** 同一段时间里 月 "MM" 到 年 "yyyy" */
	public static HashMap<String, String> getyM(int a, int b) {
		HashMap<String, String> m = new HashMap<String, String>();
		Calendar c = day(0);
		c.add(Calendar.MONTH, a);
		// Covers b-a+1 months inclusive; keys are months only, so in a range longer than 12 months
		// a later year overwrites the same month.
		for (int i = a; i <= b; i++, c.add(Calendar.MONTH, 1)) {
			m.put(format("MM", c), format("yyyy", c));
		}
		return m;
	}
}
