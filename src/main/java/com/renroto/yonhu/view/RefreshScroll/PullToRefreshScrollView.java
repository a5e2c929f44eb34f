/*
 * Supplies a ScrollView as the refreshable view and reports whether it sits at its top or bottom
 * from the scroll position.
 */
package com.renroto.yonhu.view.RefreshScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView，内容加到 getRefreshableView() 里。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView sv = getRefreshableView();
		// An empty ScrollView counts as at the bottom. Otherwise, content 1500 tall in a view 800
		// tall at scrollY 700 gives 1500 >= 1500, so it is ready.
		return sv.getChildCount() == 0 || sv.getScrollY() + sv.getHeight() >= sv.getChildAt(0).getHeight();
	}
}
