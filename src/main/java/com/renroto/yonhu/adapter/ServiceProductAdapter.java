/*
 * Shows products two per row. Each ProductDouble fills the ll1 and ll2 containers by delegating to
 * ServiceHyAdapter.show. Each visible half gets its own click listener, which opens
 * BsZfMsgActivity with the product passed as the product extra.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renroto.R;
import com.renroto.yonhu.BsZfMsgActivity;
import com.renroto.yonhu.bean.Product;
import com.renroto.yonhu.bean.ProductDouble;

import java.util.List;

/**
 * 每行左右两个服务产品；列表没有条目点击，每半格自己打开产品详情
 */
public class ServiceProductAdapter extends ArrayAdapter<ProductDouble> {
	public ServiceProductAdapter(Context context, List<ProductDouble> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.serviceproduct_item, null);
		}
		half((ViewGroup) convertView.findViewById(R.id.ll1), getItem(position).getOneProduct());
		half((ViewGroup) convertView.findViewById(R.id.ll2), getItem(position).getTwoProduct());
		return convertView;
	}

	/**
	 * On the first call half.getChildAt(0) is null, so show inflates a new cell, which is then
	 * added to the half. On later calls the existing child is rebound in place and is not added
	 * again.
	 */
	private void half(ViewGroup half, final Product product) {
		// 单数个产品时最后一行只有左半格
		half.setVisibility(product == null ? View.INVISIBLE : View.VISIBLE);
		if (product == null) {
			return;
		}
		View cell = ServiceHyAdapter.show(getContext(), half.getChildAt(0), product);
		if (half.getChildCount() == 0) {
			half.addView(cell);
		}
		half.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), BsZfMsgActivity.class);
				intent.putExtra("product", product);
				getContext().startActivity(intent);
			}
		});
	}
}
