package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.adapter.SelectDepAdter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.HdrBean;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索的"更多"：i 为 0 医院、1 科室、2 医生。type 为 1 时是选医院，返回 "hospital"。
 */
public class DRHListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView listview;
	private List list = new ArrayList();
	private BaseAdapter adapter;
	private int i, type, pageSize = 10, pageNum = 1;
	private String key;
	private LoadingView pDialog;
	private UpdateAsyn updateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_drh);
		i = getIntent().getIntExtra("i", 0);
		type = getIntent().getIntExtra("type", 0);
		key = getIntent().getStringExtra("key");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		listview = (XListView) findViewById(R.id.listview);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText(type == 1 ? "选择医院" : new String[] { "医院", "科室", "医生" }[i]);
		adapter = i == 0 ? new HospitalAdapter(this, list) : i == 1 ? new SelectDepAdter(this, list)
				: new DoctorAdapter(this, list, 0);
		listview.setAdapter(adapter);
		listview.setEmptyView(findViewById(R.id.empty));
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		LoadingView.setShow(true);
		onRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置 0 是 XListView 的头部
		if (position < 1 || position > list.size()) {
			return;
		}
		Object o = list.get(position - 1);
		Intent intent;
		if (type == 1) {
			setResult(RESULT_OK, new Intent().putExtra("hospital", (Hospital) o));
			finish();
			return;
		} else if (i == 0) {
			intent = new Intent(this, SelectRoomNewActivity.class);
			intent.putExtra("hospital_id", ((Hospital) o).getHospitalId() + "");
			intent.putExtra("gh", "1");
		} else if (i == 1) {
			intent = new Intent(this, DepKsGhActivity.class);
			intent.putExtra("dep", (java.io.Serializable) o);
		} else {
			((Doctor) o).setObj(new ArrayList<>());
			intent = new Intent(this, DoctorShouyeActivity.class);
			intent.putExtra("doctor", (Doctor) o);
			intent.putExtra("zx", "0");
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		new UpdateAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		new UpdateAsyn().execute();
	}

	class UpdateAsyn extends AsyncTask<String, String, List> {
		@Override
		protected void onPreExecute() {
			updateTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(DRHListActivity.this, "正在搜索，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						updateTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected List doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(DRHListActivity.this);
			if (i == 0) {
				return sa.apiHospitalListSearch("", "2", pageNum + "", pageSize + "", "0", "0", "0", "", "", key, "",
						null, null, null, "");
			}
			HdrBean h = sa.apiKeySearchList(pageNum + "", pageSize + "", key);
			return h == null ? null : i == 1 ? h.getDepList() : h.getDoctorList();
		}

		@Override
		protected void onPostExecute(List result) {
			pDialog.missDalog();
			LoadingView.setShow(false);
			if (pageNum == 1) {
				list.clear();
			}
			if (result != null) {
				list.addAll(result);
			}
			listview.setPullLoadEnable(result != null && result.size() == pageSize);
			adapter.notifyDataSetChanged();
			listview.onLoad();
		}
	}
}
