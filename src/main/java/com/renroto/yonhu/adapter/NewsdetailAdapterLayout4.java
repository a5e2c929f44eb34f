/*
 * Binds Newsdetail items into rows of type4_layout that show only a publish time and an
 * HTML-parsed title. getView inflates the row once, keeps the two text views and the type_4
 * container in a ViewHolder stored as the view tag, and refills them on every call. The
 * constructor reads the screen width through the Activity to set the height field that setSH
 * reads.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Newsdetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsdetailAdapterLayout4 extends ArrayAdapter<Newsdetail> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int effect = 0;
	private int height = 0;

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image)
			.showStubImage(R.drawable.default_image).build();
	DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.find_pic)
			.showImageOnFail(R.drawable.find_pic)
			.showStubImage(R.drawable.find_pic).build();
	public boolean isShow = false;
	public ArrayList<String> ids = new ArrayList<String>();

	public NewsdetailAdapterLayout4(Context context, List<Newsdetail> objects,
			int effect) {
		super(context, 0, objects);
		this.effect = effect;
		// The context must be an Activity, or the cast below throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int screenWidth = dm.widthPixels;
		// Example: a 1080-pixel screen gives 360, so setSH would size a view to 305 pixels square.
		height = screenWidth / 3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows reuse the holder from their tag, so findViewById runs once per inflated
		// row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.type4_layout, null);
			viewHolder.newsdetailupdatetime_t = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime_t);
			viewHolder.newsdetailtitle_t = (TextView) convertView
					.findViewById(R.id.newsdetailtitle_t);

			viewHolder.type_4 = (LinearLayout) convertView
					.findViewById(R.id.type_4);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}	

		try {
			Newsdetail dynamic = getItem(position);

				// Made visible on every bind, whatever the item holds.
				viewHolder.type_4.setVisibility(View.VISIBLE);
				// A null item makes getPubtime throw. The exception is caught below, and the view
				// is returned with the text it already had.
				viewHolder.newsdetailupdatetime_t
						.setText(dynamic.getPubtime());

				// A null title clears the text view. A non-null one is parsed as HTML.
				if (dynamic.getNewsdetailtitle() != null) {
					viewHolder.newsdetailtitle_t.setText(Html.fromHtml(dynamic
							.getNewsdetailtitle()));
				} else {
					viewHolder.newsdetailtitle_t.setText("");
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

	class ViewHolder {

		TextView newsdetailupdatetime_t;
		TextView newsdetailtitle_t;

		LinearLayout type_4;

	}
}
