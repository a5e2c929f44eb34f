/*
 * Parses a time string with the first of three patterns that matches and turns the gap to now into
 * a relative label; text that matches none is returned as given.
 */
package com.renroto.yonhu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把发布时间显示成 "刚刚"、"3分钟前"、"2小时前"、"昨天"、"5天前"、"2个月前"、"1年前"
 */
public class RelativeDateFormat {
	private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	public static String format(String dateStr) {
		if (dateStr == null) {
			return "";
		}
		Date date = null;
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				date = new SimpleDateFormat(p).parse(dateStr.trim());
				break;
			} catch (Exception e) {
			}
		}
		if (date == null) {
			return dateStr;
		}
		// A future time gives a negative gap and so falls into the first branch.
		long d = System.currentTimeMillis() - date.getTime();
		if (d < MINUTE) {
			return "刚刚";
		} else if (d < HOUR) {
			return d / MINUTE + "分钟前";
		} else if (d < DAY) {
			return d / HOUR + "小时前";
		} else if (d < 2 * DAY) {
			return "昨天";
		} else if (d < 30 * DAY) {
			return d / DAY + "天前";
		} else if (d < 365 * DAY) {
			// Months count as 30 days and years as 365: a 45-day gap gives 1 month.
			return d / (30 * DAY) + "个月前";
		}
		return d / (365 * DAY) + "年前";
	}
}
