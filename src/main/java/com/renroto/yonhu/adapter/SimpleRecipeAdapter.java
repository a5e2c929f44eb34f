package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalFeeItem;

import java.util.List;

/**
 * 处方明细：药品名称、数量和单价
 */
public class SimpleRecipeAdapter extends ArrayAdapter<HospitalFeeItem> {
	public SimpleRecipeAdapter(Context context, List<HospitalFeeItem> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recipe_simple, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HospitalFeeItem item = getItem(position);
		viewHolder.name.setText(item.getFeeitemname());
		viewHolder.num.setText("x" + item.getFeeitemnum());
		viewHolder.price.setText(item.getFeeitemamount() + "元");
		return convertView;
	}

	class ViewHolder {
		TextView name, num, price;
	}
}
