/*
 * Scrolls its own content left so that children reaching past the row's width come into view.
 * onInterceptTouchEvent records the down position and claims the gesture once horizontal travel
 * exceeds the touch slop. onTouchEvent then scrolls by each move's delta, and shrink() returns the
 * row to the start.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可左滑的列表行：超出行宽、排在右侧的子View（如删除按钮）左滑露出，shrink() 收回。
 */
public class SlideView extends LinearLayout {
	private float mDownX, mLastX;
	private final int mTouchSlop;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void shrink() {
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownX = mLastX = ev.getX();
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The scroll limit is how far the last child's right edge passes the row, e.g. a right
			// edge of 400 in a 300-wide row allows 100.
			int max = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX()))), 0);
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mLastX = ev.getX();
		return ev.getAction() != MotionEvent.ACTION_DOWN; // 点击留给列表
	}
}
