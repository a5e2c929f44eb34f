/*
 * Shows news categories in a single text row style: name, description and a small icon loaded by
 * appending the item's icon path to a fixed server prefix. The constructor is set up like
 * NewsTypeAdapter's, with the cache folder, two option sets and a height of one third of the
 * screen width. getView, however, inflates type1_layout and always binds the text row, whatever
 * effect holds.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Newstype;
import com.renroto.yonhu.config.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsTypeAdapterLayout1 extends ArrayAdapter<Newstype> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options, options1;
	private int height = 0;
	private List<Newstype> objects;
	private int effect = 0;
	public boolean isShow;
	private File cache = new File(Constants.BASE_IMAGE_CACHE, "cache");

	public ArrayList<String> ids;

	/**
	 * Needs an Activity context, since the screen width is read through its window manager.
	 */
	@SuppressWarnings("deprecation")
	public NewsTypeAdapterLayout1(Context context, List<Newstype> objects, int type) {
		super(context, 0, objects);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		this.objects = objects;
		this.effect = type;
		// Both sets cache in memory and on disk and use one drawable for loading, empty URI and
		// failure; getView loads the small icon with options.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.showStubImage(R.drawable.default_image).build();

		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.loadg_y)
				.showImageOnFail(R.drawable.loadg_y)
				.showStubImage(R.drawable.loadg_y).build();

		isShow = false;
		ids = new ArrayList<String>();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int displayWidth = dm.widthPixels;

		// For example, a screen 720 pixels wide gives a height of 240.
		height = displayWidth / 3;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	/**
	 * Returns the same list ArrayAdapter uses as its data, so edits to it show after
	 * notifyDataSetChanged.
	 */
	public List<Newstype> getObjectsList() {
		return objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.type1_layout, null);

			viewHolder.newstypename = (TextView) convertView
					.findViewById(R.id.newstypename);
			viewHolder.describe = (TextView) convertView
					.findViewById(R.id.describe);
			viewHolder.newstypeiconsmall = (ImageView) convertView
					.findViewById(R.id.newstypeiconsmall);
			viewHolder.type_1 = (LinearLayout) convertView
					.findViewById(R.id.type_1);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Failures during binding are swallowed, and the row is returned as far as it got.
		try{
			Newstype dynamic = getItem(position);
			// The name, the description and the icon are set on every bind, so a recycled row
			// needs no reset.
			viewHolder.newstypename.setText(dynamic.getNewstypename());
			viewHolder.describe.setText(dynamic.getDescribe());
			imageLoader.getInstance().displayImage(
					"http://www.clinic-portal.example/"
							+ dynamic.getNewstypeiconsmall(), viewHolder.newstypeiconsmall, options);
		}catch (Exception e) {
		}
		
		return convertView;
	}
	/**
	 * Gives the view full width and a height of one third of the screen width; getView in this
	 * class does not apply it.
	 */
	public void setSH(ImageView ll_x){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				height);
		ll_x.setLayoutParams(params);
	}
	class ViewHolder {
		private TextView newstypename,describe;
		private ImageView newstypeiconsmall;
		private LinearLayout type_1;
	}

}
