/*
 * Takes the birth date out of a 15- or 18-digit ID number to compute age, and reads sex from the
 * parity of one sequence digit.
 */
package com.renroto.yonhu.util;

import java.util.Calendar;

/**
 * 从身份证号（18 位或 15 位）读出年龄和性别
 */
public class IDCardUtil {
	/** 出生日期 yyyyMMdd */
	private static String birth(String idCard) {
		idCard = idCard.trim();
		// 15-digit numbers hold yyMMdd at positions 6 to 11, so 19 is prefixed; 18-digit numbers
		// hold yyyyMMdd at 6 to 13.
		return idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
	}

	/** 周岁；号码不合格时为 0 */
	public static int getAge(String idCard) {
		try {
			String b = birth(idCard);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4));
			int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
			// MMdd is compared as a number: today 0315 is 315, below a birthday 0401 = 401, so one
			// year is taken off.
			return today < Integer.parseInt(b.substring(4)) ? age - 1 : age;
		} catch (Exception e) {
			return 0;
		}
	}

	/** "1" 男，"0" 女（顺序码末位奇数为男） */
	public static String getSex(String idCard) {
		idCard = idCard.trim();
		// Index 14 is the last digit of a 15-digit number, 16 the second last of an 18-digit one;
		// there is no catch here, so a null or short number throws.
		char c = idCard.charAt(idCard.length() == 15 ? 14 : 16);
		return (c - '0') % 2 == 1 ? "1" : "0";
	}
}
