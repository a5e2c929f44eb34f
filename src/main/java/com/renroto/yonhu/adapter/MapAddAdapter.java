/*
 * Lists plain strings, one per row in a single text view, reusing recycled rows through a tagged
 * ViewHolder.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;

public class MapAddAdapter extends ArrayAdapter<String> {

	private LayoutInflater mLayoutInflater;

	public MapAddAdapter(Context context) {
		// No list is passed, so the adapter starts with an empty internal list and rows appear
		// only after items are added through ArrayAdapter's add methods.
		super(context, 0);
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_date_zx, null);

			viewHolder.time_name = (TextView) convertView.findViewById(R.id.time_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The string item itself is the row's text; an exception while setting it is ignored.
		String ddbean = getItem(position);
		try {
			viewHolder.time_name.setText(ddbean);
		} catch (Exception e) {

		}
		return convertView;
	}
	

	class ViewHolder {
		TextView time_name;

	}
}
