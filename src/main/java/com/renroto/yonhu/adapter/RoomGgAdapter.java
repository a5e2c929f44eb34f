/*
 * Fills a department grid through TextRowAdapter, passing one text segment, the department name,
 * into the name view of item_findgg.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;

import java.util.List;

/**
 * 科室宫格：科室名称（含“更多”格子）
 */
public class RoomGgAdapter extends TextRowAdapter<Department> {
	public RoomGgAdapter(Context context, List<Department> objects) {
		super(context, R.layout.item_findgg, objects);
	}

	@Override
	protected String[] texts(Department item) {
		return new String[] { item.getName() };
	}
}
