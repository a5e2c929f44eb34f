/*
 * Lists prescription lines through TextRowAdapter as three segments: the name, the quantity
 * prefixed with x, and the amount suffixed with 元. For example, 2 and 15.0 give x2 and 15.0元.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalFeeItem;

import java.util.List;

/**
 * 处方明细：药品名称、数量和单价
 */
public class SimpleRecipeAdapter extends TextRowAdapter<HospitalFeeItem> {
	public SimpleRecipeAdapter(Context context, List<HospitalFeeItem> objects) {
		super(context, R.layout.item_recipe_simple, objects);
	}

	@Override
	protected String[] texts(HospitalFeeItem item) {
		return new String[] { item.getFeeitemname(), "x" + item.getFeeitemnum(), item.getFeeitemamount() + "元" };
	}
}
