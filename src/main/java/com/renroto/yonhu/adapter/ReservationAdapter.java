/*
 * Shows a list of registration records, one row per RegisterRecord, with hospital, department,
 * doctor, patient, times, fee and two status texts, plus one action button. The button's label and
 * its click target both depend on the record's state and its product order's postate. getView
 * binds a row and attaches a click listener that opens a review screen, opens the pay-details
 * screen, or starts a UserHospitalDelete task. That task shows a shared LoadingView while the
 * server call runs. When the reply code is "00", it removes the clicked record, located through
 * selectedPosition, from arrayList and refreshes the list.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.DocterOkPjActivity;
import com.renroto.yonhu.DocterPjActivity;
import com.renroto.yonhu.RrDetailsTwoActivity;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.view.LoadingView;

import java.util.List;

public class ReservationAdapter extends ArrayAdapter<RegisterRecord> {

	private LayoutInflater mLayoutInflater;
	/**
	 * Used as a plain Context, and also cast to Activity to call startActivityForResult for the
	 * review screens, so the adapter must be built with an Activity for those clicks to work.
	 */
	private Context Mcontent = null;
	/**
	 * Created on the first delete and reused afterwards; its cancel callback goes through
	 * deleteTask rather than a captured task, so it cancels whichever delete began last.
	 */
	private LoadingView pDialog;
	private OnItemChildClickListener listener;
	/** 最近一次点击按钮的列表位置，-1 表示未点击 */
	private int selectedPosition = -1;
	/** 当前正在执行的删除任务 */
	private UserHospitalDelete deleteTask;

	/**
	 * The same list handed to the superclass constructor; a successful delete removes the row from
	 * it directly, then calls notifyDataSetChanged.
	 */
	private List<RegisterRecord> arrayList;

	public ReservationAdapter(Context context, List<RegisterRecord> arrayList,
			OnItemChildClickListener _listener) {
		super(context, 0, arrayList);
		this.Mcontent = context;
		this.arrayList = arrayList;
		this.listener = _listener;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder stored as the tag, so a field not set on this call keeps the value from the
		// row this view showed before.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_reservation_reg, null);
			viewHolder.hospitalName = (TextView) convertView
					.findViewById(R.id.hospitalName);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.roomName = (TextView) convertView
					.findViewById(R.id.roomName);
			viewHolder.doctorName = (TextView) convertView
					.findViewById(R.id.doctorName);
			viewHolder.doctorJob = (TextView) convertView
					.findViewById(R.id.doctorJob);
			viewHolder.poCreateTime = (TextView) convertView
					.findViewById(R.id.poCreateTime);
			viewHolder.poPayTime = (TextView) convertView
					.findViewById(R.id.poPayTime);
			viewHolder.UserName = (TextView) convertView
					.findViewById(R.id.UserName);
			viewHolder.poState = (TextView) convertView
					.findViewById(R.id.poState);
			viewHolder.more = (LinearLayout) convertView
					.findViewById(R.id.more);
			viewHolder.history = (TextView) convertView
					.findViewById(R.id.history);
			viewHolder.doctorStatus = (TextView) convertView
					.findViewById(R.id.doctorStatus);
			viewHolder.poStatez = (TextView) convertView
					.findViewById(R.id.poStatez);
			viewHolder.poState_btn = (TextView) convertView
					.findViewById(R.id.poState_btn);
			viewHolder.postare_leo = (TextView) convertView
					.findViewById(R.id.postare_leo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final RegisterRecord ddbean = this.getItem(position);

		// Any exception thrown while binding is caught and dropped, so the row is returned with
		// the fields set up to that point.
		try {
			if (ddbean.getHospital() != null) {
				viewHolder.hospitalName.setText(ddbean.getHospital().getName());
			} else {
				viewHolder.hospitalName.setText("");
			}

			viewHolder.roomName.setText(ddbean.getDepartmentname());
			viewHolder.doctorName.setText(ddbean.getDoctorname());

			viewHolder.poCreateTime.setText(ddbean.getCreatetime());
			viewHolder.poPayTime.setText("" + ComUtil.rtime(ddbean.getSourcedate()));

			if (ddbean.getUserHospital() != null) {
				viewHolder.UserName.setText(ddbean.getUserHospital()
						.getPatientname());
			} else {
				viewHolder.UserName.setText("");
			}

			// Short status label by record state: 0 processing, 1 success, 2 expired, 5 waiting
			// for the hospital, 8 and 9 cancelled, 10 failed, any other value blank; the unpaid
			// branch below clears it again.
			if (ddbean.getState() == 0) {
				viewHolder.postare_leo.setText("处理中");
			} else if (ddbean.getState() == 1) {
				viewHolder.postare_leo.setText("成功");
			} else if (ddbean.getState() == 2) {
				viewHolder.postare_leo.setText("过期");
			} else if (ddbean.getState() == 5) {
				viewHolder.postare_leo.setText("等待医院返回结果");
			} else if (ddbean.getState() == 9) {
				viewHolder.postare_leo.setText("取消");
			} else if (ddbean.getState() == 8) {
				viewHolder.postare_leo.setText("取消");
			} else if (ddbean.getState() == 10) {
				viewHolder.postare_leo.setText("失败");
			} else {
				viewHolder.postare_leo.setText("");
			}

			/** 订单支付状态 */
			if (null != ddbean.getProductOrder()) {
				// Fee with two decimals, e.g. a poallprice of 12.5 shows as "12.50元".
				viewHolder.money.setText(String.format("%.2f", ddbean.getProductOrder().getPoallprice()) + "元");

				// Branch order matters: a cancelled or failed record (state 9 or 10) whose order
				// postate is not 1 gets the delete button even when postate is 100, so postate 100
				// with state 9 shows "删除", not a review button.
				if (ddbean.getProductOrder().getPostate() != 1
						&& (ddbean.getState() == 9 || ddbean.getState() == 10)) {
					// Visibility carries over on recycled rows, so each branch that needs the
					// button turns it back on.
					if (viewHolder.poState_btn.getVisibility() == View.INVISIBLE) {
						viewHolder.poState_btn.setVisibility(View.VISIBLE);
					}
					viewHolder.poState_btn.setText("删除");
					viewHolder.poStatez.setText("支付已取消");
				} else if (100 == ddbean.getProductOrder().getPostate()) {
					if (viewHolder.poState_btn.getVisibility() == View.INVISIBLE) {
						viewHolder.poState_btn.setVisibility(View.VISIBLE);
					}
					// reviewstat 1 labels the button to view the existing review; any other value
					// labels it to write one.
					if (ddbean.getProductOrder().getReviewstat() == 1) {
						viewHolder.poState_btn.setText("查看评价");
					} else {
						viewHolder.poState_btn.setText("就诊评价");
					}
					viewHolder.poStatez.setText("订单已完成");
				} else if (ddbean.getProductOrder().getPostate() == 0
						&& ddbean.getState() == 0) {
					viewHolder.poStatez.setText("未支付");
					viewHolder.poState_btn.setText("待付款");
					viewHolder.postare_leo.setText("");
					if (viewHolder.poState_btn.getVisibility() == View.INVISIBLE) {
						viewHolder.poState_btn.setVisibility(View.VISIBLE);
					}
				} else if (2 == ddbean.getProductOrder().getPostate()) {
					viewHolder.poStatez.setText("到现场支付");
					// Pay on site: hides the button and leaves its text as it was.
					viewHolder.poState_btn.setVisibility(View.INVISIBLE);
				} else if (1 == ddbean.getProductOrder().getPostate()) {
					viewHolder.poStatez.setText("支付成功");
					if(viewHolder.poState_btn.getVisibility()==View.VISIBLE){
						viewHolder.poState_btn.setVisibility(View.INVISIBLE);
					}
				}  else {
					if(viewHolder.poState_btn.getVisibility()==View.VISIBLE){
						viewHolder.poState_btn.setVisibility(View.INVISIBLE);
					}
					viewHolder.poStatez.setText("----");
				}
			} else {
				viewHolder.money.setText("");
				viewHolder.poStatez.setText("----");
				viewHolder.poState_btn.setText("");
				viewHolder.poState_btn.setVisibility(View.INVISIBLE);
			}

			// Longer state text; states 5 and 8 fall through to "----" here, although the short
			// label above names them.
			if (ddbean.getState() == 0) {
				viewHolder.poState.setText("预约未使用");
			}else if (1 == ddbean.getState()) {
				viewHolder.poState.setText("预约成功");
			} else if (2 == ddbean.getState()) {
				viewHolder.poState.setText("预约过期");

			} else if (9 == ddbean.getState()) {
				viewHolder.poState.setText("预约取消");

			} else if (10 == ddbean.getState()) {
				viewHolder.poState.setText("预约失败");
			} else {
				viewHolder.poState.setText("----");
			}

			// A new listener is set on every bind, replacing the one for the row this view showed
			// before; its branches follow the same conditions as the label choice above.
			viewHolder.poState_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Without an order the button does nothing.
					if (ddbean.getProductOrder() == null) {
						return;
					}
					// Recorded before branching so the delete task, when it finishes, knows which
					// list entry to remove.
					selectedPosition = position;
					// Completed orders that are not cancelled or failed open the review form when
					// reviewstat is not 1, otherwise the saved review; both use request code 11
					// for the hosting Activity's onActivityResult.
					if (100 == ddbean.getProductOrder().getPostate()
							&& ddbean.getState() != 9 && ddbean.getState() != 10) {
						if (ddbean.getProductOrder().getReviewstat() != 1) {
							// The doctor id sent is newdoctorid when doctorstatus is "2"
							// (substitute doctor), else doctorid.
							Intent intent1 = new Intent(Mcontent,
									DocterPjActivity.class);
							// 医生ID
							if ("2".equals(ddbean.getDoctorstatus())) {
								intent1.putExtra("doctor_id",
										ddbean.getNewdoctorid());
							} else {
								intent1.putExtra("doctor_id",
										ddbean.getDoctorid());
							}
							Bundle bd = new Bundle();
							bd.putSerializable("ddbean", ddbean);
							intent1.putExtras(bd);

							((Activity) Mcontent).startActivityForResult(
									intent1, 11);
						} else {
							Intent intent1 = new Intent(Mcontent,
									DocterOkPjActivity.class);
							// 医生ID
							if ("2".equals(ddbean.getDoctorstatus())) {
								intent1.putExtra("doctor_id",
										ddbean.getNewdoctorid());
							} else {
								intent1.putExtra("doctor_id",
										ddbean.getDoctorid());
							}
							Bundle bd = new Bundle();
							bd.putSerializable("ddbean", ddbean);
							intent1.putExtras(bd);

							((Activity) Mcontent).startActivityForResult(
									intent1, 11);
						}
					} else if (ddbean.getProductOrder().getPostate() == 0
							&& ddbean.getState() == 0) {// 跳转到待支付详情
						// Unpaid pending record: opens the details screen with the ProductOrder as
						// a serializable extra and t set to 1.
						Intent intent = new Intent(Mcontent,
								RrDetailsTwoActivity.class);
						Bundle bd = new Bundle();
						bd.putSerializable("ProductOrder",
								ddbean.getProductOrder());
						intent.putExtra("t", 1);
						intent.putExtras(bd);
						Mcontent.startActivity(intent);
					} else if(1== ddbean.getProductOrder().getPostate()){
						
					}else if (ddbean.getState() == 9 || ddbean.getState() == 10) {
						// Deletes by the poid of the entry at selectedPosition, which was just set
						// to this row's position.
						new UserHospitalDelete()
								.execute(arrayList.get(selectedPosition)
										.getPoid());
					}

					else if (ddbean.getProductOrder().getPostate() == 0
							&& ddbean.getState() == 0) {
					}
				}
			});

			// Doctor status "1" labels a suspended session, "2" a substitute; any other value
			// clears the label.
			if ("1".equals(ddbean.getDoctorstatus())) {
				viewHolder.doctorStatus.setText("停诊");
			} else if ("2".equals(ddbean.getDoctorstatus())) {
				viewHolder.doctorStatus.setText("替诊");
			} else {
				viewHolder.doctorStatus.setText("");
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
		TextView doctorStatus;
		TextView poStatez;
		TextView poState_btn, postare_leo;
		LinearLayout more;
	}

	/**
	 * 一行的对 外响应接口
	 */
	public interface OnItemChildClickListener {
		public void onItemChildClick();
	}

	/**
	 * Calls the delete service on a worker thread with the poid as its only parameter;
	 * onPreExecute and onPostExecute run on the UI thread and manage the loading dialog and the
	 * list.
	 */
	class UserHospitalDelete extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(Mcontent);
			return sa.apiDeleteProductOrderInfo(params[0]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// Stored so the dialog's cancel callback, which is created only once, can reach the
			// task that is running now.
			deleteTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(Mcontent, "正在删除，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								deleteTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean ucij) {
			pDialog.missDalog();
			// Only error code "00" counts as success: the entry at selectedPosition is removed and
			// the list redrawn; any other code only shows a failure toast.
			if (("00").equals(ucij.getErrorcode())) {
				Toast.makeText(Mcontent, "删除成功", 300).show();
				if (selectedPosition != -1) {
					arrayList.remove(selectedPosition);
				}
				notifyDataSetChanged();
				
			}else{
				Toast.makeText(Mcontent, "删除失败", 300).show();
			}
		}
	}
}
