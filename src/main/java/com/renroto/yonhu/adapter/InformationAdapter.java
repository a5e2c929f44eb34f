/*
 * Binds article entries into recycled list rows through a view holder, showing each article's
 * title, date, click count and icon, plus a checkbox for picking several articles. Picks are kept
 * in the public ids list as string forms of article ids rather than positions, so they survive
 * scrolling and row reuse. The public isShow flag is read only while a row is bound, so a caller
 * that changes it must have the list rebind its rows before the checkboxes appear or vanish.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Information;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends ArrayAdapter<Information.ArticleListEntity> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * No memory or disc caching, RGB_565 bitmaps to halve pixel memory, and the default image for
	 * an empty URI, a failed load and the wait while loading.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image)
			.showStubImage(R.drawable.default_image).build();

	public boolean isShow = false;
	/**
	 * Ids as strings, so membership checks and removal compare by string equality: "42" added once
	 * for article 42.
	 */
	public ArrayList<String> ids = new ArrayList<String>();

	public InformationAdapter(Context context, List<Information.ArticleListEntity> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_information, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.pubdate = (TextView) convertView
					.findViewById(R.id.pubdate);
			viewHolder.click = (TextView) convertView.findViewById(R.id.click);
			viewHolder.list_ico = (ImageView) convertView
					.findViewById(R.id.list_ico);
			viewHolder.vid_img = (ImageView) convertView
					.findViewById(R.id.vid_img);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {

		final Information.ArticleListEntity article = getItem(position);
		viewHolder.title.setText(article.getTitle());
		viewHolder.pubdate.setText(article.getPubdate());
		viewHolder.click.setText(article.getClick() + "点击");
		imageLoader.displayImage(article.getList_ico(), viewHolder.list_ico,
				options);
		// A recycled row carries the previous article's checkbox state, so it is reset from ids on
		// every bind.
		viewHolder.checkbox.setChecked(ids.contains(""+ article.getId()));
		// Only user taps reach a click listener, so the programmatic setChecked above cannot
		// change ids.
		viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles membership: the first tap on article 42 adds "42", the second removes
				// it.
				if(!ids.contains(""+ article.getId())){
					ids.add(""+ article.getId());
				}else{
					ids.remove(""+ article.getId());
				}
			}
		});
		} catch (Exception e) {
			// Any bind failure blanks the row, cancels a pending image load so a late bitmap
			// cannot land in this reused view, and drops the listener so a tap cannot toggle a
			// stale article's id.
			Log.e("InformationAdapter", "bind failed at position " + position, e);
			viewHolder.title.setText("");
			viewHolder.pubdate.setText("");
			viewHolder.click.setText("");
			imageLoader.cancelDisplayTask(viewHolder.list_ico);
			viewHolder.list_ico.setImageResource(R.drawable.default_image);
			viewHolder.checkbox.setOnClickListener(null);
			viewHolder.checkbox.setChecked(false);
		}
		// Runs after both paths, so the checkbox follows isShow even when binding failed.
		viewHolder.checkbox.setVisibility(isShow?View.VISIBLE:View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView pubdate;
		TextView click;
		ImageView list_ico;
		ImageView vid_img;
		CheckBox checkbox;
	}
}
