/*
 * Shows order category tabs from a string array, colouring the tab at index current blue and every
 * other tab grey.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;

/**
 * 订单分类标签，current 为选中的标签
 */
public class OrderTabAdapter extends ArrayAdapter<String> {
	/**
	 * Index of the highlighted tab; it is only read inside getView, so a change takes effect the
	 * next time rows are drawn.
	 */
	public int current = 0;

	public OrderTabAdapter(Context context, String[] objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_tab, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(getItem(position));
		// The colour is reset on every call, which keeps a recycled tab from staying blue after
		// the selection moves.
		viewHolder.name.setTextColor(getContext().getResources().getColor(position == current ? R.color.color_blue : R.color.color_9));
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
