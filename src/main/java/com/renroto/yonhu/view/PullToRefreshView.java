package com.renroto.yonhu.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;

/**
 * 包着一个 BottomScrollView 的下拉刷新容器：滚到顶再下拉超过头部高度松手回调 onHeaderRefresh，
 * 滚到底再上拉超过底部高度松手回调 onFooterRefresh。
 */
public class PullToRefreshView extends LinearLayout {
	private final View mHeader, mFooter, mHeaderImage, mHeaderProgress, mFooterProgress;
	private final TextView mHeaderText, mHeaderTime, mFooterText;
	private final int mHeaderHeight, mFooterHeight, mTouchSlop;
	private BottomScrollView mScrollView;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = inflate(context, R.layout.refresh_header, null);
		mHeaderHeight = ((ViewGroup) mHeader).getChildAt(0).getLayoutParams().height;
		mHeaderImage = mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_updated_at);
		mFooter = inflate(context, R.layout.refresh_footer, null);
		mFooterHeight = ((ViewGroup) mFooter).getChildAt(0).getLayoutParams().height;
		mFooterProgress = mFooter.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooter.findViewById(R.id.pull_to_load_text);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof BottomScrollView) {
				mScrollView = (BottomScrollView) getChildAt(i);
				// 头部、底部拉出时由它让出高度
				mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			}
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public BottomScrollView getmScrollView() {
		return mScrollView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	/** result：0 刷新成功（记下更新时间），其它为失败 */
	public void onHeaderRefreshComplete(int result) {
		if (result == 0)
			mHeaderTime.setText("更新于：" + DateFormat.format("MM-dd kk:mm", System.currentTimeMillis()));
		mRefreshing = false;
		setHeight(mHeader, 0);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeight(mFooter, 0);
	}

	private void setHeight(View v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = Math.max(0, height);
		v.setLayoutParams(lp);
		boolean ready = v == mHeader ? height >= mHeaderHeight : height >= mFooterHeight;
		(v == mHeader ? mHeaderProgress : mFooterProgress).setVisibility(mRefreshing ? VISIBLE : GONE);
		if (v == mHeader) {
			mHeaderImage.setVisibility(mRefreshing ? GONE : VISIBLE);
			mHeaderText.setText(mRefreshing ? "正在刷新..." : ready ? "松开后刷新" : "下拉刷新");
		} else {
			mFooterText.setText(mRefreshing ? "正在加载..." : ready ? "松开后加载" : "上拉加载更多");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownY = ev.getY();
		float dy = ev.getY() - mDownY;
		if (ev.getAction() != MotionEvent.ACTION_MOVE || mRefreshing || mScrollView == null
				|| Math.abs(dy) < mTouchSlop)
			return false;
		View content = mScrollView.getChildAt(0);
		return dy > 0 ? mScrollView.getScrollY() == 0
				: content == null || mScrollView.getScrollY() + mScrollView.getHeight() >= content.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int pull = (int) ((ev.getY() - mDownY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing) {
				setHeight(mHeader, pull);
				setHeight(mFooter, -pull);
			}
			break;
		default: // 松手
			if (mRefreshing)
				break;
			mRefreshing = pull >= mHeaderHeight || -pull >= mFooterHeight;
			setHeight(mHeader, pull >= mHeaderHeight ? mHeaderHeight : 0);
			setHeight(mFooter, -pull >= mFooterHeight ? mFooterHeight : 0);
			if (pull >= mHeaderHeight && mHeaderListener != null)
				mHeaderListener.onHeaderRefresh(this);
			else if (-pull >= mFooterHeight && mFooterListener != null)
				mFooterListener.onFooterRefresh(this);
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
