/*
 * Fills a share grid where each cell shows a platform icon, given as a drawable resource id, and a
 * name. Cells are reused through a ViewHolder kept in the view tag.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.FxGriviewBean;

import java.util.List;

/**
 * 分享宫格：平台图标和名称
 */
public class FxGriviewAdapter extends ArrayAdapter<FxGriviewBean> {
	public FxGriviewAdapter(Context context, List<FxGriviewBean> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_fxgriview, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FxGriviewBean bean = getItem(position);
		// getPhoto is used as a drawable resource id, so it must name a packaged image rather than
		// a URL. Both fields are set on every call, so a recycled cell never keeps the previous
		// item's icon or name.
		viewHolder.photo.setImageResource(bean.getPhoto());
		viewHolder.name.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
		TextView name;
	}
}
