/*
 * Binds BskyRegisterrecord items to rows from item_my_service_listview, using a ViewHolder stored
 * as each row's tag. Each bind shows the doctor photo, product name, doctor's hospital, a state
 * label, payment, date and time. The map button is visible only in state "4". There are no null
 * checks or try block, so each record needs a non-null doctor, product snap and state, or getView
 * throws.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyServiceAdapter extends
		ArrayAdapter<BskyRegisterrecord> {
	OnDelClickListener listener;
	private Context context;
	/**
	 * Not assigned in this class, so displayImage receives null, and the loader falls back to its
	 * configured default display options.
	 */
	DisplayImageOptions options;

	public MyServiceAdapter(
			Context context,
			List<BskyRegisterrecord> objects) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_service_listview, null);

			viewHolder.docter_img = (ImageView) convertView.findViewById(R.id.item_myservice_docter_img);
			viewHolder.service_name_txt = (TextView) convertView.findViewById(R.id.service_name_txt);
			viewHolder.service_hospital_txt = (TextView) convertView.findViewById(R.id.service_hospital_txt);
			viewHolder.service_state_txt = (TextView) convertView.findViewById(R.id.service_state_txt);
			viewHolder.service_pay_money_txt = (TextView) convertView.findViewById(R.id.service_pay_money_txt);
			viewHolder.service_date_txt = (TextView) convertView.findViewById(R.id.service_date_txt);
			viewHolder.service_time_txt = (TextView) convertView.findViewById(R.id.service_time_txt);
			viewHolder.service_map_btn = (TextView) convertView.findViewById(R.id.service_map_btn);
			
			// Keeping the holder as the tag lets recycled rows skip findViewById on later binds.
			convertView.setTag(viewHolder);
			}
			else {
			viewHolder = (ViewHolder) convertView.getTag();
			}
		
			final BskyRegisterrecord bsk = getItem(position);
			
			// 0表示未支付,1表示已支付,2表示已完成 3表示待上门,4表示上门中  5表示等结果
			asyncloadImage(viewHolder.docter_img, "http://www.clinic-service.example/"+bsk.getBskyDoctor().getPhotourl());
			viewHolder.service_name_txt.setText(bsk.getProductSnap().getName());
			viewHolder.service_hospital_txt.setText(bsk.getBskyDoctor().getHospitalname());
			// Codes 0 to 7 form one else-if chain, and 9 and 10 are tested by separate ifs.
			// Because the codes are exclusive, at most one label is set. A code matching none,
			// such as 8, leaves the text the recycled row already had.
			if(bsk.getState().equals("0")){
				viewHolder.service_state_txt.setText("待支付");
			}else if(bsk.getState().equals("1")){
				viewHolder.service_state_txt.setText("下单成功");
			}else if(bsk.getState().equals("2")){
				viewHolder.service_state_txt.setText("已完成");
			}else if(bsk.getState().equals("3")){
				viewHolder.service_state_txt.setText("待上门");
			}else if(bsk.getState().equals("4")){
				viewHolder.service_state_txt.setText("上门中");
			}else if(bsk.getState().equals("5")){
				viewHolder.service_state_txt.setText("等待预约返回结果");
			}else if(bsk.getState().equals("6")){
				viewHolder.service_state_txt.setText("待评价");
			}else if(bsk.getState().equals("7")){
				viewHolder.service_state_txt.setText("已申诉");
			}if(bsk.getState().equals("9")){
				viewHolder.service_state_txt.setText("取消");
			}if(bsk.getState().equals("10")){
				viewHolder.service_state_txt.setText("失败");
			}
			
			// Shows the string form of the payment value with no currency sign or rounding.
			viewHolder.service_pay_money_txt.setText(bsk.getNotepayment()+"");
			viewHolder.service_date_txt.setText(bsk.getsourcedate());
			viewHolder.service_time_txt.setText(bsk.getSourcetime());
			
			//4:上门中
			if(bsk.getState().equals("4")){
				viewHolder.service_map_btn.setVisibility(View.VISIBLE);
			}else{
				viewHolder.service_map_btn.setVisibility(View.GONE);
			}
			
			// A fresh listener replaces the previous one on each bind. Its click handler does
			// nothing.
			viewHolder.service_map_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		
		return convertView;
	}

	private void asyncloadImage(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * Callback contract that receives the row position.
	 */
	public interface OnDelClickListener {
		public void OnDelClick(int position);
	}

	class ViewHolder {
		ImageView docter_img;
		TextView service_name_txt;
		TextView service_hospital_txt;
		TextView service_state_txt;
		TextView service_pay_money_txt;
		TextView service_date_txt;
		TextView service_time_txt;
		TextView service_map_btn;
	}
	
}
