package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.PortType;

import java.util.List;

/**
 * 院内报告类型列表
 */
public class PortPortAdapter extends ArrayAdapter<PortType> {
	public PortPortAdapter(Context context, List<PortType> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_por_por, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
