/*
 * Adds a pull-down refresh header and a load-more footer to a list. onTouchEvent turns vertical
 * drags into header height at the top, or into an upward pull count at the bottom. On release it
 * calls the listener's onRefresh or onLoadMore. mRefreshing and mLoading stop the same request
 * from firing again until the caller ends it with stopRefresh, stopLoadMore or onLoad.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的列表。头部占位置0，底部在最后，所以数据行从1开始。
 */
public class XListView extends ListView {
	private static final int PULL_LOAD = 50; // 上拉超过此距离松手即加载

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is in progress; the first event of a gesture only sets the baseline.
	 */
	private float mLastY = -1;
	/**
	 * Upward pull in pixels gathered while the list is at its bottom; compared with PULL_LOAD on
	 * release.
	 */
	private float mPullUp;
	private View mHeaderBox, mArrow, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint, mFooterMore;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mMore = true;
	private boolean mRefreshing, mLoading;
	private int mP;

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.xlistview_header, R.layout.xlistview_footer);
	}

	protected XListView(Context context, AttributeSet attrs, int headerLayout, int footerLayout) {
		super(context, attrs);
		View header = inflate(context, headerLayout, null);
		mHeaderBox = header.findViewById(R.id.xlistview_header_content);
		// The first child of the header content must have a fixed layout height, because it is
		// read before any layout happens.
		mHeaderHeight = ((ViewGroup) mHeaderBox).getChildAt(0).getLayoutParams().height;
		mArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);
		View footer = inflate(context, footerLayout, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterMore = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview_more);
		addFooterView(footer, null, false); // 头尾不是列表项，长按不到；点底部照样加载更多
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 关闭时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	/** false：没有更多数据，底部显示“没有更多”且不再加载 */
	public void setMore(boolean more) {
		mMore = more;
		mFooterHint.setVisibility(more ? VISIBLE : GONE);
		mFooterMore.setVisibility(more ? GONE : VISIBLE);
	}

	/** 1：放在ScrollView里，按全部内容的高度显示 */
	public void setP(int p) {
		mP = p;
		requestLayout();
	}

	/** 调用方传1，无作用 */
	public void setMi(int mi) {
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void startLoadMore() {
		// Ignored while loading is disabled, no more data exists, or a load is already running, so
		// a click and a pull cannot start two requests.
		if (!mEnablePullLoad || !mMore || mLoading)
			return;
		mLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListener != null)
			mListener.onLoadMore();
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(GONE);
		mFooterHint.setText("查看更多");
	}

	public void onLoad() {
		stopRefresh();
		stopLoadMore();
		setRefreshTime("刚刚");
	}

	private int headerHeight() {
		return mHeaderBox.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderBox.getLayoutParams();
		// Height is clamped at zero, so dragging up past collapsed leaves the header collapsed.
		lp.height = Math.max(0, height);
		mHeaderBox.setLayoutParams(lp);
		mArrow.setVisibility(mRefreshing ? GONE : VISIBLE);
		mArrow.setRotation(height >= mHeaderHeight ? 180 : 0);
		mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
		mHeaderHint.setText(mRefreshing ? "正在刷新..." : height >= mHeaderHeight ? "松开刷新数据" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1)
			mLastY = ev.getRawY();
		// dy is the raw-screen movement since the previous event; positive means moving down.
		float dy = ev.getRawY() - mLastY;
		mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || dy > 0)) {
				// The header grows by the drag divided by 1.8, e.g. a 90px drag adds 50px;
				// setSelection(0) keeps the header in view.
				setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
				setSelection(0);
			} else if (mEnablePullLoad && mMore && !mLoading
					&& getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || dy < 0)) {
				// dy is negative when moving up, so subtracting it grows the pull; a 60px upward
				// drag passes PULL_LOAD's 50.
				mPullUp -= dy;
				mFooterHint.setText(mPullUp > PULL_LOAD ? "松开载入更多" : "查看更多");
			}
			break;
		// Also runs for cancel and any other action, and resets mLastY so the next gesture starts
		// fresh.
		default: // 松手
			mLastY = -1;
			if (!mRefreshing && headerHeight() > 0) {
				// A header pulled to at least full height starts a refresh and stays at full
				// height; a shorter pull snaps back to zero.
				if (headerHeight() >= mHeaderHeight) {
					mRefreshing = true;
					if (mListener != null)
						mListener.onRefresh();
				}
				setHeaderHeight(mRefreshing ? mHeaderHeight : 0);
			}
			if (mPullUp > PULL_LOAD)
				startLoadMore();
			else if (!mLoading)
				mFooterHint.setText("查看更多");
			mPullUp = 0;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With mP == 1 the height is measured as AT_MOST an effectively unbounded size, so the
		// list takes the height of all its rows. Integer.MAX_VALUE >> 2 fits within MeasureSpec's
		// size bits.
		super.onMeasure(widthMeasureSpec, mP == 1
				? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
