/*
 * Renders one cell of a registration timetable grid, choosing which field of the bean to show from
 * its sx value.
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
 * 挂号时间表格子：sx 0 日期表头，1 上午/下午/晚上，2 号源
 */
public class GhTableAdapter extends ArrayAdapter<GhTableBean> {
	public GhTableAdapter(Context context, List<GhTableBean> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.gv_gh_item, null);
			viewHolder = new ViewHolder();
			viewHolder.sdate = (TextView) convertView.findViewById(R.id.sdate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GhTableBean gb = getItem(position);
		// sx 0 shows getDate, sx 1 shows getSdate, and any other sx, including 2, shows getYnH.
		// For example, a bean with sx 1 displays its sdate text even when date and ynH are also
		// set.
		viewHolder.sdate.setText(gb.getSx() == 0 ? gb.getDate() : gb.getSx() == 1 ? gb.getSdate() : gb.getYnH());
		return convertView;
	}

	class ViewHolder {
		TextView sdate;
	}
}
