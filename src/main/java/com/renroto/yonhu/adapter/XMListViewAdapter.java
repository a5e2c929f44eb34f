package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.NeedPayDetail;

import java.util.List;

/**
 * 医嘱订单明细：项目、数量和价格
 */
public class XMListViewAdapter extends ArrayAdapter<NeedPayDetail> {
	public XMListViewAdapter(Context context, List<NeedPayDetail> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_xm_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NeedPayDetail detail = getItem(position);
		viewHolder.name.setText(detail.getName());
		viewHolder.num.setText("x" + detail.getNum());
		viewHolder.price.setText("￥" + detail.getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView name, num, price;
	}
}
