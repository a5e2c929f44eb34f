/*
 * Adapts PullToRefreshScrollView to separate header and footer listener interfaces. It registers
 * itself as the refresh listener, forwards pull-down and pull-up to whichever listener is set, and
 * offers matching complete methods that collapse the header or footer. Pull-up loading is switched
 * on at construction.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.renroto.yonhu.view.RefreshScroll.PullToRefreshBase;
import com.renroto.yonhu.view.RefreshScroll.PullToRefreshScrollView;

/**
 * 包着布局里一个 BottomScrollView 的下拉刷新容器：滚到顶再下拉松手回调 onHeaderRefresh，
 * 滚到底再上拉松手回调 onFooterRefresh。
 */
public class PullToRefreshView extends PullToRefreshScrollView implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullLoadEnabled(true);
		setOnRefreshListener(this);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Returning null makes the base class adopt the first view declared in the layout, placed
		// after its header, as the scrolling view.
		return null; // 用布局里的 BottomScrollView
	}

	public BottomScrollView getmScrollView() {
		// The cast requires that adopted layout child to be a BottomScrollView.
		return (BottomScrollView) getRefreshableView();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	/** result：0 刷新成功（记下更新时间），其它为失败 */
	public void onHeaderRefreshComplete(int result) {
		// On failure the previous time label stays, but the header still collapses.
		if (result == 0)
			setLastUpdatedLabel(DateFormat.format("MM-dd kk:mm", System.currentTimeMillis()));
		onPullDownRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		onPullUpRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (mHeaderListener != null)
			mHeaderListener.onHeaderRefresh(this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (mFooterListener != null)
			mFooterListener.onFooterRefresh(this);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
