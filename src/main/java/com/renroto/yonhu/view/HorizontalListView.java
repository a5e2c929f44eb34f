/*
 * Shows every adapter item side by side in one row and scrolls that row by dragging, clamped to
 * the content width. Setting an adapter registers an observer, and any change or invalidation of
 * the data discards all children and rebuilds them from the adapter without reusing views.
 * Measuring sums the children's natural widths and layout places them from x = 0. A touch either
 * scrolls the row or, when the finger barely moved, becomes an item click.
 */
package com.renroto.yonhu.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：各行从左到右排开，左右拖动滚动，点击回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private float mDownX, mLastX;
	private final int mTouchSlop;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaching from the old adapter keeps its later changes from rebuilding this view.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		reset();
	}

	@Override
	public View getSelectedView() {
		// There is no selection here, so this returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		removeAllViewsInLayout();
		// convertView is always null, so every item view is created fresh on each data change.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// A child without layout params gets its own width and the full height. The final true
			// skips a layout request for each child, and a single request is made after the loop.
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is measured unspecified so each child reports its natural width, while height
			// follows the parent's spec and the child's declared height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamping again after layout keeps the scroll inside the content when the data shrinks or
		// the view is resized.
		scrollTo(getScrollX());
	}

	/** 横向滚到 x，限制在内容范围内 */
	public void scrollTo(int x) {
		// max is the last child's right edge minus the view width. When the content is narrower
		// than the view, max is negative and Math.max pins the scroll to 0. With content 1000 wide
		// and a view 720 wide, scrollTo(400) lands on 280.
		int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
		scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownX = mLastX = ev.getX();
		// Children keep the gesture until the finger moves sideways past the touch slop. The down
		// position is recorded here because onTouchEvent does not see the down event when a child
		// takes it.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left scrolls right: going from mLastX 300 to x 280 adds 20 to the
			// scroll.
			scrollTo(getScrollX() + (int) (mLastX - ev.getX()));
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A release within the touch slop of the down point counts as a tap.
			if (Math.abs(ev.getX() - mDownX) <= mTouchSlop) {
				// Adding the scroll offset puts the touch in the same coordinates as the
				// children's left and right bounds.
				float x = ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight())
						performItemClick(child, i, mAdapter.getItemId(i));
				}
			}
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
