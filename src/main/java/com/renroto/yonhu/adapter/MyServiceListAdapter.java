/*
 * Binds BskyRegisterrecord items to rows from item_two_myservice_listview with the
 * ViewHolder-as-tag pattern. Each bind resets the map button to hidden, then maps state codes 0 to
 * 13 to a label, showing the button only for state "4". It shows the payment with a currency sign,
 * then the date and time. It adds a weekday computed by parsing the yyyy-MM-dd date, and loads the
 * product's small picture with z1 as the placeholder. Tapping the map button starts
 * BsMapGpsActivity with the record as a Serializable extra. The Context must be an Activity,
 * because both getWidth and the click handler cast it.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BsMapGpsActivity;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyServiceListAdapter extends ArrayAdapter<BskyRegisterrecord> {
	private Context context;
	DisplayImageOptions options;
	private int wlz=0;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds one fifth of the display width minus 37 pixels, computed once in the constructor. A
	 * 1080-pixel display gives 216 - 37 = 179.
	 */
	private int with=0;
	public static Map<String,Bitmap> gridviewBitmapCaches=new HashMap<String, Bitmap>();
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	public MyServiceListAdapter(Context context, List<BskyRegisterrecord> objects) {
		super(context, 0, objects);
		this.context = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Caches images in memory and on disk and decodes them as RGB_565. It uses z1 while
		// loading, for an empty URI and on failure.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.z1).showImageOnFail(R.drawable.z1).showStubImage(R.drawable.z1)
		.cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.z1).showImageOnFail(R.drawable.z1).showStubImage(R.drawable.z1)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.wlz=wlz;
		
		// getWidth casts the context to Activity, so any other Context throws ClassCastException
		// here.
		with=getWidth(context)-37; 
		
	}
	
	/**
	 * Returns the display width in pixels, integer-divided by five, so 1080 gives 216.
	 */
	public int getWidth(Context context){
		   WindowManager wm = (WindowManager)((Activity)context).getSystemService(Context.WINDOW_SERVICE );      
		   int width = wm.getDefaultDisplay().getWidth();//获取界面宽度     
		   return  (width)/5;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolser;
		if (convertView == null) {
			viewHolser = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_two_myservice_listview, null);
			viewHolser.docter_img = (ImageView) convertView.findViewById(R.id.item_myservice_docter_img);
			viewHolser.service_name_txt=(TextView) convertView.findViewById(R.id.service_name_txt);
			viewHolser.service_hospital_txt=(TextView) convertView.findViewById(R.id.service_hospital_txt);
			viewHolser.service_state_txt=(TextView) convertView.findViewById(R.id.service_state_txt);
			viewHolser.service_pay_money_txt=(TextView) convertView.findViewById(R.id.service_pay_money_txt);
			viewHolser.service_date_txt=(TextView) convertView.findViewById(R.id.service_date_txt);
			viewHolser.service_time_txt=(TextView) convertView.findViewById(R.id.service_time_txt);
			viewHolser.service_map_btn=(TextView) convertView.findViewById(R.id.service_map_btn);
			viewHolser.service_date_zhou_txt=(TextView) convertView.findViewById(R.id.service_date_zhou_txt);
			convertView.setTag(viewHolser);
			} else {
				viewHolser = (ViewHolder) convertView.getTag();
			}
			final BskyRegisterrecord bsk = getItem(position);
			// The button is hidden before the state chain so a recycled row that last showed state
			// 4 does not keep it visible.
			viewHolser.service_map_btn.setVisibility(View.GONE);
			// getState() must not be null, or equals throws. A code outside 0 to 13, or the code
			// 8, leaves the previous label.
			if(bsk.getState().equals("0")){//0表示未支付
				viewHolser.service_state_txt.setText("待支付");
			}else if(bsk.getState().equals("1")){//1成功
				viewHolser.service_state_txt.setText("下单成功");
			}else if(bsk.getState().equals("2")){
				viewHolser.service_state_txt.setText("已完成");
			}else if(bsk.getState().equals("3")){
				viewHolser.service_state_txt.setText("待上门");
			}else if(bsk.getState().equals("4")){//4表示上门中
				viewHolser.service_map_btn.setVisibility(View.VISIBLE);
				viewHolser.service_state_txt.setText("上门中");
			}else if(bsk.getState().equals("5")){
				viewHolser.service_state_txt.setText("等待预约返回结果");
			}else if(bsk.getState().equals("6")){
				viewHolser.service_state_txt.setText("待评价");
			}else if(bsk.getState().equals("7")){
				viewHolser.service_state_txt.setText("已申诉");
			}else if(bsk.getState().equals("9")){
				viewHolser.service_state_txt.setText("已取消");
			}else if(bsk.getState().equals("10")){
				viewHolser.service_state_txt.setText("失败");
			}
			else if(bsk.getState().equals("11")){
				viewHolser.service_state_txt.setText("医生已签到");
			}
			else if(bsk.getState().equals("12")){
				viewHolser.service_state_txt.setText("医生已完成");
			}
			else if(bsk.getState().equals("13")){
				viewHolser.service_state_txt.setText("用户确认完成");
			}
			// Prints the raw payment value after "￥ " with no rounding.
			viewHolser.service_pay_money_txt.setText("￥ " + bsk.getNotepayment());
			viewHolser.service_date_txt.setText(bsk.getsourcedate());
			viewHolser.service_time_txt.setText(bsk.getSourcetime());
			
			// The date must split on "-" into at least three numeric parts. Fewer parts throw
			// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException,
			// from getView.
			if(bsk.getsourcedate() != null){
				String year1 = "";
				String month1 = "";
				String day1 = "";
				String day11 = bsk.getsourcedate();
				String[] day222 = day11.split("-");
				for (int i=0;i<day222.length;i++) {
					year1 = day222[0];
					month1 = day222[1];
					day1 = day222[2];
	            } 
				int year = Integer.parseInt(year1);
				int month  = Integer.parseInt(month1);
				int day = Integer.parseInt(day1);	
				Calendar calendar = Calendar.getInstance();
			    // Calendar months are zero-based, hence month - 1.
			    calendar.set(year, month -1, day);
			    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 of the array
			    // below is an unused empty entry. A value of 1 shows (周日).
			    int number = calendar.get(Calendar.DAY_OF_WEEK);
			    String[] str = {"", "周日","周一", "周二", "周三", "周四", "周五", "周六"};
			    viewHolser.service_date_zhou_txt.setText("(" + str[number] + ")");
			}else{
				viewHolser.service_date_zhou_txt.setText("");
			}
			// 0表示未支付,1表示已支付,2表示已完成 3表示待上门,4表示上门中  5表示等结果
			// An empty URI makes the loader show the z1 placeholder instead of requesting a URL.
			if(bsk.getProductSnap() != null && bsk.getProductSnap().getSmallPicture() != null){
				asyncloadImage(viewHolser.docter_img, "http://www.clinic-service.example/"+ bsk.getProductSnap().getSmallPicture());
			}else{
				asyncloadImage(viewHolser.docter_img, "");
			}
			
			// The empty-text branches clear values a recycled row may still show from an earlier
			// item.
			if(bsk.getProductSnap() !=null){
				viewHolser.service_name_txt.setText(bsk.getProductSnap().getName());
			}else{
				viewHolser.service_name_txt.setText("");
			}
			if(bsk.getHospital() != null){
				viewHolser.service_hospital_txt.setText(bsk.getHospital().getName());
			}else{
				viewHolser.service_hospital_txt.setText("");
			}
			// The handler captures this row's final bsk, so each click sends the record the row
			// was bound to. The receiving activity reads it under the key "bsk".
			viewHolser.service_map_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyServiceListAdapter.this.context, BsMapGpsActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("bsk", bsk);
					intent.putExtras(bd);
					((Activity)MyServiceListAdapter.this.context).startActivity(intent);
				}
			});
		
		return convertView;
	}
	private void asyncloadImage(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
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
		TextView service_date_zhou_txt;
	}
	
	/**
	 * Clears the singleton loader's memory cache, which affects every user of that loader,
	 * including other adapters.
	 */
	public void clearMemoryCache(){
		imageLoader.clearMemoryCache();
	}
	public void clearDiscCache(){
		imageLoader.clearDiscCache();
	}
}
