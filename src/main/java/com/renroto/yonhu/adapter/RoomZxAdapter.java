/*
 * Shows Dep names with one row marked as selected, using the same row layout and reuse scheme as
 * the Department list. The selected row gets a white background and coloured text, and the other
 * rows get grey text on a light background. Callers change the selection with setPosition and then
 * need to redraw the list for the colours to move.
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
import com.renroto.yonhu.bean.Dep;

import java.util.List;

public class RoomZxAdapter extends ArrayAdapter<Dep> {
	private LayoutInflater mLayoutInflater;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is selected until setPosition
	 * is called.
	 */
	private int position = 0;// 当前选中的位置

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public RoomZxAdapter(Context context, List<Dep> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_find2, null);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.next_l = (LinearLayout) convertView.findViewById(R.id.next_l);
			convertView.setTag(viewHolder);
		} else {
			// Rows from the recycler are reused together with their cached views.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Dep ddbean = getItem(position);
		viewHolder.item_name.setText(ddbean.getDepName());
		// The getView parameter hides the field here, so getPosition() is needed to read the
		// selected index. Each branch sets both colours so that recycled rows are repainted.
		if (getPosition() == position) {
			viewHolder.next_l.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.item_name.setTextColor(Color.parseColor("#009ff0"));
		} else {
			viewHolder.item_name.setTextColor(Color.parseColor("#8a8a8a"));
			viewHolder.next_l.setBackgroundColor(Color.parseColor("#f3f3f3"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_name;
		LinearLayout next_l;
	}
}
