/*
 * Binds past visit records to item_reservation rows. Each row gets the patient name, sex, age,
 * doctor, department and visit time through a view holder cached on the recycled row. The image
 * options, the cache-clearing helpers and the private image loader all work through the shared
 * ImageLoader singleton, not through state the adapter owns.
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
import com.renroto.yonhu.bean.HistoryCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientRecordAdapter extends ArrayAdapter<HistoryCase> {
	private Context mcontext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Static, so every instance shares this one map, and it lives as long as the class is loaded.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public PatientRecordAdapter(Context context, List<HistoryCase> arrayList) {
		super(context, 0, arrayList);
		this.mcontext=context;

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Downloaded images are cached on disk only and decoded as RGB_565, which uses half the
		// memory per pixel of ARGB_8888. The no_doctor drawable is shown while loading, for an
		// empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.showImageForEmptyUri(R.drawable.no_doctor)
				.showImageOnFail(R.drawable.no_doctor)
				.showStubImage(R.drawable.no_doctor).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_reservation,null);
			viewHolder.visitingName = (TextView) convertView.findViewById(R.id.visitingName);
			viewHolder.sex = (TextView) convertView.findViewById(R.id.sex);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);
			viewHolder.departmentName = (TextView) convertView.findViewById(R.id.departmentName);
			viewHolder.visitingTime = (TextView) convertView.findViewById(R.id.visitingTime);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		HistoryCase ddbean = getItem(position);	
		// Any exception is only printed. Fields after the failing call keep the text the recycled
		// row last showed. A null getSex() is shown as unknown.
		try {
			viewHolder.visitingName.setText(ddbean.getVisitingName());
			// Sex code 0 shows female and 1 shows male; null or any other value shows unknown. The
			// null check comes first so shortValue is never called on a null value.
			if(ddbean.getSex()!=null && ddbean.getSex().shortValue()==0){
				viewHolder.sex.setText("女");
			}else if(ddbean.getSex()!=null && ddbean.getSex().shortValue()==1){
				viewHolder.sex.setText("男");
			}else{
				viewHolder.sex.setText("未知");
			}
			// The age is joined to the unit character as returned, with no range check.
			viewHolder.age.setText(ddbean.getAge()+"岁");
			viewHolder.doctorName.setText(ddbean.getDoctorName());
			viewHolder.departmentName.setText(ddbean.getDepartmentName());
			viewHolder.visitingTime.setText(ddbean.getVisitingTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	/**
	 * Both clear methods act on the global ImageLoader caches, so they drop images loaded by any
	 * screen, not only by this list.
	 */
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}
	/**
	 * Loads the image asynchronously with the options above, so an empty or failing URL shows
	 * no_doctor.
	 */
	private void asyncloadImage(ImageView imageView, String imageUrl) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}
	class ViewHolder {
		 TextView visitingName; //就诊人姓名
		 TextView sex; //就诊人性别
		 TextView age; //就诊人年龄
		 TextView doctorName; //医生姓名
		 TextView departmentName; //科室名称
		 TextView visitingTime; //就诊时间
	}
	
}
