/*
 * Lists product orders in the same row layout as the registration list. Department, doctor, times
 * and doctor status come from each order's register record, and the patient comes from its user.
 * getView fills each field only when its source object is present and maps postate to a status
 * label. It shows the review-state button only for completed orders (postate 100).
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.util.ComUtil;

import java.util.List;

/**
 * 预约
 */
public class ReservationPAdapter extends ArrayAdapter<ProductOrder> {

	private LayoutInflater mLayoutInflater;
	private Context Mcontent = null;

	public ReservationPAdapter(Context context, List<ProductOrder> arrayList) {
		super(context, 0, arrayList);
		this.Mcontent = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Views are looked up once per inflated row; recycled rows take their ViewHolder from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_reservation_reg, null);
			viewHolder.hospitalName = (TextView) convertView.findViewById(R.id.hospitalName);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.roomName = (TextView) convertView.findViewById(R.id.roomName);
			viewHolder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);
			viewHolder.doctorJob = (TextView) convertView.findViewById(R.id.doctorJob);
			viewHolder.poCreateTime = (TextView) convertView.findViewById(R.id.poCreateTime);
			viewHolder.poPayTime = (TextView) convertView.findViewById(R.id.poPayTime);
			viewHolder.UserName = (TextView) convertView.findViewById(R.id.UserName);
			viewHolder.poState = (TextView) convertView.findViewById(R.id.poState);
			viewHolder.more = (LinearLayout) convertView.findViewById(R.id.more);
			viewHolder.history = (TextView) convertView.findViewById(R.id.history);
			viewHolder.doctorStatus = (TextView) convertView.findViewById(R.id.doctorStatus);
			viewHolder.btn_pj = (TextView) convertView.findViewById(R.id.btn_pj);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductOrder ddbean = this.getItem(position);

		// Exceptions during binding are caught and dropped, and the row is returned with whatever
		// was set before the throw.
		try {
			if (ddbean.getHospital() != null) {
				viewHolder.hospitalName.setText(ddbean.getHospital().getName());
			}
			// Fee with two decimals, e.g. a poallprice of 30 shows as "30.00元".
			viewHolder.money.setText(String.format("%.2f", ddbean.getPoallprice())+"元");

			if (ddbean.getRegisterrecord() != null) {
				viewHolder.roomName.setText(ddbean.getRegisterrecord().getDepartmentname());
				viewHolder.doctorName.setText(ddbean.getRegisterrecord().getDoctorname());

				viewHolder.poCreateTime.setText(ddbean.getRegisterrecord().getCreatetime());
				viewHolder.poPayTime.setText("" + ComUtil.rtime(ddbean.getRegisterrecord().getSourcedate()));
			}

			if (ddbean.getUser() != null) {
				viewHolder.UserName.setText(ddbean.getUser().getPatientname());
			}

			// Sets the visibility of more and history from postate and position: the last row with
			// postate at most 1 shows more and hides history, and a postate jump of more than 1
			// from the previous row hides more.
			if (8 <= ddbean.getPostate() && position == 0) {
				viewHolder.more.setVisibility(View.GONE);
			} else if (1 >= ddbean.getPostate() && position == getCount() - 1) {
				// 最后一条数据
				viewHolder.more.setVisibility(View.VISIBLE);
				viewHolder.history.setVisibility(View.GONE);
				viewHolder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			} else if (position > 0 && Math.abs(ddbean.getPostate() - getItem(position - 1).getPostate()) > 1) {
				viewHolder.more.setVisibility(View.GONE);
			} else {
				viewHolder.more.setVisibility(View.GONE);
				viewHolder.history.setVisibility(View.GONE);
			}
			// Applied after the choice above, so more ends hidden on every row; only the history
			// changes made by those branches remain.
			viewHolder.more.setVisibility(View.GONE);
			// Hidden on each bind so a recycled row does not keep the button; only postate 100
			// shows it again.
			viewHolder.btn_pj.setVisibility(View.INVISIBLE);
			// Labels: 9 cancelled, 8 expired, 100 completed, any other postate success.
			if (9 == ddbean.getPostate()) {
				viewHolder.poState.setText("已取消");
			} else if (8 == ddbean.getPostate()) {
				viewHolder.poState.setText("已过期");
			} else if (100 == ddbean.getPostate()) {
				viewHolder.poState.setText("已完成");
				viewHolder.btn_pj.setVisibility(View.VISIBLE);
			} else {
				viewHolder.poState.setText("成功");
			}
			
			// review "1" means already reviewed; the text is set even while the button stays
			// hidden.
			if("1".equals(ddbean.getReview())){
				viewHolder.btn_pj.setText("已评价");
			}else{
				viewHolder.btn_pj.setText("未评价");
			}
			 

			// Left untouched when the order has no register record; otherwise "1" shows suspended,
			// "2" substitute, anything else blank.
			if (ddbean.getRegisterrecord() != null) {
				if ("1".equals(ddbean.getRegisterrecord().getDoctorstatus())) {
					viewHolder.doctorStatus.setText("停诊");
				} else if ("2".equals(ddbean.getRegisterrecord().getDoctorstatus())) {
					viewHolder.doctorStatus.setText("替诊");
				} else {
					viewHolder.doctorStatus.setText("");
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		TextView hospitalName;
		TextView roomName;
		TextView doctorName;
		TextView doctorJob;
		TextView poCreateTime;
		TextView poPayTime;
		TextView UserName;
		TextView poState;
		TextView money;
		TextView history;
		TextView btn_pj;
		TextView doctorStatus;
		LinearLayout more;
	}

	/**
	 * 一行的对 外响应接口
	 */
	public interface OnItemChildClickListener {
		public void onItemChildClick();
	}
}
