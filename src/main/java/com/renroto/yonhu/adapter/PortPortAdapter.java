/*
 * Lists report types by name, using TextRowAdapter with a single text segment, so only the name
 * view of item_por_por is filled.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;

import com.renroto.R;
import com.renroto.yonhu.bean.PortType;

import java.util.List;

/**
 * 院内报告类型列表
 */
public class PortPortAdapter extends TextRowAdapter<PortType> {
	public PortPortAdapter(Context context, List<PortType> objects) {
		super(context, R.layout.item_por_por, objects);
	}

	@Override
	protected String[] texts(PortType item) {
		return new String[] { item.getName() };
	}
}
