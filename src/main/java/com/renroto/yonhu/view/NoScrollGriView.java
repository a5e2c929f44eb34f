/*
 * Makes the GridView measure to the full height of all its rows by replacing the incoming height
 * spec.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的表格，按全部行的高度显示，自身不滚动。
 */
public class NoScrollGriView extends GridView {

	public NoScrollGriView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the spec's size bits, and AT_MOST lets the grid add up
		// every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
