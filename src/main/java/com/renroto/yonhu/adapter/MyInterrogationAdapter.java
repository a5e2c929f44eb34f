/*
 * Binds each UserInterrogation to a reusable row built from item_myinterrogation, caching the
 * child views in a ViewHolder kept as the row's tag. Each bind works out an order status label
 * from the product order's postate and the record's own state. It also picks a consultation type
 * label and icon, formats the price, and fills in the doctor, department and hospital names when
 * those objects exist. The doctor photo then loads asynchronously through the singleton
 * ImageLoader, using the options built in the constructor. Any exception during binding is
 * swallowed, and the row is still returned.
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
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInterrogationAdapter extends ArrayAdapter<UserInterrogation> {
	private LayoutInflater mLayoutInflater;
	public static Map<String,Bitmap> gridviewBitmapCaches=new HashMap<String, Bitmap>();
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	public MyInterrogationAdapter(Context context, List<UserInterrogation> arrayList) {
		super(context, 0, arrayList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Caches images in memory and on disk and decodes them as RGB_565 (2 bytes per pixel
		// instead of 4). It shows yy_tx while loading, for an empty URI and on failure.
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.yy_tx).showImageOnFail(R.drawable.yy_tx).showStubImage(R.drawable.yy_tx).build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolser;
		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its children are looked up once.
		if (convertView == null) {
			viewHolser = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_myinterrogation, null);
			viewHolser.pono=(TextView)convertView.findViewById(R.id.pono);
			viewHolser.name=(TextView)convertView.findViewById(R.id.name);
			viewHolser.postate=(TextView)convertView.findViewById(R.id.postate);
			viewHolser.departmentname=(TextView)convertView.findViewById(R.id.departmentname);
			viewHolser.veid_money=(TextView)convertView.findViewById(R.id.veid_money);
			viewHolser.hospitalname=(TextView)convertView.findViewById(R.id.hospitalname);
			viewHolser.consult_image=(XCRoundImageView)convertView.findViewById(R.id.consult_image);
			viewHolser.interrogationtype=(TextView)convertView.findViewById(R.id.interrogationtype);
			viewHolser.interrogationtype_img=(ImageView)convertView.findViewById(R.id.interrogationtype_img);
			
			// Keeping the holder as the tag lets recycled rows skip findViewById on later binds.
			convertView.setTag(viewHolser);
		} else {
			viewHolser = (ViewHolder) convertView.getTag();
		}
		final UserInterrogation ddbean=getItem(position);
		
		// An exception here stops the remaining steps for this row without any report.
		try {
			//订单
			if(ddbean.getProductOrder()!=null){
				viewHolser.pono.setText(ddbean.getProductOrder().getPono());
				//0 待支付|1 已支付|8 已过期|9 已取消
				if("8".equals(""+ddbean.getProductOrder().getPostate())||"9".equals(""+ddbean.getProductOrder().getPostate())||"10".equals(""+ddbean.getProductOrder().getPostate())||
						"11".equals(""+ddbean.getProductOrder().getPostate())){
					// Checks run in a fixed order: order postate 8, 9, 10 or 11 comes first, then
					// record state 8 or 13, then paid or state 9, then the per-code labels. For
					// example, postate 1 with reviewstat 1 shows 完成, postate 1 with reviewstat 0
					// shows 待评价, and postate 0 with state 2 reaches the last block and shows 待支付.
					// Prepending "" compares the string form, so a null becomes "null" and matches
					// nothing instead of throwing.
					viewHolser.postate.setText("已取消");//取消
				}else if("8".equals(""+ddbean.getState())||"13".equals(""+ddbean.getState())){
							viewHolser.postate.setText("已取消");//取消
				}else if("1".equals(""+ddbean.getProductOrder().getPostate())||"9".equals(""+ddbean.getState())){
					if("1".equals(""+ddbean.getProductOrder().getReviewstat())){
						viewHolser.postate.setText("完成");
					}else{
						viewHolser.postate.setText("待评价");
					}
				}else{
					if("0".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("待支付");
					}else if("1".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("已支付");
					}else if("0".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("未支付");
					}else if("1".equals(""+ddbean.getProductOrder().getPostate())){
							viewHolser.postate.setText("已支付");
					}else if("8".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("过期");
					}else if("9".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("已取消");
					}else if("10".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("失败");
					}else if("11".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("原路退款成功");
					}else if("100".equals(""+ddbean.getProductOrder().getPostate())){
						viewHolser.postate.setText("订单已完成");
					}
					
				}
			}
			
			// Types 1, 2 and 3 each set both the label and the icon. Any other value sets neither.
			if("1".equals(""+ddbean.getInterrogationtype())){
				viewHolser.interrogationtype.setText("图文问诊");
				viewHolser.interrogationtype_img.setImageResource(R.drawable.tuwen);
			}else if("2".equals(""+ddbean.getInterrogationtype())){
				viewHolser.interrogationtype.setText("语音问诊");
				viewHolser.interrogationtype_img.setImageResource(R.drawable.dianhua);
			}else if("3".equals(""+ddbean.getInterrogationtype())){
				viewHolser.interrogationtype.setText("视频问诊");
				viewHolser.interrogationtype_img.setImageResource(R.drawable.shipin);
			}
			// Rounds to two decimals after the currency sign, so 12.5 shows as ￥12.50.
			viewHolser.veid_money.setText("￥"+String.format("%.2f",ddbean.getCurrentprice()));
			
			//医生
			if(ddbean.getDoctor()!=null){
				viewHolser.name.setText(ddbean.getDoctor().getName());
				if(ddbean.getDoctor().getDepartment()!=null){
					viewHolser.departmentname.setText(ddbean.getDoctor().getDepartment().getName());
					if(ddbean.getDoctor().getDepartment().getHospital()!=null){
						viewHolser.hospitalname.setText(ddbean.getDoctor().getDepartment().getHospital().getName());
					}
				}
				// The photo path is appended to the fixed server prefix. The loader shows yy_tx
				// until the download finishes.
				asyncloadImage(viewHolser.consult_image,"http://www.clinic-service.example/"+ddbean.getDoctor().getPhotourl());
			}
		} catch (Exception e) {
		}
		
		return convertView;
	}

	/**
	 * Uses the same singleton that the imageLoader field holds.
	 */
	private void asyncloadImage(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView,options);
	}
	class ViewHolder {
		TextView pono;//订单号
		TextView name;//医生名
		TextView postate;
		TextView departmentname;//科室名
		TextView veid_money;
		TextView hospitalname;//医院名
		XCRoundImageView consult_image;
		TextView interrogationtype;//问诊类型
		ImageView interrogationtype_img;
	}

	/**
	 * Clears the singleton loader's memory cache, which affects every user of that loader.
	 */
	public void clearMemoryCache(){
		imageLoader.clearMemoryCache();
	}
	public void clearDiscCache(){
		imageLoader.clearDiscCache();
	}
}
