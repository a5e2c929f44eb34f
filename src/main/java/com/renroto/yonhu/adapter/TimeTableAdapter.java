/*
 * Draws a month calendar of visit dates, showing each date and giving the cc3 background only to
 * dates whose ynH is the string 1.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.GhTableBean;

import java.util.List;

/**
 * 就诊日期月历：ynH 为 "1" 的日期有号源
 */
public class TimeTableAdapter extends ArrayAdapter<GhTableBean> {
	public TimeTableAdapter(Context context, List<GhTableBean> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gv_gh_item_time, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GhTableBean gb = getItem(position);
		viewHolder.date.setText(gb.getDate());
		if ("1".equals(gb.getYnH())) {
			viewHolder.date.setBackgroundResource(R.drawable.cc3);
		} else {
			// The background is cleared explicitly because a recycled cell may still carry cc3
			// from a date that had slots.
			viewHolder.date.setBackground(null);
		}
		return convertView;
	}

	class ViewHolder {
		TextView date;
	}
}
