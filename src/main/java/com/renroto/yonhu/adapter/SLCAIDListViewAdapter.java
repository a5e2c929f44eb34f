/*
 * Shows SljzkHospital application records. Each row has the hospital name, a status text, an
 * estimated wait time, and delete and apply buttons, and button taps are passed on to two
 * listeners set from outside. The ViewHolder also remembers the background and visibilities a row
 * had when first inflated. The status branches use it to switch between a status-specific look and
 * that original look. setOnAddClickListener and setOnCSClickListener must both be called before
 * any delete or apply tap, because the click handlers call the listeners directly.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.SljzkHospital;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SLCAIDListViewAdapter extends ArrayAdapter<SljzkHospital> {
	private LayoutInflater mLayoutInflater;
	/**
	 * Shared singleton loader used by asyncloadImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	DisplayImageOptions options;
	/**
	 * Both click handlers set this to the tapped row's index. It starts at 1, and the constructor
	 * assigns 1 again.
	 */
	private int selectIndex = 1;
	private boolean isonclick = false;
	private CityOnAddClickListener cityOnAddClickListener;
	private CSOnAddClickListener cSOnAddClickListener;

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public SLCAIDListViewAdapter(Context context, List<SljzkHospital> arrayList) {
		super(context, 0, arrayList);
		this.context = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One drawable serves as the placeholder while loading, for an empty path and on failure.
		// RGB_565 halves memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.sljz_leo).showImageOnFail(R.drawable.sljz_leo).showStubImage(R.drawable.sljz_leo).build();
		selectIndex = 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_listview_slcaid, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);// 医院名称
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.del = (TextView) convertView.findViewById(R.id.del);
			viewHolder.apply = (TextView) convertView.findViewById(R.id.apply);
			// 背景
			viewHolder.bg_layout = (LinearLayout) convertView.findViewById(R.id.bg_layout);
			// These values are captured once at inflation, before any status branch changes the
			// row. So bgDefault and the two visibility defaults hold the layout's own values, not
			// those of a previous item.
			viewHolder.bgDefault = viewHolder.bg_layout.getBackground();
			// 时间
			viewHolder.time_layout = (LinearLayout) convertView.findViewById(R.id.time_layout);
			viewHolder.del_layout = (LinearLayout) convertView.findViewById(R.id.del_layout);
			viewHolder.timeVisDefault = viewHolder.time_layout.getVisibility();
			viewHolder.delVisDefault = viewHolder.del_layout.getVisibility();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SljzkHospital ddbean = getItem(position);

		// If the hospital or its name is null, the name is cleared. A recycled row then never
		// keeps another record's hospital name.
		if (ddbean.getHospital() != null && ddbean.getHospital().getName() != null) {
			viewHolder.name.setText(ddbean.getHospital().getName());
		} else {
			viewHolder.name.setText("");
		}

		// The "0" and "2" branches each set the background, the time layout and the delete layout.
		// Status "1" restores the background and visibilities the row had when inflated.
		if (ddbean.getStatue() != null) {
			if ("0".equals(ddbean.getStatue())) {// 0申领中
				viewHolder.state.setText("申领中...");
				if (ddbean.getHospitalJzkUrl() != null) {
				}
				if (ddbean.getHour() != null) {
					// Example: hour "2" and minute "30" give the text "预计等待时间:2小时30分". When the
					// hour is null, the time text is not written.
					viewHolder.time.setText("预计等待时间:" + ddbean.getHour() + "小时" + ddbean.getMinute() + "分");
				}
				viewHolder.bg_layout.setBackgroundResource(R.drawable.slz_bg_leo);

				viewHolder.time_layout.setVisibility(View.VISIBLE);
				viewHolder.del_layout.setVisibility(View.GONE);

			} else if ("1".equals(ddbean.getStatue())) {// 1成功
				viewHolder.state.setText("申领成功");
				viewHolder.bg_layout.setBackgroundDrawable(viewHolder.bgDefault);
				viewHolder.time_layout.setVisibility(viewHolder.timeVisDefault);
				viewHolder.del_layout.setVisibility(viewHolder.delVisDefault);
			} else if ("2".equals(ddbean.getStatue())) {// 2失败
				viewHolder.state.setText("申领失败");
				viewHolder.bg_layout.setBackgroundResource(R.drawable.slsb_bg_leo);
				viewHolder.time_layout.setVisibility(View.GONE);
				viewHolder.del_layout.setVisibility(View.VISIBLE);
			}
		}

		// A new listener is attached on every bind. The anonymous class captures this bind's
		// position and ddbean, so a recycled row reports the item it shows now.
		viewHolder.del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectIndex = position;
				String id = ddbean.getId();
				String hospitalId = ddbean.getHospitalId();
				String userId = ddbean.getUserId();
				// The callback receives the row index with the record's id, hospital id and user
				// id.
				cityOnAddClickListener.onItemClick(position, id, hospitalId, userId);
				// Redraws the visible rows after a delete tap. The apply handler below does not
				// redraw.
				notifyDataSetChanged();
			}
		});
		// Apply reports the same four values, but to the second listener.
		viewHolder.apply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectIndex = position;
				String id = ddbean.getId();
				String hospitalId = ddbean.getHospitalId();
				String userId = ddbean.getUserId();
				cSOnAddClickListener.onItemClick(position, id, hospitalId, userId);
			}
		});

		return convertView;
	}

	private void asyncloadImage(ImageView imv, String url) {
		ImageLoader.getInstance().displayImage(url, imv, options);
	}

	class ViewHolder {
		TextView name, state, time, del, apply;
		LinearLayout bg_layout, time_layout, del_layout;
		Drawable bgDefault;
		int timeVisDefault, delVisDefault;
	}

	/**
	 * Receives delete taps, set through setOnAddClickListener.
	 */
	public interface CityOnAddClickListener {
		void onItemClick(int position, String id, String hospitalId, String userId);
	}

	public void setOnAddClickListener(CityOnAddClickListener cityOnAddClickListener) {
		this.cityOnAddClickListener = cityOnAddClickListener;
	}

	/**
	 * Receives apply taps, set through setOnCSClickListener. It has the same signature as the
	 * delete listener.
	 */
	public interface CSOnAddClickListener {
		void onItemClick(int position, String id, String hospitalId, String userId);
	}

	public void setOnCSClickListener(CSOnAddClickListener cSOnAddClickListener) {
		this.cSOnAddClickListener = cSOnAddClickListener;
	}

}
