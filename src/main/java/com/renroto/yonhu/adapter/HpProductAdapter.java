/*
 * Binds HospitalProduct records into item_product rows. Each row shows the name, abstract, list
 * price struck through and discounted price, and loads the product picture through an
 * AsyncImageTask with the given cache directory. Every bound ImageView is remembered so
 * recycleBitmapCaches can later pass each one to ImageUtils.releaseImageView.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalProduct;
import com.renroto.yonhu.image.ImageUtils;
import com.renroto.yonhu.net.AsyncImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HpProductAdapter extends ArrayAdapter<HospitalProduct> {

	private LayoutInflater mLayoutInflater;
	private File cache;
	/**
	 * Grows on every getView call; recycled rows add their ImageView again, so one view may be
	 * listed several times, and nothing here clears the list.
	 */
	private List<ImageView> ls = new ArrayList<ImageView>();

	public HpProductAdapter(Context context, List<HospitalProduct> arrayList,File cache) {
		super(context, 0, arrayList);
		this.cache = cache;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ViewHolder {
		TextView hpName;
		TextView hpAbstract;
		TextView hpPrice;
		TextView hpDisPrice;
		ImageView hqPic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.item_product, null);
			viewHolder.hpName = (TextView) convertView.findViewById(R.id.hpName);
			viewHolder.hpAbstract = (TextView) convertView
					.findViewById(R.id.hpAbstract);
			viewHolder.hpPrice = (TextView) convertView.findViewById(R.id.hpPrice);
			viewHolder.hpDisPrice = (TextView) convertView
					.findViewById(R.id.hpDisPrice);
			viewHolder.hqPic = (ImageView) convertView
					.findViewById(R.id.hqPic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HospitalProduct ddbean = getItem(position);
		viewHolder.hpName.setText(ddbean.getHpname());
		viewHolder.hpAbstract.setText(ddbean.getHpabstract());
		// Prices are the raw values followed by 元.
		viewHolder.hpPrice.setText(ddbean.getHpprice() + "元");
		// ORs in the strike-through bit so the existing paint flags are kept; setting it again on
		// a recycled view changes nothing.
		viewHolder.hpPrice.getPaint().setFlags(viewHolder.hpPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.hpDisPrice.setText(ddbean.getHpdisprice() + "元");
		String fileurl = ddbean.getHqpic();	
		ls.add(viewHolder.hqPic);
		asyncloadImage(viewHolder.hqPic, "http://www.medsite.example/"
				+ fileurl);
		return convertView;
	}
	
	private void asyncloadImage(ImageView iv_header, String path) {
		// Starts a new task for each call, handing it the target view and the cache directory.
		AsyncImageTask task = new AsyncImageTask(iv_header,cache);
		task.execute(path);
	}

	/**
	 * Walks the whole list, repeated entries included.
	 */
	public void recycleBitmapCaches(){
		for (int del = 0; del < ls.size(); del++) {
			ImageUtils.releaseImageView(ls.get(del));
		}
	}
}
