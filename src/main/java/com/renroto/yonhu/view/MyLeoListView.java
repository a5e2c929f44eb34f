/*
 * Behaves exactly like NoScrollListView, because it only forwards its constructor and overrides
 * nothing.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按全部行的高度显示的列表（同 NoScrollListView）。
 */
public class MyLeoListView extends NoScrollListView {

	public MyLeoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
