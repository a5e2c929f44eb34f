/*
 * Binds Doctor items to recycled rows built from item_find4: name, job, specialty, department,
 * hospital name, follower count and a round avatar that ImageLoader fetches asynchronously from a
 * fixed base address plus the doctor's photo path. Rows are inflated once and reused through a
 * holder kept in the view's tag. The two clear methods empty caches of the shared ImageLoader
 * singleton, which affects every list using it.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class xDoctorAdapter extends ArrayAdapter<Doctor> {
	private LayoutInflater mLayoutInflater;
	private Context mcontext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public xDoctorAdapter(Context context, List<Doctor> arrayList) {
		super(context, 0, arrayList);
		this.mcontext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatars are cached on disk but not in memory and decoded as RGB_565; no_doctor fills in
		// while loading, for an empty address and on failure.
		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.no_doctor)
				.showImageOnFail(R.drawable.no_doctor)
				.showStubImage(R.drawable.no_doctor).build();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Doctor ddbean = getItem(position);

		ViewHolder viewHolder;

		// Only a new row has its views looked up; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_find4, null);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.job = (TextView) convertView.findViewById(R.id.job);
			viewHolder.specialty = (TextView) convertView
					.findViewById(R.id.specialty);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.department = (TextView) convertView
					.findViewById(R.id.department);
			viewHolder.item_imageview = (XCRoundImageView) convertView
					.findViewById(R.id.item_imageview);
			 viewHolder.attentionNum = (TextView)
			 convertView.findViewById(R.id.attentionNum);
			viewHolder.keshi = (TextView) convertView.findViewById(R.id.keshi);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception ends binding silently; a missing department or hospital shows as empty.
		// Later fields keep what the recycled row showed before.
		try {
			viewHolder.item_name.setText(ddbean.getName());

			viewHolder.job.setText(ddbean.getJob());
			// Writes an empty specialty back into the Doctor itself, so the item stays changed
			// after this row is drawn and the label never has "null" appended.
			if (ddbean.getSpecialty() == null) {
				ddbean.setSpecialty("");
			}
			viewHolder.specialty.setText("擅长:" + ddbean.getSpecialty());
			viewHolder.department.setText("擅长:" + ddbean.getSpecialty());
			// A null department gives "科室:" with nothing after it instead of throwing.
			viewHolder.keshi.setText("科室:"
					+ (ddbean.getDepartment() == null ? "" : ddbean.getDepartment().getName()));
			// The hospital name needs both department and hospital; if either is null the text is
			// empty. Example: department present, hospital null gives "".
			viewHolder.name.setText(ddbean.getDepartment() == null
					|| ddbean.getDepartment().getHospital() == null ? ""
					: ddbean.getDepartment().getHospital().getName());
			viewHolder.job.setText(ddbean.getJob());
			viewHolder.attentionNum.setText(ddbean.getAttentionnum()
					+ "人 已关注");
			String uri = "http://www.hospital-app.example/" + ddbean.getPhotourl();
			// Loading is asynchronous; the no_doctor stub replaces the recycled row's old avatar
			// until the new image arrives.
			asyncloadImage(viewHolder.item_imageview, uri);

		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView specialty;
		TextView item_name;
		TextView job;
		TextView department;
		TextView attentionNum;
		TextView keshi;
		com.renroto.yonhu.view.XCRoundImageView item_imageview;

	}

	private void asyncloadImage(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * Empties the singleton's memory cache, which this adapter's options never fill but other
	 * users of the loader may.
	 */
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}
}
