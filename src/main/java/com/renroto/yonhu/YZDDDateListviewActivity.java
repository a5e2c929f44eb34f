/*
 * Shows one paid order: the header comes from the NeedPay passed in the "pay" intent extra, and
 * the item lines are fetched from ServiceApi. initView fills the header TextViews, using blanks
 * for null fields, and keeps the hospital and admission ids. It then starts UpdateAsyn with those
 * two ids. The task shows a loading dialog, fetches the detail list and fills the adapter's list
 * only if the first item's error code is "00". The falg field, cleared in onDestroy, stops the
 * task from touching the adapter or showing a toast once the activity is destroyed.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.XMListViewAdapter;
import com.renroto.yonhu.bean.NeedPay;
import com.renroto.yonhu.bean.NeedPayDetail;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.MyLeoListView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医嘱订单详情
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class YZDDDateListviewActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private TextView titletext, pay_stare, pay_no, hosp_name, ks_txt,
			doct_name, k_d_time, all_txt, pay_fs, pay_time, l_s_no, u_s_name;
	private ImageView btn_back;

	private MyLeoListView xm_listview;
	private LinearLayout ll;
	/**
	 * Backing list of the detail adapter; the task clears and refills it in onPostExecute.
	 */
	private List<NeedPayDetail> NeedPayDetailList = new ArrayList<NeedPayDetail>();
	private XMListViewAdapter mXMListViewAdapter;
	private LoadingView pDialog;
	private String userId, mobileNo, cardId;
	private Context context;
	private NeedPay mNeedPay;
	private String hospitalId, admId;
	/**
	 * Set to true while the activity is alive and to false in onDestroy; onPostExecute reads it
	 * before updating the list or showing a toast.
	 */
	private Boolean falg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yzdd_date);
		context = this;
		findViewById();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		falg = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void initView() {
		titletext.setText("医嘱订单");
		userId = Dao.getInstance("user").getData(this, "userId");
		mobileNo = Dao.getInstance("user").getData(this, "mobileNo");
		cardId = Dao.getInstance("user").getData(this, "cardId");
		// May be null if the intent carries no "pay" extra; in that case no header field is set.
		mNeedPay = (NeedPay) getIntent().getSerializableExtra("pay");
		btn_back.setOnClickListener(this);
		mXMListViewAdapter = new XMListViewAdapter(this, NeedPayDetailList);
		xm_listview.setAdapter(mXMListViewAdapter);
		// Returning true for ACTION_MOVE consumes move events, so the list does not handle drags
		// itself; other actions go on to the list.
		xm_listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					return true;
				}
				return false;
			}
		});
		if (mNeedPay != null) {
			// The status label is always "已支付" and does not depend on any NeedPay field.
			pay_stare.setText("订单状态: " + "已支付");
			if (mNeedPay.getOrderId() != null) {
				pay_no.setText("订单号:" + mNeedPay.getOrderId());
			} else {
				pay_no.setText("订单号:");
			}

			if (mNeedPay.getHospitalName() != null) {
				hosp_name.setText(mNeedPay.getHospitalName());
			} else {
				hosp_name.setText("");
			}
			if (mNeedPay.getDepName() != null) {
				ks_txt.setText(mNeedPay.getDepName());
			} else {
				ks_txt.setText("");
			}
			if (mNeedPay.getDoctorName() != null) {
				doct_name.setText(mNeedPay.getDoctorName());
			} else {
				doct_name.setText("");
			}

			if (mNeedPay.getAdmDate() != null) {
				k_d_time.setText(mNeedPay.getAdmDate());
			} else {
				k_d_time.setText("");
			}

			// Null ids become empty strings here. If mNeedPay is null, hospitalId and admId keep
			// their default null and are passed to the task as null.
			if (mNeedPay.getHospitalId() != null) {
				hospitalId = mNeedPay.getHospitalId();
			} else {
				hospitalId = "";
			}
			if (mNeedPay.getAdmId() != null) {
				admId = mNeedPay.getAdmId();
			} else {
				admId = "";
			}

			if (mNeedPay.getRegFee() != null) {
				all_txt.setText("￥" + mNeedPay.getRegFee());
			} else {
				all_txt.setText("￥");
			}

		}

		// Passes the hospital id and admission id, read as params[0] and params[1] in
		// doInBackground.
		new UpdateAsyn().execute(hospitalId, admId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 201) {
		} else if (resultCode == RESULT_OK && requestCode == 203) {
			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		xm_listview = (MyLeoListView) findViewById(R.id.xm_listview);
		pay_stare = (TextView) findViewById(R.id.pay_stare);
		pay_no = (TextView) findViewById(R.id.pay_no);
		hosp_name = (TextView) findViewById(R.id.hosp_name);
		ks_txt = (TextView) findViewById(R.id.ks_txt);
		doct_name = (TextView) findViewById(R.id.doct_name);
		k_d_time = (TextView) findViewById(R.id.k_d_time);
		all_txt = (TextView) findViewById(R.id.all_txt);
		pay_fs = (TextView) findViewById(R.id.pay_fs);
		pay_time = (TextView) findViewById(R.id.pay_time);
		l_s_no = (TextView) findViewById(R.id.l_s_no);
		u_s_name = (TextView) findViewById(R.id.u_s_name);
	}

	class UpdateAsyn extends AsyncTask<String, String, List<NeedPayDetail>> {

		@Override
		protected List<NeedPayDetail> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(
					YZDDDateListviewActivity.this);
			// Takes the hospital id and admission id, in that order.
			return serviceApi.apiGetYzddNeedPayDetailList(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created on the first run and reused after that.
			if (pDialog == null) {
				pDialog = new LoadingView(YZDDDateListviewActivity.this,
						"正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<NeedPayDetail> result) {
			// The dialog is dismissed before the falg check, so it closes even after onDestroy.
			pDialog.missDalog();
			// The list is cleared whatever the outcome, but the adapter is notified only on
			// success.
			NeedPayDetailList.clear();
			if (falg) {
				// Success needs a non-empty result whose first item's JSON bean has error code
				// "00". A null result, an empty result or any other code shows the failure toast.
				if (result != null && !result.isEmpty()
						&& "00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					NeedPayDetailList.addAll(result);
					mXMListViewAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(YZDDDateListviewActivity.this, "获取失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
