/*
 * Makes the swipe-menu list measure to the full height of its rows, so it can sit inside a
 * scrolling parent.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 放在 ScrollView 里的侧滑菜单列表，按全部行的高度显示，自身不滚动。
 */
public class NoSwipeMenuListView extends SwipeMenuListView {

	public NoSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Swaps in a very large AT_MOST bound so the list sizes itself to all of its rows instead
		// of to the parent's limit.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
