package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务医生："hospitalId" 医院里能做 "productId" 服务的医生，点选后以 "doc" 返回
 */
public class BsSelectDoctorActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private ImageView btn_back;
	private TextView titletext, empty;
	private XListView select_doctor;
	private List<Doctor> doctors = new ArrayList<Doctor>();
	private DoctorAdapter adapter;
	private LoadingView pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_doctor_new);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		empty = (TextView) findViewById(R.id.empty);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
	}

	@Override
	protected void initView() {
		titletext.setText("选择医生");
		btn_back.setOnClickListener(this);
		adapter = new DoctorAdapter(this, doctors, 0);
		select_doctor.setEmptyView(empty);
		select_doctor.setAdapter(adapter);
		select_doctor.setOnItemClickListener(this);
		select_doctor.setXListViewListener(this);
		select_doctor.setPullLoadEnable(false);
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置 0 是 XListView 的头
		if (position != 0 && position - 1 < doctors.size()) {
			Intent intent = new Intent();
			intent.putExtra("doc", doctors.get(position - 1));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		new UpdateAsyn().execute(getIntent().getStringExtra("hospitalId"), getIntent().getStringExtra("productId"));
	}

	@Override
	public void onLoadMore() {
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(BsSelectDoctorActivity.this);
			return sa.apiServiceProductDoctorList(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			if (pDialog == null) {
				pDialog = new LoadingView(BsSelectDoctorActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			pDialog.missDalog();
			doctors.clear();
			if (result == null) {
				empty.setText("请检查网络!");
			} else {
				for (Doctor d : result) {
					// id -11 是只带状态的空元素
					if (d.getDoctorId() != -11) {
						doctors.add(d);
					}
				}
				empty.setText("暂无可选医生");
			}
			adapter.notifyDataSetChanged();
			select_doctor.onLoad();
		}
	}
}
