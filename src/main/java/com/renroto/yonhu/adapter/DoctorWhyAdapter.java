/*
 * Fills a grid of doctors. Each cell shows the doctor's name and a photo loaded from the server
 * through Universal Image Loader. Cells are recycled through a ViewHolder kept in the view's tag.
 * The shared options cache images in memory and on disk, and show yy_tx while loading, on failure
 * or when the URI is empty.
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
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.config.Constants;

import java.util.List;

/**
 * 其他医生宫格：头像和姓名
 */
public class DoctorWhyAdapter extends ArrayAdapter<Doctor> {
	/**
	 * One options object per adapter, reused for every cell.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.yy_tx).showImageOnFail(R.drawable.yy_tx).showStubImage(R.drawable.yy_tx).build();

	public DoctorWhyAdapter(Context context, List<Doctor> objects) {
		// Resource id 0, because getView inflates why_item itself.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.why_item, null);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.why_txt = (TextView) convertView.findViewById(R.id.why_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Doctor doctor = getItem(position);
		viewHolder.why_txt.setText(doctor.getName());
		// The photo path is appended to Constants.SERVER_URL, so a server-relative path is
		// expected.
		ImageLoader.getInstance().displayImage(Constants.SERVER_URL + doctor.getPhotourl(), viewHolder.photo, options);
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
		TextView why_txt;
	}
}
