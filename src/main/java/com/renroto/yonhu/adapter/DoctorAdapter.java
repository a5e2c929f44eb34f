/*
 * Shows doctors as rows with a photo, name, title, hospital, department, follower count and
 * service indicators. getView binds each Doctor into a recycled row held by a ViewHolder and picks
 * lit or unlit icons and backgrounds from the doctor's consult flags. It loads the photo
 * asynchronously through the shared ImageLoader. The photo is forced into a square whose side the
 * constructor computes once from the screen width. The wlz value given at construction decides
 * whether the online/offline label appears, and the two cache methods clear the ImageLoader
 * singleton's caches for every user of that instance.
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
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorAdapter extends ArrayAdapter<Doctor> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
	DisplayImageOptions options;
	private Context mcontext;
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	/**
	 * Only the value 1 makes the online label visible; any other value hides it.
	 */
	private int wlz = 0;

	private LayoutInflater mLayoutInflater;

	public DoctorAdapter(Context context, List<Doctor> arrayList, int wlz_) {
		super(context, 0, arrayList);
		mcontext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.yy_tx)
				.showImageOnFail(R.drawable.yy_tx)
				.showStubImage(R.drawable.yy_tx)
				.build();
		wlz = wlz_;
		
		// getWidth returns a fifth of the screen width, so a display 1080 pixels wide gives 216
		// and a square side of 186. The field initializer for with runs before this constructor
		// body, so it does not reset this value.
		with = getWidth(context) - 30;
	}

	private int with = 0;
	// 获得设备宽度的五分之一
	public int getWidth(Context context)
	{
		// Casts the context, so the adapter must be built with an Activity.
		WindowManager wm = (WindowManager) ((Activity)context).getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width/5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// 若convertView为空，则新建ViewHolder
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 通过LayoutInflater实例化布局
			convertView = mLayoutInflater.inflate(
	
					R.layout.item_find, null);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.job = (TextView) convertView
			.findViewById(R.id.job);
			viewHolder.specialty = (TextView) convertView
					.findViewById(R.id.specialty);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.department = (TextView) convertView
					.findViewById(R.id.department);
			viewHolder.item_imageview = (XCRoundImageView) convertView
					.findViewById(R.id.item_imageview);
			viewHolder.attentionNum = (TextView) convertView.findViewById(R.id.attentionNum);
			viewHolder.keshi = (TextView) convertView.findViewById(R.id.keshi);
			viewHolder.gh_i = (ImageView) convertView.findViewById(R.id.gh_i);
			viewHolder.wz_i = (ImageView) convertView.findViewById(R.id.wz_i);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.pic = (TextView) convertView.findViewById(R.id.pic);
			viewHolder.video = (TextView) convertView.findViewById(R.id.video);
			viewHolder.zx = (TextView) convertView.findViewById(R.id.zx);
			viewHolder.isonline = (TextView) convertView.findViewById(R.id.isonline);
			convertView.setTag(viewHolder);
		} else {
			// 否则直接从tag中获取ViewHolder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取到一个Doctor对象
		Doctor ddbean = this.getItem(position);
		// All binding runs in one try block. The first exception stops binding, and later
		// fields keep values from the recycled view.
		try {
			// 姓名中的私用区字符替换为对应汉字后显示
			String name = ddbean.getName();
			// Replaces a private-use character with the ideograph given in the escape; names
			// without that character are shown unchanged.
			boolean Leo = name != null && name.contains("\ue863");
			if (Leo) {
				name = name.replaceAll("\ue863", "\u4dae");
				viewHolder.item_name.setText(name);
			}else{
				viewHolder.item_name.setText(ddbean.getName());
			}
			
			viewHolder.job.setText(ddbean.getJob());
			// The label reads online only when getIsonlineView is exactly 1; a null value counts
			// as offline.
			if(null != ddbean.getIsonlineView() && ddbean.getIsonlineView() == 1){
				viewHolder.isonline.setText("在线");
			}else{
				viewHolder.isonline.setText("离线");
			}
			if (wlz == 1) {
				viewHolder.isonline.setVisibility(View.VISIBLE);
			} else {
				viewHolder.isonline.setVisibility(View.GONE);
			}
			
			// Concatenating with an empty string turns a null specialty into "null". Both null and
			// the literal text "null" are therefore replaced by an empty string, which is written
			// back into the bean itself.
			if("null".equals(""+ddbean.getSpecialty()))
				ddbean.setSpecialty("");
			
			viewHolder.specialty.setText("擅长:"+ddbean.getSpecialty());
			if (null != ddbean.getDepartment()
					&& null != ddbean.getDepartment().getHospital()) {

				viewHolder.department.setText(ddbean.getDepartment().getHospital().getName());
			} else {
				viewHolder.department.setText("未知医院:");
			}
			if (null != ddbean.getDepartment()) {

				viewHolder.keshi.setText(ddbean.getDepartment().getName());
			} else {
				viewHolder.keshi.setText("未知科室");
			}
			
			// name is set only when a hospital exists; otherwise it keeps the text of the recycled
			// row.
			if (null != ddbean.getDepartment()
					&& null != ddbean.getDepartment().getHospital()) {

				viewHolder.name.setText(ddbean.getDepartment().getHospital().getName());
			}
			
			viewHolder.job.setText(ddbean.getJob());
			viewHolder.attentionNum.setText(ddbean.getAttentionnum()+"人 已关注");
			
			// The consult icon is lit when any of the chartartconsult, telconsult or videoconsult
			// flags is 1 and the net source mark is non-zero. For example, telconsult=1 with a
			// mark of 0 still shows the unlit icon.
			if((ddbean.getChartartconsult() ==1 || ddbean.getTelconsult() ==1 || ddbean.getVideoconsult() ==1) && ddbean.getNetSourceMark()!=0)
				viewHolder.wz_i.setImageResource(R.drawable.wenzhen_s);
			else
				viewHolder.wz_i.setImageResource(R.drawable.wenzhen_s_n);
			
			// Compares the mark as the string "1", so a null mark safely falls to the unlit icon.
			if ("1".equals(ddbean.getMark())) 
				viewHolder.gh_i.setImageResource(R.drawable.guahao);
			else
				viewHolder.gh_i.setImageResource(R.drawable.guahao_n);
			
			// Each service label gets the gh_w background when its flag is exactly 1, and gh_wx
			// for any other value.
			if(ddbean.getChartartconsult() != 1)
				viewHolder.pic.setBackgroundResource(R.drawable.gh_wx);
			else
				viewHolder.pic.setBackgroundResource(R.drawable.gh_w);
			if(ddbean.getTelconsult() != 1)
				viewHolder.phone.setBackgroundResource(R.drawable.gh_wx);
			else
				viewHolder.phone.setBackgroundResource(R.drawable.gh_w);
			if(ddbean.getVideoconsult() != 1)
				viewHolder.video.setBackgroundResource(R.drawable.gh_wx);
			else
				viewHolder.video.setBackgroundResource(R.drawable.gh_w);
			if(ddbean.getFreeconsult() != 1)
				viewHolder.zx.setBackgroundResource(R.drawable.gh_wx);
			else
				viewHolder.zx.setBackgroundResource(R.drawable.gh_w);

			asyncloadImage(viewHolder.item_imageview,
					"http://www.health-site.example/" + ddbean.getPhotourl());
			
		} catch (Exception e) {
		}
		// Sits outside the try, so the photo is sized even when binding throws partway; each row
		// gets a new params object with equal width and height.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(with,with);

		viewHolder.item_imageview.setLayoutParams(params);
		return convertView;
	}

	private void asyncloadImage(ImageView acimg, String url) {

		imageLoader.displayImage(url, acimg, options);

	}

	class ViewHolder {
		TextView item_name;
		TextView specialty;
		TextView job;
		TextView name;
		TextView department;
		XCRoundImageView item_imageview;
		TextView keshi;
		ImageView gh_i;
		ImageView wz_i;
		TextView phone;
		TextView pic;
		TextView video;
		TextView zx;
		ImageView zx_i;
		TextView attentionNum;
		TextView isonline;
	}

	/**
	 * 清除内存缓存图片
	 */
	public void clearMemoryCache() {
		// Clears the singleton's memory cache, so images shown by other adapters using the same
		// instance are reloaded too.
		imageLoader.clearMemoryCache();
	}

	/**
	 * 清除sd卡缓存图片
	 */
	public void clearDiscCache() {
		imageLoader.clearDiscCache();
	}
	
}
