package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

	private TextView empty;
	private XListView select_doctor;
	private List<Doctor> lp = new ArrayList<Doctor>();
	private DoctorAdapter ha;
	private LoadingView pDialog;
	private UpdateAsyn updateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		empty = (TextView) findViewById(R.id.empty);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText("选择医生");
		findViewById(R.id.btn_back).setOnClickListener(this);
		ha = new DoctorAdapter(this, lp, 0);
		select_doctor.setEmptyView(empty);
		select_doctor.setAdapter(ha);
		select_doctor.setOnItemClickListener(this);
		select_doctor.setXListViewListener(this);
		select_doctor.setPullLoadEnable(false);
		LoadingView.setShow(true);
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置 0 是 XListView 的头
		if (position != 0 && position - 1 < lp.size()) {
			setResult(RESULT_OK, new Intent().putExtra("doc", lp.get(position - 1)));
			finish();
		}
	}

	@Override
	public void onRefresh() {
		new UpdateAsyn().execute();
	}

	@Override
	public void onLoadMore() {
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			return new ServiceApi(BsSelectDoctorActivity.this).apiServiceProductDoctorList(
					getIntent().getStringExtra("hospitalId"), getIntent().getStringExtra("productId"));
		}

		@Override
		protected void onPreExecute() {
			updateTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(BsSelectDoctorActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						updateTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			pDialog.missDalog();
			lp.clear();
			if (result == null) {
				empty.setText("请检查网络!");
			} else {
				for (Doctor d : result) {
					// id -11 是只带状态的空元素
					if (d.getDoctorId() != -11) {
						lp.add(d);
					}
				}
				empty.setText("暂无可选医生");
			}
			ha.notifyDataSetChanged();
			select_doctor.onLoad();
		}
	}
}
