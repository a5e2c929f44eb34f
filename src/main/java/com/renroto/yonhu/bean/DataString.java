/*
 * Reads today's day of week from a Calendar built for the default time zone and locale.
 */
package com.renroto.yonhu.bean;

import java.util.Calendar;

public class DataString {
	/** 今天是星期几：1 = 星期日 … 7 = 星期六（Calendar.DAY_OF_WEEK） */
	public static int StringmWay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
}
