/*
 * Builds an alphabetical index list of hospitals. Each row shows a hospital name. A section header
 * letter appears above the first row of each run of names that share the same head character from
 * PinyinUtil.getHeadChar. setsize scans the current items once and records, for each uppercase
 * header, the index where that header starts, and getString looks that index up so a caller can
 * jump the list to a letter. setsize must run after the items are in place, and the items are
 * expected to be ordered by head character.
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
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.util.PinyinUtil;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("hiding")
public class OptionHospitalAdapter extends ArrayAdapter<Hospital> {
	private LayoutInflater mLayoutInflater;							//UI对象
	//段落标题 -> 段落起始位置
	private HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();

	public OptionHospitalAdapter(Context context, List<Hospital> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		//初始化UI对象
	}
	//找到段落的位置和标题,加入数组
	public void setsize() {
		for (int i = 0; i < getCount(); i++) {
			String section = PinyinUtil.getHeadChar(getItem(i).getName()).toLowerCase();// 段落
			if (i == 0) {
				sectionPositions.put(section.toUpperCase(), i);
			} else {
				String nextSection = PinyinUtil.getHeadChar(getItem(i - 1).getName()).toLowerCase();// 段落
				if (!section.equals(nextSection)) {
					sectionPositions.put(section.toUpperCase(), i);
				}
			}
		}
	}
	/**
	 * Returns -1 when no section starts with this header. The key must be uppercase to match the
	 * stored keys.
	 */
	public Integer getString(String string){		//获取标识位置
		int i = -1;
		try{
			if(sectionPositions.get(string) == null)
				i = -1;
			else
				i = sectionPositions.get(string);
		}catch(Exception e){
			i=-1;
			e.printStackTrace();
		}
			return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.option_hospital_item,null);
			viewHolder.city_name = (TextView) convertView.findViewById(R.id.city_name);
			viewHolder.section = (TextView) convertView.findViewById(R.id.section);
			viewHolder.name_l = (LinearLayout) convertView.findViewById(R.id.name_l);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Hospital ddbean = getItem(position);
		if(ddbean != null){
			viewHolder.city_name.setText(ddbean.getName());
			String section = PinyinUtil.getHeadChar(ddbean.getName()).toLowerCase();// 段落
			// This uses the same comparison as setsize, so the visible headers line up with the
			// recorded positions. Setting GONE hides a header left over on a recycled row.
			if (position == 0) {
				viewHolder.section.setText(section.toUpperCase());
				viewHolder.section.setVisibility(View.VISIBLE);
			} else {
				String nextSection = PinyinUtil.getHeadChar(getItem(position - 1).getName()).toLowerCase();// 段落
				if (!section.equals(nextSection)) {
					viewHolder.section.setText(section.toUpperCase());
					viewHolder.section.setVisibility(View.VISIBLE);
				}else
					viewHolder.section.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView city_name;
		TextView section;
		LinearLayout name_l;
	}
}
