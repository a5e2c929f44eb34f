/*
 * Fills a grid or list with photos from PhotoBean paths, one ImageView per image_item row. Each is
 * loaded by an AsyncImageTask with the given cache directory. Bound views are collected so
 * recycleBitmapCaches can pass each one to ImageUtils.releaseImageView.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renroto.R;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.image.ImageUtils;
import com.renroto.yonhu.net.AsyncImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends ArrayAdapter<PhotoBean> {
	/**
	 * Static, so one map is shared by every instance and lives as long as the class.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
	private LayoutInflater mLayoutInflater;
	/**
	 * Appended to on every bind; recycled rows add the same ImageView again, and nothing here
	 * removes entries.
	 */
	private List<ImageView> ls = new ArrayList<ImageView>();
	private File cache;
	public ImageAdapter(Context context, List<PhotoBean> arraylist,File cache) {
		super(context, 0, arraylist);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cache = cache;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup viewgroup){
		ViewHolder viewholder;
		if(convertView==null){
			convertView = mLayoutInflater.inflate(R.layout.image_item, null);
			viewholder = new ViewHolder();
			viewholder.photo = (ImageView)convertView.findViewById(R.id.photo);
			convertView.setTag(viewholder);
		}else{
			viewholder =(ViewHolder) convertView.getTag();
		}
		PhotoBean pb = getItem(position);
		String fileurl = pb.getPhotoPath();
		ls.add(viewholder.photo);
		// The photo path is appended to a fixed host; a null path becomes "null" in the URL.
		asyncloadImage(viewholder.photo, "http://www.medsite.example/"+fileurl);
		return convertView;
	}
	
	class ViewHolder{
		ImageView photo;
	}
	private void asyncloadImage(ImageView iv_header, String path) {
		// Starts a new task for each call with this row's view and the cache directory.
		AsyncImageTask task = new AsyncImageTask(-1, iv_header,cache);
		task.execute(path);
	}
	
	/**
	 * Releases every recorded view, repeats included.
	 */
	public void recycleBitmapCaches(){
		for (int del = 0; del < ls.size(); del++) {
			ImageUtils.releaseImageView(ls.get(del));
		}
	}
}
