/*
 * Renders a consultation chat in which each record is either a user message or a doctor message,
 * shown as text or an image, with avatars fetched by the shared ImageLoader. getView first hides
 * both bubbles and all content views, then reveals only the side and content kind chosen by the
 * record's type and content type. Tapping a picture opens ShowImaDialog with a one-item photo
 * list. Three option sets give different placeholder images for user avatars, doctor avatars and
 * pictures, and the two clear methods empty the loader's memory or disc cache.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.ShowImaDialog;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.bean.UserInterrogationRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MfMsgAdapter extends ArrayAdapter<UserInterrogationRecord> {
	private LayoutInflater mLayoutInflater;
	/**
	 * options serves user avatars, options1 doctor avatars and options2 message pictures; all
	 * three cache on disc but not in memory and decode as RGB_565.
	 */
	DisplayImageOptions options, options1, options2;
	/**
	 * getInstance returns the process-wide loader, so the clear methods below affect every screen
	 * that uses it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context Mcontext;
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public MfMsgAdapter(Context context, List<UserInterrogationRecord> objects) {
		super(context, 0, objects);
		this.Mcontext = context;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.tx)
				.showImageOnFail(R.drawable.tx)
				.showStubImage(R.drawable.tx).build();

		options1 = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.yy_tx)
				.showImageOnFail(R.drawable.yy_tx)
				.showStubImage(R.drawable.yy_tx).build();

		options2 = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.signin_local_gallry)
				.showImageOnFail(R.drawable.signin_local_gallry)
				.showStubImage(R.drawable.signin_local_gallry).build();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its twelve views are looked up once; a recycled row takes them
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.mfmsg_item, null);
			viewHolder.user_text = (TextView) convertView
					.findViewById(R.id.user_text);
			viewHolder.user_img = (ImageView) convertView
					.findViewById(R.id.user_img);
			viewHolder.user_yy = (ImageView) convertView
					.findViewById(R.id.user_yy);
			viewHolder.user_l = (LinearLayout) convertView
					.findViewById(R.id.user_l);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.doctor_name = (TextView) convertView
					.findViewById(R.id.doctor_name);
			viewHolder.doctor_text = (TextView) convertView
					.findViewById(R.id.doctor_text);
			viewHolder.doctor_img = (ImageView) convertView
					.findViewById(R.id.doctor_img);
			viewHolder.doctor_yy = (ImageView) convertView
					.findViewById(R.id.doctor_yy);
			viewHolder.doctor_l = (LinearLayout) convertView
					.findViewById(R.id.doctor_l);
			viewHolder.user_tx = (ImageView) convertView
					.findViewById(R.id.user_tx);
			viewHolder.doctor_tx = (ImageView) convertView
					.findViewById(R.id.doctor_tx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserInterrogationRecord bean = getItem(position);
		// Recycled rows keep the visibility left by their previous record, so every bubble and
		// content view is hidden first and the branches below reveal only what this record needs;
		// any exception in this block is ignored.
		try {
			/**
			 * 1:医生 2:用户
			 */
			viewHolder.user_l.setVisibility(View.GONE);
			viewHolder.doctor_l.setVisibility(View.GONE);
			viewHolder.user_text.setVisibility(View.GONE);
			viewHolder.doctor_yy.setVisibility(View.GONE);
			viewHolder.user_img.setVisibility(View.GONE);
			viewHolder.doctor_text.setVisibility(View.GONE);
			viewHolder.user_yy.setVisibility(View.GONE);
			viewHolder.doctor_img.setVisibility(View.GONE);
			// Appending an empty string lets the comparison work whether getType returns a number
			// or a string; for example type 2 with content type 2 shows the user bubble, avatar
			// and picture, and any type other than 1 or 2 leaves both bubbles hidden.
			if ("2".equals(bean.getType() + "")) {
				viewHolder.user_name.setText(bean.getUsername());
				// The avatar address is the fixed base followed by the user's url value.
				imageLoader.displayImage("http://www.health-app.example/"
						+ bean.getUserurl(), viewHolder.user_tx, options);
				viewHolder.user_l.setVisibility(View.VISIBLE);
				if ("1".equals(bean.getConttype() + "")) {// 文字
					viewHolder.user_text.setText(bean.getContent());
					viewHolder.user_text.setVisibility(View.VISIBLE);
				} else if ("2".equals(bean.getConttype() + "")) {// 图片
					imageLoader.displayImage("http://www.health-app.example/"
							+ bean.getPictureids(), viewHolder.user_img,
							options2);
					viewHolder.user_img.setVisibility(View.VISIBLE);
				} else if ("3".equals(bean.getConttype() + "")) {// 语音

				}
			} else if ("1".equals(bean.getType() + "")) {
				// The doctor branch mirrors the user branch with the doctor's name, avatar and
				// options1.
				viewHolder.doctor_l.setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://www.health-app.example/"
						+ bean.getDoctorurl(), viewHolder.doctor_tx, options1);
				viewHolder.doctor_name.setText(bean.getDoctorname());
				if ("1".equals(bean.getConttype() + "")) {// 文字
					viewHolder.doctor_text.setText(bean.getContent());
					viewHolder.doctor_text.setVisibility(View.VISIBLE);
				} else if ("2".equals(bean.getConttype() + "")) {
					imageLoader.displayImage("http://www.health-app.example/"
							+ bean.getPictureids(), viewHolder.doctor_img,
							options2);
					viewHolder.doctor_img.setVisibility(View.VISIBLE);
				} else if ("3".equals(bean.getConttype() + "")) {// 语音

				}
			}
			// Both image listeners are set on every bind and capture this row's record, but a view
			// hidden with GONE gets no taps, so only the picture on the visible side responds.
			viewHolder.user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The viewer receives a one-element list under "pba", with an empty name and
					// the picture value as path, and starts at index 0 under "position".
					ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
					PhotoBean pb = new PhotoBean();
					pb.setPhotoName("");
					pb.setPhotoPath(bean.getPictureids());
					pba.add(pb);
					Intent intent = new Intent(Mcontext, ShowImaDialog.class);
					intent.putExtra("pba", pba);
					intent.putExtra("position", 0);
					((Activity) Mcontext).startActivity(intent);
				}
			});
			viewHolder.doctor_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
					PhotoBean pb = new PhotoBean();
					pb.setPhotoName("");
					pb.setPhotoPath(bean.getPictureids());
					pba.add(pb);
					Intent intent = new Intent(Mcontext, ShowImaDialog.class);
					intent.putExtra("pba", pba);
					intent.putExtra("position", 0);
					((Activity) Mcontext).startActivity(intent);
				}
			});
		} catch (Exception e) {

		}
		return convertView;
	}

	class ViewHolder {
		TextView user_text, user_name, doctor_name, doctor_text;
		ImageView user_img, user_yy, doctor_img, doctor_yy, user_tx, doctor_tx;
		LinearLayout user_l, doctor_l;
	}


	/**
	 * Drops decoded bitmaps held in memory by the shared loader.
	 */
	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	/**
	 * Deletes the files the shared loader has cached on disc, which all three option sets write
	 * to.
	 */
	public void clearDiscCache() {
		imageLoader.clearDiscCache();
	}

}
