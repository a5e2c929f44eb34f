/*
 * Feeds order detail items to TextRowAdapter as the name, the quantity with an x prefix and the
 * price with a ￥ prefix. For example, 2 and 10 give x2 and ￥10.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;

import com.renroto.R;
import com.renroto.yonhu.bean.NeedPayDetail;

import java.util.List;

/**
 * 医嘱订单明细：项目、数量和价格
 */
public class XMListViewAdapter extends TextRowAdapter<NeedPayDetail> {
	public XMListViewAdapter(Context context, List<NeedPayDetail> objects) {
		super(context, R.layout.item_xm_listview, objects);
	}

	@Override
	protected String[] texts(NeedPayDetail item) {
		return new String[] { item.getName(), "x" + item.getNum(), "￥" + item.getPrice() };
	}
}
