/*
 * Shows Dep names in the row layout that has number fields, but hides both number fields so only
 * the name appears.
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
import com.renroto.yonhu.bean.Dep;

import java.util.List;

public class RoomZxNextAdapter extends ArrayAdapter<Dep> {
	private LayoutInflater mLayoutInflater;

	public RoomZxNextAdapter(Context context, List<Dep> arrayList) {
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
			// num_h_t is looked up only so that it can be hidden below together with num_h.
			viewHolder.num_h_t = (TextView) convertView.findViewById(R.id.num_h_t);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Dep ddbean = getItem(position);
		viewHolder.item_name.setText(ddbean.getDepName());
		// The two number views are hidden on every bind. Whatever visibility the layout gives
		// them, they never show in this list.
		viewHolder.num_h.setVisibility(View.GONE);
		viewHolder.num_h_t.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView item_name ,num_h,num_h_t;
		LinearLayout next_l;
	}
}
