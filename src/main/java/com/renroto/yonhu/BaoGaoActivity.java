package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告查询入口：当前城市开通报告查询的医院，选中后看该院的报告类型
 */
public class BaoGaoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listv;
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	private HospitalAdapter adapter;
	private LoadingView pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baogaoactivity);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		listv = (ListView) findViewById(R.id.listv);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText("报告查询");
		adapter = new HospitalAdapter(this, hospitals);
		listv.setAdapter(adapter);
		listv.setEmptyView(findViewById(R.id.empty));
		listv.setOnItemClickListener(this);
		new UpdateAsyn().execute(Dao.getInstance("showCity").getData(this, "city_id"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, YnReporActivity.class);
		intent.putExtra("hp", hospitals.get(position));
		intent.putExtra("hospital_id", hospitals.get(position).getHospitalId() + "");
		startActivity(intent);
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			pDialog = new LoadingView(BaoGaoActivity.this, "正在获取医院，请稍等 …", new LoadingView.OnCancelListener() {
				@Override
				public void onCancel() {
					UpdateAsyn.this.cancel(true);
				}
			});
			pDialog.showDalog();
		}

		@Override
		protected List<Hospital> doInBackground(String... params) {
			// JYtype 3 / isopen 4：开通检验报告的医院
			return new ServiceApi(BaoGaoActivity.this).apiHospitalListSearch(params[0], "2", "1", "100", "3", "0", "4",
					"", "", "", "", null, null, null, "");
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			pDialog.missDalog();
			hospitals.clear();
			if (result != null && !(result.size() == 1 && result.get(0).getHospitalId() == -11)) {
				hospitals.addAll(result);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
