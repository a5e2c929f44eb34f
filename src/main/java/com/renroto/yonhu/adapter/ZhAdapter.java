/*
 * Backs a list of checkable HospitalType rows whose checked state lives in each item's flag, "1"
 * for checked and empty for unchecked. getView draws a recycled row from that flag, and the row's
 * listener writes user changes back into the same list. Callers read the selections through getAl
 * and reset them all through setnull. Checked rows use white text and unchecked rows grey.
 */
package com.renroto.yonhu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalType;

import java.util.List;

public class ZhAdapter extends ArrayAdapter<HospitalType> {
	private LayoutInflater mLayoutInflater;
	/**
	 * Same list instance handed to the superclass, so flag edits made here are what the adapter
	 * displays.
	 */
	private List<HospitalType> arrayList;

	public ZhAdapter(Context context, List<HospitalType> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayList = arrayList;
	}

	public List<HospitalType> getAl() {
		return arrayList;
	}

	/**
	 * Clears every flag, then notifyDataSetChanged makes the visible rows redraw as unchecked; on
	 * an empty list only the refresh happens.
	 */
	public void setnull() {
		for (int i = 0; i < arrayList.size(); i++) {
			arrayList.get(i).setFlag("");
		}
		notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HospitalType ddbean = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent drops the layout params of the row's root element.
			convertView = mLayoutInflater.inflate(R.layout.item_zh, null);
			viewHolder.op = (CheckBox) convertView.findViewById(R.id.op);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder = viewHolder;
		holder.op.setText(ddbean.getHospitalTypeName());

		// Detach the listener of a recycled row so setChecked does not update another item
		holder.op.setOnCheckedChangeListener(null);
		// Any flag other than "1", including null, draws unchecked; calling equals on the literal
		// avoids dereferencing a null flag.
		if ("1".equals(ddbean.getFlag())) {
			holder.op.setChecked(true);
			holder.op.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.op.setChecked(false);
			holder.op.setTextColor(Color.parseColor("#acacac"));
		}

		holder.op.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Writes back by the position this row was bound with, so after scrolling the
					// item's flag and the redrawn row agree.
					arrayList.get(position).setFlag("1");
					holder.op.setTextColor(Color.parseColor("#ffffff"));
				} else {
					arrayList.get(position).setFlag("");
					holder.op.setTextColor(Color.parseColor("#acacac"));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox op;
	}

}
