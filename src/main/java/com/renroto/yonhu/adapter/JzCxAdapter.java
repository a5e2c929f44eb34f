/*
 * Lists patient cards in rows whose root view is a CustomListItem, handing each row the ListView
 * and its current position. Each checkbox is tagged with its position so code reading the tag can
 * map it back to an item. The card number block shows only when the card number is neither empty
 * nor null.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.view.CustomListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class JzCxAdapter extends ArrayAdapter<UserCardsInfo> {

	private LayoutInflater mLayoutInflater;
	DisplayImageOptions options;
	private Context mcontext;

	/**
	 * Passed on to every row through setFragment.
	 */
	ListView select_jz;

	public JzCxAdapter(Context context, List<UserCardsInfo> arrayList,
			ListView select_jz) {
		super(context, 0, arrayList);

		this.mcontext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.no_doctor)
				.showImageOnFail(R.drawable.no_doctor)
				.showStubImage(R.drawable.no_doctor).build();

		this.select_jz = select_jz;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_jzcx_item, null);
			viewHolder.JzId = (TextView) convertView.findViewById(R.id.JzId);
			viewHolder.cardId = (TextView) convertView
					.findViewById(R.id.cardId);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.patienttelephone = (TextView) convertView
					.findViewById(R.id.patienttelephone);
			viewHolder.check = (CheckBox) convertView.findViewById(R.id.checks);
			viewHolder.jz_k = (LinearLayout) convertView.findViewById(R.id.jz_k);

			// The activity_jzcx_item layout's root must be a CustomListItem; the cast is done
			// once, at inflation.
			viewHolder.customListItem = (CustomListItem) convertView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserCardsInfo ddbean = getItem(position);

		try {
			// Recycled rows change position, so the ListView and position are set again on every
			// bind.
			viewHolder.customListItem.setFragment(select_jz);
			viewHolder.customListItem.setPostiton(position);
			viewHolder.cardId.setText(ddbean.getPatientidcardno());
			viewHolder.patienttelephone.setText(ddbean.getPatienttelephone());
			// Concatenating null with "" gives "null", so the second check catches a null number
			// as well as a literal "null": null or "" hides the block, "A123" shows it.
			if (!"".equals(ddbean.getMedicareno())
					&& !"null".equals("" + ddbean.getMedicareno())) {
				viewHolder.jz_k.setVisibility(View.VISIBLE);
			} else {
				viewHolder.jz_k.setVisibility(View.GONE);
			}
			viewHolder.JzId.setText(ddbean.getMedicareno());
			// The tag holds the position as an Integer.
			viewHolder.check.setTag(position);
			// Any exception while binding is swallowed, leaving the remaining fields as they were.
			viewHolder.name.setText(ddbean.getPatientname());

		} catch (Exception e) {
		}
		return convertView;

	}

	class ViewHolder {// 这只是一个容器，减少资源查找，提高效率的
		TextView name;
		TextView JzId;
		TextView cardId;
		TextView patienttelephone;
		CheckBox check;
		CustomListItem customListItem;
		LinearLayout jz_k;
	}
}
