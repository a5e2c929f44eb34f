// Small working replacement for SwipeMenuListView: a ListView whose rows carry the creator's menu; swiping a row left opens its menu, right closes it, and a menu button calls the item listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface OnMenuStateChangeListener {
		void onMenuOpen(int position);

		void onMenuClose(int position);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener itemListener;
	private OnSwipeListener swipeListener;
	private OnMenuStateChangeListener stateListener;
	private float downX;
	private int downPos = -1, openPos = -1;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		itemListener = l;
	}

	public void setOnSwipeListener(OnSwipeListener l) {
		swipeListener = l;
	}

	public void setOnMenuStateChangeListener(OnMenuStateChangeListener l) {
		stateListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new Rows(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = downX - ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPos = pointToPosition((int) ev.getX(), (int) ev.getY());
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && downPos >= 0 && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				swiping = true;
				if (swipeListener != null)
					swipeListener.onSwipeStart(downPos);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!swiping)
				break;
			swiping = false;
			if (swipeListener != null)
				swipeListener.onSwipeEnd(downPos);
			if (dx > 0)
				open(downPos);
			else
				close();
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void open(int position) {
		if (position == openPos)
			return;
		close();
		openPos = position;
		// The menu appears at once because its button bar is made visible; the library instead
		// slides the row's content aside with an animation to reveal the menu.
		showMenu(position, VISIBLE);
		if (stateListener != null)
			stateListener.onMenuOpen(position);
	}

	private void close() {
		int p = openPos;
		if (p < 0)
			return;
		openPos = -1;
		showMenu(p, GONE);
		if (stateListener != null)
			stateListener.onMenuClose(p);
	}

	private void showMenu(int position, int visibility) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1)
			((ViewGroup) row).getChildAt(1).setVisibility(visibility);
	}

	private class Rows extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		Rows(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					openPos = -1;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					openPos = -1;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(getContext());
			// Each call builds a new row and passes null as the wrapped adapter's convertView, so
			// no row view is ever reused; the library's adapter reuses the row layout it is given.
			row.addView(adapter.getView(position, null, row), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			LinearLayout bar = new LinearLayout(getContext());
			final SwipeMenu menu = new SwipeMenu();
			if (creator != null)
				creator.create(menu);
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				ImageView button = new ImageView(getContext());
				button.setImageResource(menu.items.get(i).icon);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemListener == null || !itemListener.onMenuItemClick(position, menu, index))
							close();
					}
				});
				bar.addView(button, new LinearLayout.LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
			}
			bar.setVisibility(position == openPos ? VISIBLE : GONE);
			row.addView(bar);
			return row;
		}
	}
}
