/*
 * Binds Newsdetail items into rows of type6_layout that hold a picture, a relative publish time, a
 * title, an abstract and a summed counter. getView inflates a row once and keeps its views in a
 * ViewHolder on the tag, and each later call refills them from the item at that position. Pictures
 * load through the ImageLoader singleton from a fixed URL prefix and the item's path, decoded as
 * RGB_565 bitmaps.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.util.RelativeDateFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsdetailAdapterLayout6 extends ArrayAdapter<Newsdetail> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int effect = 0;
	private int height = 0;

	/**
	 * RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, which halves the memory
	 * of each cached bitmap. z1 is shown while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.z1)
			.showImageOnFail(R.drawable.z1).showStubImage(R.drawable.z1).build();
	DisplayImageOptions options1;
	public boolean isShow = false;
	public ArrayList<String> ids = new ArrayList<String>();

	public NewsdetailAdapterLayout6(Context context, List<Newsdetail> objects,
			int effect) {
		// No screen metrics are read, so any Context works here; the list is simply handed to
		// ArrayAdapter.
		super(context, 0, objects);
		this.effect = effect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.type6_layout, null);

			viewHolder.newsdetailspicture_s = (ImageView) convertView
					.findViewById(R.id.newsdetailspicture_s);

			viewHolder.newsdetailupdatetime_s = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime_s);
			viewHolder.newsdetailtitle_s = (TextView) convertView
					.findViewById(R.id.newsdetailtitle_s);
			viewHolder.newsdetailabstract_s = (TextView) convertView
					.findViewById(R.id.newsdetailabstract_s);
			viewHolder.dj_cs = (TextView) convertView.findViewById(R.id.dj_cs);

			viewHolder.type_6 = (LinearLayout) convertView
					.findViewById(R.id.type_6);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			Newsdetail dynamic = getItem(position);
		
				// Made visible on every bind, before the null check.
				viewHolder.type_6.setVisibility(View.VISIBLE);

				// A null item only makes type_6 visible and sets no text or picture.
				if (dynamic != null) {
					// The publish time is passed through RelativeDateFormat.format rather than
					// shown as stored.
					viewHolder.newsdetailupdatetime_s.setText(RelativeDateFormat
							.format(dynamic.getPubtime()));
					viewHolder.newsdetailtitle_s.setText(dynamic
							.getNewsdetailtitle());
					viewHolder.newsdetailabstract_s.setText(dynamic
							.getNewsdetailabstract());
					ImageLoader.getInstance().displayImage(
							"http://www.newsfeed.example/" + dynamic.getNewsdetailspicture(),
							viewHolder.newsdetailspicture_s, options);
					int apCount = dynamic.getDjApcnt();
					int iosCount = dynamic.getDjIoscnt();
					int wxCount = dynamic.getDjWxcnt();
					int wzCount = dynamic.getDjWzcnt();
					// Example: counts 10, 4, 7 and 0 give 21, which is shown as " 21", with a
					// leading space.
					int dj = apCount + iosCount + wxCount + wzCount;
					viewHolder.dj_cs.setText(" " + dj);
				}

		} catch (Exception e) {
		}
		return convertView;
	}

	public void setSH(ImageView ll_x) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height - 55,
				height - 55);
		ll_x.setLayoutParams(params);

	}

	/**
	 * Holds the six views found at inflation so that recycled rows skip the lookups.
	 */
	class ViewHolder {

		ImageView newsdetailspicture_s;

		TextView newsdetailupdatetime_s;
		TextView newsdetailtitle_s;
		TextView newsdetailabstract_s;
		TextView dj_cs;

		LinearLayout type_6;

	}
}
