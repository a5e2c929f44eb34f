/*
 * Turns gesture paging on or off by handing the inverse flag to NoScrollViewPager's switch.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * setScroll(false) 后不能用手势翻页。
 */
public class CustomViewPager extends NoScrollViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean scroll) {
		setNoScroll(!scroll);
	}
}
