/*
 * Fills each row with a Department's name and its department number. Inflated rows are reused
 * through a ViewHolder stored in the view's tag, so the three findViewById lookups run only when a
 * row is first inflated.
 */
package com.renroto.yonhu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;

import java.util.List;

public class RoomNextAdapter extends ArrayAdapter<Department> {
	private LayoutInflater mLayoutInflater;

	public RoomNextAdapter(Context context, List<Department> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_find2_next, null);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.next_l = (LinearLayout) convertView.findViewById(R.id.next_l);
			viewHolder.num_h = (TextView) convertView.findViewById(R.id.num_h);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already holds its ViewHolder from inflation, so the cached views are
			// reused as they are.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Department ddbean = getItem(position);
		// Both text fields are written on every bind, so a recycled row never keeps the previous
		// department's name or number.
		viewHolder.item_name.setText(ddbean.getName());
		viewHolder.num_h.setText(ddbean.getDepartmentnum());
		return convertView;
	}

	class ViewHolder {
		TextView item_name ,num_h;
		LinearLayout next_l;
	}
}
