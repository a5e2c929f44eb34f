/*
 * Sizes a ListView to the total height of every row plus dividers, building and measuring each row
 * through the adapter.
 */
package com.renroto.yonhu.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 里的 ListView：量出所有行的高度，设为列表高度
 */
public class SetListViewInScrollView {
	public static void setList(ListView listView) {
		setListForInt(listView);
	}

	/** 返回设定的高度 */
	public static int setListForInt(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		// n rows have n-1 dividers: 3 rows of 100 px with 2 px dividers give 304.
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			params.height = height;
			listView.setLayoutParams(params);
		}
		return height;
	}
}
