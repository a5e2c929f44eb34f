/*
 * Lists Dep items as single text rows showing each department name, reusing row views through a
 * ViewHolder.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Dep;

import java.util.List;

public class DepNextAdapter extends ArrayAdapter<Dep> {
	private LayoutInflater mLayoutInflater;

	public DepNextAdapter(Context context, List<Dep> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// 若convertView为空，则新建ViewHolder
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 通过LayoutInflater实例化布局
			convertView = mLayoutInflater.inflate(R.layout.item_dep_next, null);

			viewHolder.time_name = (TextView) convertView
					.findViewById(R.id.time_name);
			convertView.setTag(viewHolder);
		} else {
			// 否则直接从tag中获取ViewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取到一个Dep对象
		Dep ddbean = this.getItem(position);
		// Any exception while reading the name, such as for a null item, is dropped, and the row
		// keeps the text its recycled view already had.
		try {
			viewHolder.time_name.setText(ddbean.getDepName());
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		TextView time_name;
		
	}
}
