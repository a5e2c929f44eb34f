/*
 * Gives an index letter for a name: a Chinese first character goes through pinyin4j and the first
 * of its readings is used, so 张 gives Z; ASCII letters are upper-cased and anything else gives #.
 */
package com.renroto.yonhu.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtil {
	/** 名称首字的拼音首字母（大写）；取不到时为 "#" */
	public static String getHeadChar(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		if (py != null && py.length > 0) {
			c = py[0].charAt(0);
		}
		return Character.isLetter(c) && c < 128 ? String.valueOf(c).toUpperCase() : "#";
	}
}
