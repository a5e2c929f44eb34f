/*
 * Shows patient reviews, one row per Review, with time, text, reviewer name and avatar, and a
 * read-only star rating. Anonymous reviews show "***" and the default avatar. Other reviews load
 * the avatar through the shared Universal Image Loader, with options that cache in memory and on
 * disk and fall back to the same default image. The rating comes from the review's satisfaction
 * value, rounded to one decimal only when the adapter was built with satisfactionMode true.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.util.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewAdapter extends ArrayAdapter<Review> {

	private LayoutInflater mLayoutInflater;
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** true 时满意度四舍五入保留一位小数后显示 */
	private boolean satisfactionMode = false;

	private String userId;

	public ReviewAdapter(Context context, List<Review> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both constructors build the same options: RGB_565 uses half the bitmap memory of
		// ARGB_8888, and the tx drawable stands in while loading, on an empty uri and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.tx).showImageOnFail(R.drawable.tx).showStubImage(R.drawable.tx).build();
		// Read once from the "user" Dao store at construction.
		userId = Dao.getInstance("user").getData(context, "userId");
	}

	public ReviewAdapter(Context context, List<Review> arrayList, boolean satisfactionMode) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.tx).showImageOnFail(R.drawable.tx).showStubImage(R.drawable.tx).build();
		this.satisfactionMode = satisfactionMode;
		userId = Dao.getInstance("user").getData(context, "userId");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Views are looked up once per inflated row and reused through the tag on recycled rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_pj, null);
			viewHolder.reviewTime = (TextView) convertView.findViewById(R.id.reviewTime);
			viewHolder.patientName = (TextView) convertView.findViewById(R.id.patientName);
			viewHolder.reviewContent = (TextView) convertView.findViewById(R.id.reviewContent);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Review ddbean = this.getItem(position);
		try {

			viewHolder.reviewTime.setText(ddbean.getReviewtime());
			viewHolder.reviewContent.setText(ddbean.getReviewcontent());
			// isAnonymity 0 shows the real name and avatar; any other value hides both.
			if (ddbean.getIsAnonymity() == 0) {
				viewHolder.patientName.setText(ddbean.getUsername());
				asyncloadImage(viewHolder.photo, "http://www.clinic-portal.example/" + ddbean.getUserurl());
			} else {
				viewHolder.patientName.setText("***");
				// Set explicitly so a recycled row never keeps the previous reviewer's photo.
				viewHolder.photo.setImageResource(R.drawable.tx);
			}

			// 医生评分
			if (satisfactionMode) {
				/** 这个是满意度 */
				float r = Float.parseFloat(ddbean.getSatisfaction());
				// The parsed float is rounded half-up to one decimal, e.g. "3.96" gives 4.0. A
				// null or non-numeric satisfaction throws and the rating is cleared to zero.
				DecimalFormat df = new DecimalFormat("0.0");
				BigDecimal bd = new BigDecimal(r);
				viewHolder.ratingBar1.setRating(Float.parseFloat(df.format(bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue())));
				viewHolder.ratingBar1.setEnabled(false);
			} else {
				// In this mode the bar shows the satisfaction value exactly as parsed, without
				// rounding; the attitude and quality average computed here does not reach the bar.
				float r = (ddbean.getDoctorAttitude() + ddbean.getDoctorQuality()) / 2.0F;
				DecimalFormat df = new DecimalFormat("0.0");
				BigDecimal bd = new BigDecimal(r);

				String SaF = ddbean.getSatisfaction();
				float evaluateRaBar = Float.parseFloat(SaF);
				viewHolder.ratingBar1.setRating(evaluateRaBar);
				viewHolder.ratingBar1.setEnabled(false);
			}

		} catch (Exception e) {
			// Reached when satisfaction is null or not a number, or when any earlier binding step
			// throws; the bar then shows zero and stays read-only.
			viewHolder.ratingBar1.setRating(0);
			viewHolder.ratingBar1.setEnabled(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView reviewTime;
		TextView patientName;
		TextView reviewContent;
		ImageView photo;
		RatingBar ratingBar1;
	}

	/*
	 * 异步加载图片
	 */
	private void asyncloadImage(ImageView imageView, String uri) {
		// Goes through the singleton, the same instance held in imageLoader.
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/*
	 * 清除内存缓存
	 */
	public void clearMemoryCache() {
		// Clears the singleton's memory cache, so it affects every screen that uses ImageLoader,
		// not only this list.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/*
	 * 清除磁盘缓存
	 */
	public void clearDiscCache() {
		// Clears the singleton's disk cache, shared with every other ImageLoader user in the app.
		ImageLoader.getInstance().clearDiscCache();
	}
}
