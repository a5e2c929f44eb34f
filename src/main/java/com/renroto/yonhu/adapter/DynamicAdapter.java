/*
 * Binds hospital news items into list rows, each showing the item's title and creation time. Rows
 * are reused through a ViewHolder stored as the row's tag, so the id lookups happen once per
 * inflated row.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalDynamic;

import java.util.List;

/**
 * 医院动态列表：标题和发布时间
 */
public class DynamicAdapter extends ArrayAdapter<HospitalDynamic> {
	public DynamicAdapter(Context context, List<HospitalDynamic> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the row is inflated and its
		// two TextViews are cached; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sy, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HospitalDynamic dynamic = getItem(position);
		viewHolder.title.setText(dynamic.getDynamictitle());
		viewHolder.time.setText(dynamic.getCreatetime());
		return convertView;
	}

	class ViewHolder {
		TextView title, time;
	}
}
