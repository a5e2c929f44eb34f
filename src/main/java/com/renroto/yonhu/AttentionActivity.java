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
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的医生：doctorType "2" 加 userId 查询（同 FamilyDoctorActivity 的“我的医生”）；
 * BsSelectDoctorActivity 换了标题、查询和点选
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	protected String title = "我的医生", none = "您还没有关注医生";
	private ImageView btn_back;
	private TextView titletext, empty;
	private XListView select_doctor;
	protected List<Doctor> lp = new ArrayList<Doctor>();
	private DoctorAdapter ha;
	private LoadingView pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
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
		titletext.setText(title);
		btn_back.setOnClickListener(this);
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
			Doctor d = lp.get(position - 1);
			d.setObj(new ArrayList<>());
			Intent intent = new Intent(this, HomeDoctorActivity.class);
			intent.putExtra("doctor", d);
			intent.putExtra("zx", "1");
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 在医生主页取消关注后重新读取
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		new UpdateAsyn().execute();
	}

	/** 医生列表，网络失败为 null */
	protected List<Doctor> load() {
		return new ServiceApi(this).apiDoctorList("", "", "", "", "2", "1", "100", Dao.getInstance("user").getData(this, "userId"),
				"0", "0", "", null, null);
	}

	@Override
	public void onLoadMore() {
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			return load();
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(AttentionActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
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
				empty.setText(none);
			}
			ha.notifyDataSetChanged();
			select_doctor.onLoad();
		}
	}
}
