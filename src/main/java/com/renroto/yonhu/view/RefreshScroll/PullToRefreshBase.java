/*
 * Vertical container of header, content and footer, where the header or footer grows with a drag
 * once the content is at its top or bottom edge. Interception hands the drag to this view.
 * onTouchEvent sizes the header or footer to half the finger travel. On release past the threshold
 * it holds that part open, sets mRefreshing or mLoading and calls the listener. While either flag
 * is set, new drags are ignored until the matching complete method clears it.
 */
package com.renroto.yonhu.view.RefreshScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的View（由子类创建，或子类不建时取布局里的子View）、底部竖排。
 * 在顶部下拉超过头部高度松手回调 onPullDownToRefresh，直到 onPullDownRefreshComplete()；
 * 在底部上拉超过底部高度松手回调 onPullUpToRefresh，直到 onPullUpRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Created by the subclass, or taken from the layout in onFinishInflate when the subclass
	 * returns null.
	 */
	private T mRefreshableView;
	private final View mHeader, mFooter, mArrow, mHeaderProgress, mFooterProgress;
	private final TextView mHint, mTime, mFooterHint;
	/**
	 * The thresholds are the layout heights declared on the header and footer content views.
	 */
	private final int mHeaderHeight, mFooterHeight, mTouchSlop;
	private OnRefreshListener<T> mListener;
	/**
	 * mRefreshing and mLoading block new pulls while set, and mPullLoadEnabled gates the footer.
	 */
	private boolean mPullLoadEnabled, mRefreshing, mLoading;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = inflate(context, R.layout.pull_to_refresh_header, null);
		mHeaderHeight = mHeader.findViewById(R.id.pull_to_refresh_header_content).getLayoutParams().height;
		mArrow = mHeader.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mFooter = inflate(context, R.layout.pull_to_load_footer, null);
		mFooterHeight = mFooter.findViewById(R.id.pull_to_load_footer_content).getLayoutParams().height;
		mFooterProgress = mFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		mRefreshableView = createRefreshableView(context, attrs);
		// The header starts collapsed at height 0, and a view created by the subclass takes the
		// remaining height through weight 1.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		if (mRefreshableView != null)
			addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 0 is the header added in the constructor, so child 1 is the first view declared in
		// the layout.
		if (mRefreshableView == null && getChildCount() > 1) {
			mRefreshableView = (T) getChildAt(1);
			mRefreshableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// The footer is appended after inflation so it sits below the content.
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTime.setText(label);
	}

	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		// The flag is cleared before resizing, so the header shows its arrow and pull hint again.
		setHeight(mHeader, 0);
	}

	public void onPullUpRefreshComplete() {
		mLoading = false;
		setHeight(mFooter, 0);
	}

	private void setHeight(View v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Negative heights clamp to 0, which lets onTouchEvent pass the signed pull to both header
		// and footer.
		lp.height = Math.max(0, height);
		v.setLayoutParams(lp);
		if (v == mHeader) {
			mArrow.setVisibility(mRefreshing ? GONE : VISIBLE);
			// Once the height reaches the threshold, the arrow turns 180 degrees and the hint
			// switches to the release text.
			mArrow.setRotation(height >= mHeaderHeight ? 180 : 0);
			mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
			mHint.setText(mRefreshing ? "正在刷新..." : height >= mHeaderHeight ? "松开刷新" : "下拉可以刷新");
		} else {
			mFooterProgress.setVisibility(mLoading ? VISIBLE : GONE);
			mFooterHint.setText(mLoading ? "正在加载..." : height >= mFooterHeight ? "松开加载更多" : "上拉可以加载更多");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownY = ev.getY();
		float dy = ev.getY() - mDownY;
		// Takes over only a vertical move past the touch slop while idle. A downward drag needs
		// the content at its top, and an upward one needs loading enabled and the content at its
		// bottom.
		return ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && !mLoading && Math.abs(dy) > mTouchSlop
				&& (dy > 0 ? isReadyForPullDown() : mPullLoadEnabled && isReadyForPullUp());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Half the finger travel is used, so a 200-pixel drag gives a pull of 100, which is enough
		// to refresh on release when the header threshold is 100.
		int pull = (int) ((ev.getY() - mDownY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && !mLoading) {
				setHeight(mHeader, pull);
				if (mPullLoadEnabled)
					setHeight(mFooter, -pull);
			}
			break;
		default: // 松手
			// Every other action, including ACTION_UP and ACTION_CANCEL, ends the drag here. While
			// a refresh or load is running, a release changes nothing.
			if (mRefreshing || mLoading)
				break;
			// A positive pull can only start a refresh and a negative pull only a load, and a pull
			// short of the threshold snaps back to 0.
			mRefreshing = pull >= mHeaderHeight;
			mLoading = mPullLoadEnabled && -pull >= mFooterHeight;
			setHeight(mHeader, mRefreshing ? mHeaderHeight : 0);
			setHeight(mFooter, mLoading ? mFooterHeight : 0);
			if (mRefreshing && mListener != null)
				mListener.onPullDownToRefresh(this);
			else if (mLoading && mListener != null)
				mListener.onPullUpToRefresh(this);
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
