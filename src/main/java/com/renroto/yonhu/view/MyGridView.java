/*
 * Behaves exactly like NoScrollGriView, since it only forwards its constructor.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按全部行的高度显示的表格（同 NoScrollGriView）。
 */
public class MyGridView extends NoScrollGriView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
