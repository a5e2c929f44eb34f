/*
 * Binds a list of Hospital records into rows of the item_find_yyy layout for a list view. Both
 * constructors build one shared image-loader option set and work out the logo width from the
 * screen once, so the Context passed in must be an Activity. getView inflates or recycles a row
 * and caches its child views in a ViewHolder tag. It then fills the text, the feature badges and
 * the logo. The isopen string chosen at construction decides, for every row, whether the isopen
 * block is shown.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Hospital;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HospitalSYAdapter extends ArrayAdapter<Hospital> {
	/**
	 * Display options shared by every row: memory and disk caching, RGB_565 bitmaps, and yy_tht
	 * shown while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options;
	private LayoutInflater mLayoutInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Defaults to "0", so rows built through the two-argument constructor hide the isopen block;
	 * only "7" shows it.
	 */
	private String isopen = "0";
	public HospitalSYAdapter(Context context, List<Hospital> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.yy_tht)
				.showImageOnFail(R.drawable.yy_tht)
				.showStubImage(R.drawable.yy_tht).build();
		// Logo width in pixels is a fifth of the screen width minus 37. On a 1080-pixel-wide
		// screen this is 216 - 37 = 179.
		with = getWidth(context) - 37;
		
	}
	/**
	 * Same setup as the two-argument constructor, plus a mode string that getView compares against
	 * "7".
	 */
	public HospitalSYAdapter(Context context, List<Hospital> arrayList,String isopen) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.yy_tht)
				.showImageOnFail(R.drawable.yy_tht)
				.showStubImage(R.drawable.yy_tht).build();
		this.isopen = isopen;
		with = getWidth(context) - 37;
	}
/**
 * Written by both constructors and read in getView for the logo size.
 */
private int with = 0;
	/**
	 * Casts the context to Activity, so a non-Activity context throws ClassCastException here.
	 * Integer division drops the remainder: 1080 gives 216, and 1079 gives 215.
	 */
	public int getWidth(Context context) {
		WindowManager wm = (WindowManager) ((Activity) context)
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width / 5;
	}

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups; it is stored as
	 * the row's tag.
	 */
	class ViewHolder {
		TextView item_name_yy;
		ImageView item_imageview_yy;
		TextView text_msg_yy;
		TextView text_msg2_yy;
		TextView distance;
		TextView alive;
		TextView phone;
		TextView t_gh;
		TextView t_jf;
		TextView t_jc;
		TextView t_zx;
		TextView yy_mz;
		TextView waitstat;
		LinearLayout isopen;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder attached; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_find_yyy, null);
			viewHolder.item_name_yy = (TextView) convertView
					.findViewById(R.id.item_name_yy);
			viewHolder.text_msg_yy = (TextView) convertView
					.findViewById(R.id.text_msg_yy);
			viewHolder.text_msg2_yy = (TextView) convertView
					.findViewById(R.id.text_msg2_yy);
			viewHolder.item_imageview_yy = (ImageView) convertView
					.findViewById(R.id.item_imageview_yy);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.alive = (TextView) convertView.findViewById(R.id.alive);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);

			viewHolder.t_gh = (TextView) convertView.findViewById(R.id.t_gh);
			viewHolder.t_jf = (TextView) convertView.findViewById(R.id.t_jf);
			viewHolder.t_jc = (TextView) convertView.findViewById(R.id.t_jc);
			viewHolder.t_zx = (TextView) convertView.findViewById(R.id.t_zx);
			viewHolder.yy_mz = (TextView) convertView.findViewById(R.id.yy_mz);
			viewHolder.waitstat = (TextView) convertView
					.findViewById(R.id.waitstat);
			viewHolder.isopen = (LinearLayout) convertView.findViewById(R.id.isopen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Hospital ddbean = getItem(position);
		if (ddbean != null) {
			viewHolder.item_name_yy.setText(ddbean.getName());
			// Without a level bean the text falls back to a fixed label, so a recycled row never
			// keeps the previous hospital's level.
			if(ddbean.getHospitalLevelBean()!=null){
				viewHolder.text_msg_yy.setText(ddbean.getHospitalLevelBean().getHospitalLevelName());
			}else{
				viewHolder.text_msg_yy.setText("未知级别");
			}
			
			// String concatenation turns null into "null", so both a null address and the literal
			// text "null" show as a single space.
			if ("null".equals("" + ddbean.getAddress())) {
				viewHolder.text_msg2_yy.setText(" ");
			} else {
				viewHolder.text_msg2_yy.setText("" + ddbean.getAddress());
			}
			if ("null".equals("" + ddbean.getPhone())) {
				viewHolder.phone.setText(" ");
			} else {
				// The phone gets a leading space, in line with the single space shown for null.
				viewHolder.phone.setText(" " + ddbean.getPhone());
			}
			
			// Both branches set visibility because a recycled row keeps whatever its last binding
			// left.
			if("7".equals(isopen)){
				viewHolder.isopen.setVisibility(View.VISIBLE);
			}else{
				viewHolder.isopen.setVisibility(View.GONE);
			}
			viewHolder.distance.setText(ddbean.getDistance() + "km");

			// Each badge uses gh_w when its flag is on and gh_wx otherwise; setting both cases
			// keeps recycled rows from showing stale badges. A null Short counts as off.
			if (ddbean.getPayonlinestat() != null&&ddbean.getPayonlinestat().shortValue() == 1) {//线上付款
				viewHolder.t_jf.setBackgroundResource(R.drawable.gh_w);
			}else{
				viewHolder.t_jf.setBackgroundResource(R.drawable.gh_wx);
			}
			
			if (ddbean.getReportstat() != null&&ddbean.getReportstat().shortValue() == 1) {//线上查看报告
				viewHolder.t_jc.setBackgroundResource(R.drawable.gh_w);
			}else{
				viewHolder.t_jc.setBackgroundResource(R.drawable.gh_wx);
			}
			
			if (ddbean.getIsinterrogation() != null&&ddbean.getIsinterrogation().shortValue() == 1) {
				viewHolder.t_zx.setBackgroundResource(R.drawable.gh_w);
			}else{
				viewHolder.t_zx.setBackgroundResource(R.drawable.gh_wx);
			}
			
			// HasRegConfirm and Waitstat are compared as strings, so only exactly "1" turns these
			// badges on.
			if (ddbean.getHasRegConfirm() != null&&"1".equals(ddbean.getHasRegConfirm())) {//消息提醒
				viewHolder.t_gh.setBackgroundResource(R.drawable.gh_w);
			}else{
				viewHolder.t_gh.setBackgroundResource(R.drawable.gh_wx);
			}
			
			if(ddbean.getWaitstat()!=null&&"1".equals(ddbean.getWaitstat())){
				viewHolder.waitstat.setBackgroundResource(R.drawable.gh_w);
			}else{
				viewHolder.waitstat.setBackgroundResource(R.drawable.gh_wx);
			}
			
			// Uses the same online-payment flag as t_jf, so these two badges always match.
			if (ddbean.getPayonlinestat() != null&&ddbean.getPayonlinestat().shortValue() == 1) {//门诊缴费
				viewHolder.yy_mz.setBackgroundResource(R.drawable.gh_w);
			}else{
				viewHolder.yy_mz.setBackgroundResource(R.drawable.gh_wx);
			}
		}
		// The logo box is the width by two thirds of the width, using integer division: 179 gives
		// 179 by 119.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with,
				with * 2 / 3);
		viewHolder.item_imageview_yy.setLayoutParams(params);
		// The logo path is appended to a fixed host; a null path becomes the text "null" in the
		// URL.
		imageLoader.displayImage("http://www.medsite.example/"
				+ ddbean.getHospitallogurl(), viewHolder.item_imageview_yy,
				options);
		return convertView;
	}
}
