/*
 * Binds Newsdetail items into rows of type35_layout, where each item's classify value picks either
 * a three-picture grid section or a text section with one picture. getView inflates a row once,
 * caches its children in a ViewHolder on the view tag, and on each bind shows one section and
 * hides the other. Images load through the ImageLoader singleton from a fixed URL prefix joined to
 * the item's stored path. The constructor stores a third of the screen width, and setSH turns it
 * into the square size of the grid pictures.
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
import com.renroto.yonhu.bean.Newsdetailpic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsdetailAdapterLayout35 extends ArrayAdapter<Newsdetail> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int effect = 0;
	private int height = 0;

	/**
	 * Used for the text section's single picture, with default_image as the stub, empty-URI and
	 * failure image. options1 uses find_pic for the grid.
	 */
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

	public NewsdetailAdapterLayout35(Context context, List<Newsdetail> objects,
			int effect) {
		super(context, 0, objects);
		this.effect = effect;
		// The context is cast to Activity, so any other Context throws ClassCastException.
		// Example: a width of 720 gives height 240 and grid pictures 185 pixels square.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int screenWidth = dm.widthPixels;
		height = screenWidth / 3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.type35_layout, null);

			viewHolder.newsdetailtitle = (TextView) convertView
					.findViewById(R.id.newsdetailtitle);
			viewHolder.newsdetailabstract = (TextView) convertView
					.findViewById(R.id.newsdetailabstract);
			viewHolder.newsdetailupdatetime = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime);
			viewHolder.newsdetailspicture = (ImageView) convertView
					.findViewById(R.id.newsdetailspicture);

			viewHolder.newsdetailupdatetime_f = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime_f);
			viewHolder.newsdetailtitle_f = (TextView) convertView
					.findViewById(R.id.newsdetailtitle_f);

			viewHolder.pic_1 = (ImageView) convertView.findViewById(R.id.pic_1);
			viewHolder.pic_2 = (ImageView) convertView.findViewById(R.id.pic_2);
			viewHolder.pic_3 = (ImageView) convertView.findViewById(R.id.pic_3);
			// Sized only at inflation, so recycled rows keep these parameters.
			setSH(viewHolder.pic_1);
			setSH(viewHolder.pic_2);
			setSH(viewHolder.pic_3);

			viewHolder.type_3 = (LinearLayout) convertView
					.findViewById(R.id.type_3);
			viewHolder.type_5 = (LinearLayout) convertView
					.findViewById(R.id.type_5);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}	

		try {
			Newsdetail dynamic = getItem(position);

			// The effect value plays no part here; classify 1 alone chooses the grid. A null item
			// throws at this call, the exception is caught below, and nothing in the row is
			// changed.
			if (dynamic.getNewsdetailclassify() == 1) {
				viewHolder.newsdetailupdatetime_f.setText(dynamic.getPubtime());
				// A null title clears the text view.
				if (dynamic.getNewsdetailtitle() != null) {
					viewHolder.newsdetailtitle_f.setText(Html.fromHtml(dynamic
							.getNewsdetailtitle()));
				} else {
					viewHolder.newsdetailtitle_f.setText("");
				}
				viewHolder.type_3.setVisibility(View.GONE);
				viewHolder.type_5.setVisibility(View.VISIBLE);
				// only the first three pictures are shown
				ImageLoader.getInstance().displayImage(null, viewHolder.pic_1, options1);
				ImageLoader.getInstance().displayImage(null, viewHolder.pic_2, options1);
				ImageLoader.getInstance().displayImage(null, viewHolder.pic_3, options1);
				// Indexes 0, 1 and 2 fill pic_1 to pic_3. At index 3 the method returns the view,
				// which ends the loop.
				for (int i = 0; i < dynamic.getPicList().size(); i++) {
					if (i == 0) {
						ImageLoader.getInstance().displayImage(
								"http://www.newsfeed.example/"
										+ dynamic.getPicList().get(i)
												.getNewsdetailpicsrc(),
								viewHolder.pic_1, options1);
					} else if (i == 1) {
						ImageLoader.getInstance().displayImage(
								"http://www.newsfeed.example/"
										+ dynamic.getPicList().get(i)
												.getNewsdetailpicsrc(),
								viewHolder.pic_2, options1);
					} else if (i == 2) {
						ImageLoader.getInstance().displayImage(
								"http://www.newsfeed.example/"
										+ dynamic.getPicList().get(i)
												.getNewsdetailpicsrc(),
								viewHolder.pic_3, options1);
					} else {
						return convertView;
					}
				}

			} else {
				viewHolder.type_3.setVisibility(View.VISIBLE);
				viewHolder.type_5.setVisibility(View.GONE);
				viewHolder.newsdetailupdatetime.setText(dynamic.getPubtime());
				if (dynamic.getNewsdetailtitle() != null) {
					viewHolder.newsdetailtitle.setText(Html.fromHtml(dynamic
							.getNewsdetailtitle()));
				} else {
					viewHolder.newsdetailtitle.setText("");
				}
				// A null abstract becomes empty text; otherwise the abstract is parsed as HTML.
				viewHolder.newsdetailabstract.setText(dynamic.getNewsdetailabstract() == null ? "" : Html.fromHtml(dynamic
						.getNewsdetailabstract()));
				// Only the text section loads a single picture, using options and its
				// default_image placeholder.
				ImageLoader.getInstance().displayImage(
						"http://www.newsfeed.example/" + dynamic.getNewsdetailspicture(),
						viewHolder.newsdetailspicture, options);
			}

		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Sets a square of height - 55 pixels per side, for example 240 - 55 = 185.
	 */
	public void setSH(ImageView ll_x) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height - 55,
				height - 55);
		ll_x.setLayoutParams(params);

	}

	/**
	 * Caches the views of both sections, so either one can be bound to a recycled row as classify
	 * changes from item to item.
	 */
	class ViewHolder {
		TextView newsdetailtitle;
		TextView newsdetailabstract;
		TextView newsdetailupdatetime;
		ImageView newsdetailspicture;

		TextView newsdetailupdatetime_f;
		TextView newsdetailtitle_f;

		ImageView pic_1, pic_2, pic_3;

		LinearLayout type_3;
		LinearLayout type_5;

	}
}
