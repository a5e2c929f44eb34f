/*
 * Toggles a text view between its limited line count and unlimited lines, remembering each view's
 * limit.
 */
package com.renroto.yonhu.view;

import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewUtils {
	/**
	 * Weak keys, so a remembered limit does not keep its text view alive.
	 */
	private static final Map<TextView, Integer> collapsedLines = new WeakHashMap<TextView, Integer>();

	/**
	 * 展开/收起文字：限制了行数时展开全部并记下原行数，再调用时收回原行数（没记下时为3行）。
	 */
	public static void expandTextView(TextView tv) {
		int lines = tv.getMaxLines();
		if (lines != Integer.MAX_VALUE) {
			collapsedLines.put(tv, lines);
			tv.setMaxLines(Integer.MAX_VALUE);
		} else {
			Integer old = collapsedLines.get(tv);
			tv.setMaxLines(old != null && old > 0 ? old : 3);
		}
	}
}
