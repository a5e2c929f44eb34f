/*
 * Binds a list of message records into chat-style rows, each shown either as a user bubble or a
 * doctor bubble. getView inflates newsmsg_item only when no recycled row is offered, caches its
 * child views in a ViewHolder stored as the row tag, then hides every bubble part and reveals only
 * the ones that the record's type and content type select. Avatars and pictures are fetched
 * through the shared ImageLoader singleton by appending the record's path to a fixed server
 * prefix. Tapping a bound picture starts ShowImaDialog with that picture as a one-item list, and
 * the two clear methods empty the loader's caches.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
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

public class NewsSystemAdapter extends ArrayAdapter<UserInterrogationRecord> {
	private LayoutInflater mLayoutInflater;
	/**
	 * Kept for the click handlers, which cast it to Activity to start the viewer, so the adapter
	 * must be built with an Activity context.
	 */
	private Context Mcontext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Each option set uses one drawable as the placeholder while loading, for an empty URI and on
	 * failure: options is for user avatars, options1 for doctor avatars and options2 for message
	 * pictures.
	 */
	DisplayImageOptions options, options1, options2;
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public NewsSystemAdapter(Context Context, List<UserInterrogationRecord> objects) {
		super(Context, 0, objects);
		Mcontext = Context;
		mLayoutInflater = (LayoutInflater) Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Memory caching is off and disk caching on, so each redisplay decodes from the disk
		// cache; RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.tx).showImageOnFail(R.drawable.tx)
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The lookups run once per inflated row and the holder is reused after that, so the layout
		// must contain all twelve ids.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the root's layout_ attributes from the XML are
			// not applied.
			convertView = mLayoutInflater.inflate(R.layout.newsmsg_item, null);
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
		// Any exception while binding is logged, and the row is returned as bound so far.
		try {

			// A recycled row keeps the visibility left by its previous record, so every bubble and
			// content view is hidden before the current record turns on its own; without this a
			// doctor row could still show a stale user picture.
			viewHolder.user_l.setVisibility(View.GONE);
			viewHolder.doctor_l.setVisibility(View.GONE);
			viewHolder.user_text.setVisibility(View.GONE);
			viewHolder.doctor_yy.setVisibility(View.GONE);
			viewHolder.user_img.setVisibility(View.GONE);
			viewHolder.doctor_text.setVisibility(View.GONE);
			viewHolder.user_yy.setVisibility(View.GONE);
			viewHolder.doctor_img.setVisibility(View.GONE);

			// Type "2" selects the user side and "1" the doctor side; the value is turned into a
			// string first, so an Integer 2 compares as "2", while a null type becomes "null",
			// matches neither branch and leaves both bubbles hidden.
			if ("2".equals(bean.getType() + "")) {// 判断发送者

				viewHolder.user_name.setText(bean.getUsername());
				// getInstance is static, so this is the same singleton as the field; the avatar
				// shows the placeholder from options until the download finishes.
				imageLoader.getInstance().displayImage(
						"http://www.clinic-portal.example/"
								+ bean.getUserurl(),
						viewHolder.user_tx, options);
				viewHolder.user_l.setVisibility(View.VISIBLE);

				// Content type "1" shows text and "2" loads a picture from getPictureids; other
				// values show no content in the bubble.
				if ("1".equals(bean.getConttype() + "")) {// 判断发送类型
					viewHolder.user_text.setText(bean.getContent());
					viewHolder.user_text.setVisibility(View.VISIBLE);
				} else if ("2".equals(bean.getConttype() + "")) {// 判断发送类型
					imageLoader.getInstance().displayImage(
							"http://www.clinic-portal.example/"
									+ bean.getPictureids(),
							viewHolder.user_img, options2);
					viewHolder.user_img.setVisibility(View.VISIBLE);
				} else if ("3".equals(bean.getConttype() + "")) {// 判断发送类型
					
				}

			} else if ("1".equals(bean.getType() + "")) {
				

				viewHolder.doctor_l.setVisibility(View.VISIBLE);
				imageLoader.getInstance().displayImage(
						"http://www.clinic-portal.example/"
								+ bean.getDoctorurl(),
						viewHolder.doctor_tx, options1);
				viewHolder.doctor_name.setText(bean.getDoctorname());

				if ("1".equals(bean.getConttype() + "")) {// 判断发送类型
					viewHolder.doctor_text.setText(bean.getContent());
					viewHolder.doctor_text.setVisibility(View.VISIBLE);
				} else if ("2".equals(bean.getConttype() + "")) {// 判断发送类型
					imageLoader.getInstance().displayImage(
							"http://www.clinic-portal.example/"
									+ bean.getPictureids(),
							viewHolder.doctor_img, options2);
					viewHolder.doctor_img.setVisibility(View.VISIBLE);
				} else if ("3".equals(bean.getConttype() + "")) {// 判断发送类型
			
				}

			}

			// Listeners are reset on every bind so they capture this row's record, not the one the
			// recycled view showed before; a GONE view gets no taps, so only a visible picture
			// opens the viewer.
			viewHolder.user_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The viewer gets a one-entry list holding only this record's picture path,
					// with an empty name, and opens at index 0.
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
				public void onClick(View v) {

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
			Log.e("NewsSystemAdapter", "Failed to bind row " + position, e);
		}

		return convertView;
	}

	class ViewHolder {
		TextView user_text, doctor_text, user_name, doctor_name;
		ImageView user_img, doctor_img, user_yy, doctor_yy, user_tx, doctor_tx;
		LinearLayout user_l, doctor_l;
	}

	/**
	 * These act on the ImageLoader singleton, so they clear images cached for every screen that
	 * uses it, not just this list.
	 */
	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	public void clearDiscCache() {
		imageLoader.clearDiscCache();
	}
}
