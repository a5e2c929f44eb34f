/*
 * Shows Departments with their name, their address and a section header letter. The letter is the
 * head character of the name as returned by PinyinUtil.getHeadChar. A header appears on the first
 * row and on any row whose letter differs from the row before. Each letter gets one header only
 * when the list is already ordered by that character.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.util.PinyinUtil;

import java.util.List;

public class RoomArrAdapter extends ArrayAdapter<Department> {
	private LayoutInflater mLayoutInflater;

	public RoomArrAdapter(Context context, List<Department> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_findarr, null);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.departaddr = (TextView) convertView.findViewById(R.id.departaddr);
			viewHolder.section = (TextView) convertView.findViewById(R.id.section);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Department ddbean = getItem(position);
		viewHolder.item_name.setText(ddbean.getName());
		// Concatenating with "" turns a null address into the text "null". So a null address and
		// the literal string "null" both leave the address field empty instead of printing "null".
		if (!"null".equals("" + ddbean.getDepartaddr())) {
			viewHolder.departaddr.setText(ddbean.getDepartaddr());
		} else {
			viewHolder.departaddr.setText("");
		}

		// Lower-casing before the comparison below puts "A" and "a" in the same section. The
		// header then shows the letter upper-cased.
		String section = PinyinUtil.getHeadChar(getItem(position).getName()).toLowerCase();
		// All three views are made visible first, because a recycled row may arrive with its
		// header hidden from the item it showed before.
		viewHolder.item_name.setVisibility(View.VISIBLE);
		viewHolder.departaddr.setVisibility(View.VISIBLE);
		viewHolder.section.setVisibility(View.VISIBLE);
		// Example: names whose head characters are a, a, b give the headers A, hidden, B.
		if (position == 0) {
			viewHolder.section.setText(section.toUpperCase());
			viewHolder.section.setVisibility(View.VISIBLE);
		} else {
			String lastSection = PinyinUtil.getHeadChar(getItem(position - 1).getName()).toLowerCase();
			if (section.equals(lastSection)) {
				viewHolder.section.setVisibility(View.GONE);
				viewHolder.item_name.setVisibility(View.VISIBLE);
				viewHolder.departaddr.setVisibility(View.VISIBLE);
			} else {
				viewHolder.section.setText(section.toUpperCase());
				viewHolder.section.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView item_name, departaddr, section;

	}
}
