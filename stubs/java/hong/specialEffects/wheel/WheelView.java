// Small working replacement for the maker's wheel picker WheelView: a column of its adapter's rows that shows the visible ones around the current item; tapping a row scrolls the wheel to it.
package hong.specialEffects.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import hong.specialEffects.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5, current;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setType(int type) {
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int p = i;
			View row = adapter.getItem(i);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollTo(p);
				}
			});
			addView(row);
		}
		setCurrentItem(0);
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return adapter;
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		setCurrentItem(current);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		current = index;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(Math.abs(i - current) <= visibleItems / 2 ? VISIBLE : GONE);
	}

	private void scrollTo(int index) {
		List<OnWheelScrollListener> ls = new ArrayList<OnWheelScrollListener>(listeners);
		for (OnWheelScrollListener l : ls)
			l.onScrollingStarted(this);
		setCurrentItem(index);
		for (OnWheelScrollListener l : ls)
			l.onScrollingFinished(this);
	}
}
