/*
 * Shows Departments with their name, the remaining number-source count and a letter section
 * header. The header letter comes from PinyinUtil.getHeadChar applied to the name. A header
 * appears on the first row and wherever the letter changes from the previous row. Letters group
 * correctly only when the list is already ordered by that character.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.util.PinyinUtil;

import java.util.List;

public class SelectRoomAdter extends ArrayAdapter<Department> {
	private LayoutInflater mLayoutInflater;
	public SelectRoomAdter(Context context , List<Department> arrayList) {
		super(context, 0,arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_findarr_a, null);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.section = (TextView) convertView.findViewById(R.id.section);
			viewHolder.name_l = (LinearLayout) convertView.findViewById(R.id.name_l);
			viewHolder.departmentnum = (TextView) convertView.findViewById(R.id.departmentnum);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Department ddbean = getItem(position);
		viewHolder.item_name.setText(ddbean.getName());
		// Adding "" turns a null count into "null", so both null and empty counts take the else
		// branch. Examples: "5" shows "剩余号源:5", while null or "" shows "剩余号源:0".
		if(!"".equals(ddbean.getDepNumSourceCount())&&!"null".equals(""+ddbean.getDepNumSourceCount())){
			viewHolder.departmentnum.setVisibility(View.VISIBLE);
			viewHolder.departmentnum.setText("剩余号源:"+ddbean.getDepNumSourceCount());
		}else{
			viewHolder.departmentnum.setText("剩余号源:0");
			viewHolder.departmentnum.setVisibility(View.VISIBLE);
		}
		
		// Lower-casing before the comparison treats upper and lower case letters as one section.
		// The header shows the letter upper-cased.
		String section = PinyinUtil.getHeadChar(getItem(position).getName()).toLowerCase();
		// Example: head characters a, a, b give the headers A, hidden, B. Every branch sets the
		// header's visibility, so recycled rows are corrected.
		if (position == 0) {
			viewHolder.section.setText(section.toUpperCase());
			viewHolder.section.setVisibility(View.VISIBLE);
		} else {
			String lastSection = PinyinUtil.getHeadChar(getItem(position - 1).getName()).toLowerCase();
			if (section.equals(lastSection)) {
				viewHolder.section.setVisibility(View.GONE);
			} else {
				viewHolder.section.setText(section.toUpperCase());
				viewHolder.section.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	class ViewHolder{
		TextView item_name,departmentnum,section;
		LinearLayout name_l;
		
		
	}
}
