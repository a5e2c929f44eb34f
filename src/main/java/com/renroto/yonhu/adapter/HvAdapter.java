/*
 * Shows time slots, stored as string maps, in item_time rows and dims the ones whose "key" is "0".
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;

import java.util.HashMap;
import java.util.List;

public class HvAdapter extends ArrayAdapter<HashMap<String, String>> {

	private LayoutInflater mLayoutInflater;


	public HvAdapter(Context context, List<HashMap<String, String>> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ViewHolder {
		TextView show_y;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.item_time, null);
			viewHolder.show_y = (TextView) convertView.findViewById(R.id.show_y);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> ddbean = getItem(position);
		if (ddbean != null) {
			// substring(5) drops the first five characters of the "time" value, so "abcdefgh"
			// shows "fgh". A value shorter than five characters throws
			// StringIndexOutOfBoundsException, and a missing one throws NullPointerException.
			viewHolder.show_y.setText(ddbean.get("time").substring(5));
			// Only the exact string "0" gives grey text on ee_time4; any other value, a missing
			// key included, gives white text on ee_time3. Both branches set colour and background
			// so recycled rows don't keep the old style.
			if("0".equals(ddbean.get("key"))){
				viewHolder.show_y.setTextColor(Color.parseColor("#acacac"));
				viewHolder.show_y.setBackgroundResource(R.drawable.ee_time4);
			}else{
				viewHolder.show_y.setTextColor(Color.parseColor("#ffffff"));
				viewHolder.show_y.setBackgroundResource(R.drawable.ee_time3);
			}
		}
		return convertView;
	}

}
