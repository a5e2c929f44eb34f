/*
 * Binds NeedPay orders to item_myyzdd rows, inflating only when no recycled view is given and
 * keeping the looked-up text views in a ViewHolder tag. Each row shows the hospital name, the fee,
 * the admission id and a patient name taken from the "user" store rather than from the item. Each
 * null value falls back to the bare label so that a recycled row loses its old text. The image
 * options and the clear methods all go through the shared ImageLoader singleton.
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
import com.renroto.yonhu.bean.NeedPay;
import com.renroto.yonhu.util.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyyzddAdapter extends ArrayAdapter<NeedPay> {
	private LayoutInflater mLayoutInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Static, so one map is shared by every instance of this adapter.
	 */
	public static Map<String,Bitmap> gridviewBitmapCaches = new HashMap<String,Bitmap>();
	private Context context;
	private String patientname;
	public MyyzddAdapter(Context context,List<NeedPay> items) {// 构造函数
		super(context, 0, items);
		this.context = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One placeholder drawable serves while loading, for an empty URI and on failure; RGB_565
		// takes two bytes per pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.yy_tx).showImageOnFail(R.drawable.yy_tx).
				showStubImage(R.drawable.yy_tx).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_myyzdd, null);
			holder.hos_name = (TextView)convertView.findViewById(R.id.hos_name);
			holder.meony_txt = (TextView)convertView.findViewById(R.id.meony_txt);
			holder.num_txt = (TextView)convertView.findViewById(R.id.num_txt);
			holder.name_txt = (TextView)convertView.findViewById(R.id.name_txt);
			holder.time_txt = (TextView)convertView.findViewById(R.id.time_txt);
			
			convertView.setTag(holder); 
		} else
			holder = (ViewHolder) convertView.getTag();
		final NeedPay ddbean = getItem(position);
		try {
		    if (ddbean.getHospitalName()!=null) {
		    	holder.hos_name.setText("订单名称: "+ddbean.getHospitalName());
			}else{
				holder.hos_name.setText("订单名称: ");
			}
		    if(ddbean.getRegFee()!=null){
		    	// A fee of 25 shows as "¥25"; a null fee clears the text rather than leaving a
		    	// lone ¥.
		    	holder.meony_txt.setText("¥"+ddbean.getRegFee());
		    }else{
		    	holder.meony_txt.setText("");
		    }
		    if(ddbean.getAdmId()!=null){
		    	holder.num_txt.setText("订单号: "+ddbean.getAdmId());
		    }else{
		    	holder.num_txt.setText("订单号: ");
		    }
		    // Read under the key "patientName" instead of from ddbean, so every row shows the same
		    // person.
		    patientname = Dao.getInstance("user").getData(context, "patientName");
		    if(patientname!=null){
		    	holder.name_txt.setText("就诊人: "+patientname);
		    }else{
		    	holder.name_txt.setText("就诊人: ");
		    }
		    
		} catch (Exception e) {
		}
		return convertView;
	}

	private void asyncloadImage(ImageView imageview, String url) {
		// Loads url into imageview asynchronously with the options built in the constructor.
		ImageLoader.getInstance().displayImage(url, imageview, options);
	}

	class ViewHolder {
		TextView hos_name;
		TextView meony_txt;
		TextView num_txt;
		TextView name_txt;
		TextView time_txt;
	}

	/**
	 * Acts on the process-wide loader, so it also clears images cached for other screens.
	 */
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}

	

}
