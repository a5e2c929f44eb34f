/*
 * Lists consultation queue entries, each with a queue number taken from the row position, the
 * patient name, a status and the update time. Rows are recycled through a ViewHolder.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.UserInterrogation;

import java.util.List;

/**
 * 问诊排号：排号、患者、状态和时间
 */
public class WlAdapter extends ArrayAdapter<UserInterrogation> {
	public WlAdapter(Context context, List<UserInterrogation> objects, int type) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_find_wl, null);
			viewHolder = new ViewHolder();
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInterrogation ui = getItem(position);
		// The number comes from the list order, not from the item, so the third row always reads
		// 3号.
		viewHolder.num.setText((position + 1) + "号");
		viewHolder.name.setText(ui.getName());
		// Only state 9 is shown as 已就诊; every other state, including 8 or 13, shows 候诊中.
		viewHolder.state.setText(ui.getState() == 9 ? "已就诊" : "候诊中");
		viewHolder.time.setText(ui.getUpdatetime());
		return convertView;
	}

	class ViewHolder {
		TextView num, name, state, time;
	}
}
