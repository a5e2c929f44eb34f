/*
 * Shows a list of Department names with one row marked as selected. getView reuses inflated rows
 * through a ViewHolder kept in the view's tag. It colours each row by comparing the row's index
 * with the position field. After calling setPosition, the caller must redraw the list (for example
 * with notifyDataSetChanged) before the highlight moves.
 */
package com.renroto.yonhu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;

import java.util.List;

public class RoomAdapter extends ArrayAdapter<Department> {
	private LayoutInflater mLayoutInflater;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted until
	 * setPosition is called.
	 */
	private int position = 0;// 当前选中的位置

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public RoomAdapter(Context context, List<Department> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder caches the two looked-up views, so findViewById runs once per inflated row
		// instead of on every bind.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_find2, null);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.next_l = (LinearLayout) convertView.findViewById(R.id.next_l);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Department ddbean = getItem(position);
		viewHolder.item_name.setText(ddbean.getName());

		// Both branches set the background and the text colour. A recycled view may still carry
		// the colours of the row it showed last, and writing both clears them.
		if (getPosition() == position) {
			viewHolder.next_l.setBackgroundColor(Color.parseColor("#009ff0"));
			viewHolder.item_name.setTextColor(Color.parseColor("#ffffff"));
		} else {
			viewHolder.item_name.setTextColor(Color.parseColor("#8a8a8a"));
			viewHolder.next_l.setBackgroundColor(Color.parseColor("#eaf5ff"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_name;
		LinearLayout next_l;
	}
}
