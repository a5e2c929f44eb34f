/*
 * Renders service types as grid cells with a name and an icon that Universal Image Loader loads
 * asynchronously from a path relative to Constants.SERVER_URL. Cells are recycled through a
 * ViewHolder held in the view tag.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renroto.R;
import com.renroto.yonhu.bean.ServiceType;
import com.renroto.yonhu.config.Constants;

import java.util.List;

/**
 * 服务类型宫格：图标和名称
 */
public class ServiceAdapter extends ArrayAdapter<ServiceType> {
	/**
	 * Built once per adapter: images are cached in memory and on disk, and find_pic is shown while
	 * loading, when the URI is empty and when loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.find_pic).showImageOnFail(R.drawable.find_pic).showStubImage(R.drawable.find_pic).build();

	public ServiceAdapter(Context context, List<ServiceType> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.service_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ServiceType st = getItem(position);
		viewHolder.name.setText(st.getServiceName());
		// The icon path is appended to SERVER_URL, so getServiceIconUrl is expected to hold a
		// server-relative path. displayImage also replaces whatever a recycled ImageView was
		// showing before.
		ImageLoader.getInstance().displayImage(Constants.SERVER_URL + st.getServiceIconUrl(), viewHolder.photo, options);
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
		TextView name;
	}
}
