/*
 * Supplies rows for a waiting-record dropdown, building each label from the row position and the
 * item's waiting count. The dropdown list reuses the same rendering as the selected item.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalWaitNum;

import java.util.List;

/**
 * 候诊记录下拉框：第几条及等候人数
 */
public class HospitalWaitNumAdapter extends ArrayAdapter<HospitalWaitNum> {
	public HospitalWaitNumAdapter(Context context, List<HospitalWaitNum> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_waiting, null);
			viewHolder = new ViewHolder();
			viewHolder.queueUpNo = (TextView) convertView.findViewById(R.id.queueUpNo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The label number is the position plus one, so the first item reads 候诊1. For example,
		// position 0 with a wait count of 5 gives the text 候诊1：等候5人.
		viewHolder.queueUpNo.setText("候诊" + (position + 1) + "：等候" + getItem(position).getWaitNum() + "人");
		return convertView;
	}

	// 下拉列表与选中项同样显示
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	class ViewHolder {
		TextView queueUpNo;
	}
}
