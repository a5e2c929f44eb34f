/*
 * Shows a list of news categories in one of two row styles chosen by the effect value: 3 gives a
 * text row with name, description and small icon, and any other value gives a row holding only a
 * large icon. The constructor prepares the image cache folder, two loader option sets and a
 * big-icon height of one third of the screen width. getView inflates item_newstype once per
 * recycled row, applies that height, and then switches the two sections for each item. setEffect
 * changes the style only for rows bound afterwards.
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

public class NewsTypeAdapter extends ArrayAdapter<Newstype> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options, options1;
	private int height = 0;
	private List<Newstype> objects;
	private int effect = 0;
	public boolean isShow;
	private File cache = new File(Constants.BASE_IMAGE_CACHE, "cache");

	public ArrayList<String> ids;

	/**
	 * The context must be an Activity, because the constructor reads the screen width through its
	 * window manager.
	 */
	@SuppressWarnings("deprecation")
	public NewsTypeAdapter(Context context, List<Newstype> objects, int type) {
		super(context, 0, objects);
		// mkdirs also creates any missing parent folders under the base image cache directory.
		if (!cache.exists()) {
			cache.mkdirs();
		}
		this.objects = objects;
		this.effect = type;
		// Both option sets keep images in memory and on disk and show one drawable while loading,
		// for an empty URI and on failure; options serves small icons and options1 big icons.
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

		// Integer division, so a 1080-pixel-wide screen gives a 360-pixel icon height, and a
		// 1081-pixel one also gives 360.
		height = displayWidth / 3;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	/**
	 * Returns the same list given to the constructor, which ArrayAdapter also uses as its data, so
	 * edits to it show after notifyDataSetChanged.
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
					R.layout.item_newstype, null);

			viewHolder.newstypename = (TextView) convertView
					.findViewById(R.id.newstypename);
			viewHolder.describe = (TextView) convertView
					.findViewById(R.id.describe);
			viewHolder.newstypeiconsmall = (ImageView) convertView
					.findViewById(R.id.newstypeiconsmall);
			viewHolder.newstypeiconbig=(ImageView) convertView
					.findViewById(R.id.newstypeiconbig);
			viewHolder.type_1 = (LinearLayout) convertView
					.findViewById(R.id.type_1);
			viewHolder.type_2 = (LinearLayout) convertView
					.findViewById(R.id.type_2);
			// The height is applied only at inflation; recycled rows keep these layout params.
			setSH(viewHolder.newstypeiconbig);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any failure while binding is dropped silently, and the row is returned as far as it was
		// bound.
		try{
			Newstype dynamic = getItem(position);
			// Each branch sets both sections' visibility, because a recycled row may come from the
			// other style; effect 4 and any other value take the same path.
			if(effect==3){
				viewHolder.type_1.setVisibility(View.VISIBLE);
				viewHolder.type_2.setVisibility(View.GONE);
				viewHolder.newstypename.setText(dynamic.getNewstypename());
				viewHolder.describe.setText(dynamic.getDescribe());
				imageLoader.getInstance().displayImage(
						"http://www.clinic-portal.example/"
								+ dynamic.getNewstypeiconsmall(), viewHolder.newstypeiconsmall, options);
			}else if(effect==4){
				viewHolder.type_2.setVisibility(View.VISIBLE);
				viewHolder.type_1.setVisibility(View.GONE);
				imageLoader.getInstance().displayImage("http://www.clinic-portal.example/"
								+ dynamic.getNewstypeiconbig(), viewHolder.newstypeiconbig,options1);
			}else{
				viewHolder.type_2.setVisibility(View.VISIBLE);
				viewHolder.type_1.setVisibility(View.GONE);
				imageLoader.getInstance().displayImage("http://www.clinic-portal.example/"
								+ dynamic.getNewstypeiconbig(), viewHolder.newstypeiconbig,options1);
			}
		}catch (Exception e) {
		}
		
		return convertView;
	}
	/**
	 * Makes the view fill its parent's width with a height of one third of the screen width;
	 * FILL_PARENT is the older name for MATCH_PARENT.
	 */
	public void setSH(ImageView ll_x){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				height);
		ll_x.setLayoutParams(params);
	}
	class ViewHolder {
		private TextView newstypename,describe;
		private ImageView newstypeiconsmall,newstypeiconbig;
		private LinearLayout type_1,type_2;
	}

}
