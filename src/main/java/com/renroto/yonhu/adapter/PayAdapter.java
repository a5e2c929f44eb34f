/*
 * Renders each order as a row. The order type picks a label and icon, and the numeric state picks
 * a status text. The linked register record supplies a stopped or substitute doctor marker, and
 * pooled-payment orders also show their processing state. The patient name comes from the order
 * itself for type 4 and from the register record's hospital user otherwise. The rating button is
 * hidden on every bind, yet it still gets a click listener that opens YspjActivity for the order's
 * doctor.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.yonhu.YspjActivity;

import java.util.List;

/**
 * 支付Adapter
 * @hide
 */
public class PayAdapter extends ArrayAdapter<ProductOrder>{
	/**
	 * The click listener casts this to Activity to start the rating screen, so the adapter must be
	 * built with an Activity context.
	 */
	private Context Mcontent = null;

	public PayAdapter(Context context,	List<ProductOrder> objects) {
		super(context, 0, objects);
		Mcontent = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.order_type = (TextView) convertView.findViewById(R.id.order_type);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.createTime);
			viewHolder.hpCount = (TextView) convertView.findViewById(R.id.hpCount);
			viewHolder.patientAmount = (TextView) convertView.findViewById(R.id.patientAmount);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.processState = (TextView) convertView.findViewById(R.id.processState);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.btn_pj = (TextView) convertView.findViewById(R.id.btn_pj);
			viewHolder.doctorStatus = (TextView) convertView.findViewById(R.id.doctorStatus);
			viewHolder.patientName = (TextView) convertView.findViewById(R.id.patientName);
			viewHolder.pono = (TextView) convertView.findViewById(R.id.pono);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture this row's order.
		final ProductOrder productOrder = getItem(position);
		// Type 2 clears the icon. An unknown type sets neither label nor icon, so the
		// recycled row's previous values stay.
		switch (productOrder.getPotype()) {
		case 1:
			viewHolder.order_type.setText("医院产品");
			viewHolder.icon.setImageResource(R.drawable.introduce);
			break;
		case 2:
			viewHolder.order_type.setText("协医医疗");
			viewHolder.icon.setImageDrawable(null);
			break;
		case 3:
			viewHolder.order_type.setText("挂号订单");
			viewHolder.icon.setImageResource(R.drawable.news_guahao);
			break;
		case 4:
			viewHolder.order_type.setText("网络医疗");
			viewHolder.icon.setImageResource(R.drawable.introduce);
			break;
		case 5:
			viewHolder.order_type.setText("医院缴费");
			viewHolder.icon.setImageResource(R.drawable.news_jiaofei);
			break;
		default:
			break;
		}

		viewHolder.createTime.setText(productOrder.getPocreatetime());
		viewHolder.pono.setText(productOrder.getPono());
		viewHolder.hpCount.setText(""+productOrder.getHpcount());
		// Formats to two decimals in the default locale; for example, 12.5 becomes "12.50元".
		viewHolder.patientAmount.setText(String.format("%.2f",productOrder.getPoallprice())+"元");
		// This runs on every bind, so no row shows the button. INVISIBLE still reserves the
		// button's space in the layout.
		viewHolder.btn_pj.setVisibility(View.INVISIBLE); //隐藏评价按钮
		// Any state other than 0, 1, 2, 8, 9 and 100 leaves the status text from the recycled row
		// unchanged.
		if (productOrder.getPostate() == 0) {
			viewHolder.status.setText("未支付");
		} else if (1 == productOrder.getPostate()) {
			viewHolder.status.setText("支付成功");
		} else if (2 == productOrder.getPostate()) {
			viewHolder.status.setText("现场支付");
		} else if (8 == productOrder.getPostate()) {
			viewHolder.status.setText("过期");
		} else if (100 == productOrder.getPostate()) { // 已完成
			viewHolder.status.setText("已完成");
		} else if (9 == productOrder.getPostate()) {
			viewHolder.status.setText("取消");
		}
		// The marker is cleared whenever it does not apply, so a recycled row drops an old stopped
		// or substitute label.
		if(productOrder.getRegisterrecord()!=null){
			if("1".equals(productOrder.getRegisterrecord().getDoctorstatus())){ //停诊
				viewHolder.doctorStatus.setText("停诊");
			}else if("2".equals(productOrder.getRegisterrecord().getDoctorstatus())){ //替诊
				viewHolder.doctorStatus.setText("替诊");
			}else{
				viewHolder.doctorStatus.setText("");
			}
			
		}else{
			viewHolder.doctorStatus.setText("");
		}
		// Each bind replaces the previous listener. At click time, doctor status "2" sends the
		// substitute doctor's id and any other status sends the original doctor id. hospitalId is
		// passed as an empty string.
		viewHolder.btn_pj.setOnClickListener(new View.OnClickListener() { //评价按钮
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(Mcontent, YspjActivity.class);
				if("2".equals(productOrder.getRegisterrecord().getDoctorstatus()))
					intent.putExtra("doctor_id", productOrder.getRegisterrecord().getNewdoctorid()); //医生id
				else
					intent.putExtra("doctor_id", productOrder.getRegisterrecord().getDoctorid()); //医生id
				intent.putExtra("hospitalId", ""); //医院id
				intent.putExtra("title", "医生 评价"); //评论的类型
				((Activity)Mcontent).startActivity(intent);
			}
		});

		// Process states other than "0" to "3" keep the previous text. Isoverall values other than
		// 0 and 1 leave the visibility unchanged.
		if (1 == productOrder.getIsoverall()) { // 统筹支付订单
			viewHolder.processState.setVisibility(View.VISIBLE);
			if (TextUtils.equals("0", productOrder.getProcessstate())) {
				viewHolder.processState.setText("统筹:未处理");
			} else if (TextUtils.equals("1", productOrder.getProcessstate())) {
				viewHolder.processState.setText("统筹:成功");
			} else if (TextUtils.equals("2", productOrder.getProcessstate())) {
				viewHolder.processState.setText("统筹:成功，医院失败");
			} else if (TextUtils.equals("3", productOrder.getProcessstate())) {
				viewHolder.processState.setText("统筹:医院失败");
			}
		} else if (productOrder.getIsoverall() == 0) {// 非统筹订单隐藏统筹状态
			viewHolder.processState.setVisibility(View.GONE);
		}
		// For example, a type 3 order whose register record has no hospital user falls through to
		// the last branch and shows an empty name.
		if(productOrder.getPotype()!=4 && productOrder.getRegisterrecord()!=null
				&& productOrder.getRegisterrecord().getUserHospital()!=null){
			viewHolder.patientName.setText(productOrder.getRegisterrecord().getUserHospital().getPatientname());
		}else if (productOrder.getPotype()==4) {
			viewHolder.patientName.setText(productOrder.getPatientname());
		}else{
			viewHolder.patientName.setText("");
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView order_type; //订单类型
		TextView createTime; //创建时间
		TextView hpCount; //预约挂号数量
		TextView patientAmount; //预约挂号总金额
		TextView status; //状态
		TextView processState; //是否统筹支付
		ImageView icon; //图标
		TextView btn_pj; //评价医生
		TextView doctorStatus; //医生状态
		TextView patientName; //就诊人
		TextView pono;
	}
}
