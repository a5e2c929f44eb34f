/*
 * Lets callers switch off swipe paging. While noScroll is true, touch handling is refused, so
 * setCurrentItem is left as the way to change pages.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setNoScroll(true) 后不能用手势翻页，只能 setCurrentItem。
 */
public class NoScrollViewPager extends ViewPager {
	private boolean noScroll;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false without calling the superclass leaves the touches to the page's
		// children.
		return !noScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noScroll && super.onTouchEvent(ev);
	}
}
