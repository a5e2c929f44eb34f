/*
 * Binds Doctor items to a recycled row of text fields and a round avatar, which ImageLoader loads
 * asynchronously from a fixed base address joined with the doctor's photo path. Labels are written
 * into the fields themselves as prefixes. Fields that depend on the department or its hospital
 * fall back to empty text or are left unchanged when those are null. The two clear methods empty
 * the caches of the shared ImageLoader singleton.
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

public class ZxDoctorAdapter extends ArrayAdapter<Doctor> {
	private LayoutInflater mLayoutInflater;
	private Context mcontext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public ZxDoctorAdapter(Context context, List<Doctor> arrayList) {
		super(context, 0, arrayList);
		this.mcontext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatars are cached on disk only and decoded as RGB_565; no_doctor is shown while
		// loading, for an empty address and on failure.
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

		// Views are looked up once per inflated row and kept in the holder, so a recycled row
		// skips every findViewById call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_find, null);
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
			viewHolder.isonline = (TextView) convertView.findViewById(R.id.isonline);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception from a getter ends binding silently, leaving later fields with the
		// recycled row's previous text.
		try {
			viewHolder.item_name.setText(ddbean.getName());
			viewHolder.job.setText(ddbean.getJob());
			// Checks null before comparing with 1, since unboxing a null value would throw and
			// abort the rest of the binding.
			if(ddbean.getIsonlineView()!=null && ddbean.getIsonlineView()==1){
				viewHolder.isonline.setText("在线");
			}else{
				viewHolder.isonline.setText("离线");
			}
			viewHolder.isonline.setVisibility(View.GONE);
			viewHolder.specialty.setText("擅长:" + ddbean.getSpecialty());
			// The hospital name needs both the department and its hospital; otherwise only the
			// label prefix is shown.
			if(ddbean.getDepartment()!=null&&ddbean.getDepartment().getHospital()!=null){
				viewHolder.department.setText("所在医院:" + ddbean.getDepartment().getHospital()
						.getName());
			}else{
				viewHolder.department.setText("所在医院:" );
			}
			// With no department, keshi, name and job are not touched, so a recycled row keeps its
			// earlier values for them. Example: a department named D with no hospital gives keshi
			// "科室:D", name empty, and the job text set above replaced by D.
			if(ddbean.getDepartment()!=null){
				viewHolder.keshi.setText("科室:"
						+ ddbean.getDepartment().getName());
				
				if(ddbean.getDepartment().getHospital()!=null){
					viewHolder.name.setText(ddbean.getDepartment().getHospital()
							.getName());
				}else{
					viewHolder.name.setText("");
				}
				viewHolder.job.setText(ddbean.getDepartment().getName());
			}
			viewHolder.attentionNum.setText(ddbean.getAttentionnum()+ "人 已关注");
			String uri = "http://www.hospital-app.example/" + ddbean.getPhotourl();
			// Loading is asynchronous; the no_doctor stub covers the view until the new image
			// arrives.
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
		TextView isonline;
		
		com.renroto.yonhu.view.XCRoundImageView item_imageview;
		ImageView zx_i;
		TextView gh_i;

	}

	private void asyncloadImage(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}

}
