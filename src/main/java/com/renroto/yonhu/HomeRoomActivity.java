package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.util.List;

/**
 * 科室主页：科室信息、科室简介，"科室医生"进入医生列表。只带科室 id 时先从医院科室列表中查出科室。
 */
public class HomeRoomActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Department department;
	private String hospital_id, department_id, gh;
	private LoadingView pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_room);
		department = (Department) getIntent().getSerializableExtra("department");
		hospital_id = getIntent().getStringExtra("hospital_id");
		gh = getIntent().getStringExtra("gh");
		department_id = getIntent().getStringExtra("room");
		if (department_id == null) {
			department_id = getIntent().getStringExtra("department_id");
		}
		((TextView) findViewById(R.id.titletext)).setText("科室主页");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_gh).setOnClickListener(this);
		if (department == null) {
			new UpdateAsyn().execute(hospital_id);
		} else {
			initView();
		}
	}

	private void initView() {
		if (department_id == null) {
			department_id = department.getDepartmentId();
		}
		((TextView) findViewById(R.id.name)).setText(department.getName());
		((TextView) findViewById(R.id.address)).setText(department.getDepartaddr());
		if (department.getHospital() != null) {
			((TextView) findViewById(R.id.hospital_name)).setText(department.getHospital().getName());
		}
		Bundle args = new Bundle();
		args.putSerializable("department", department);
		DnProfileActivity profile = new DnProfileActivity();
		profile.setArguments(args);
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, profile).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (department != null) {
			Intent intent = new Intent(this, DoctorActivity.class);
			intent.putExtra("hospital_id", hospital_id);
			intent.putExtra("department_id", department_id);
			intent.putExtra("zx", getIntent().getStringExtra("zx"));
			intent.putExtra("gh", gh);
			intent.putExtra("department", department);
			startActivity(intent);
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Department>> {
		@Override
		protected void onPreExecute() {
			pDialog = new LoadingView(HomeRoomActivity.this, "正在获取科室信息，请稍等 …", new LoadingView.OnCancelListener() {
				@Override
				public void onCancel() {
					UpdateAsyn.this.cancel(true);
				}
			});
			pDialog.showDalog();
		}

		@Override
		protected List<Department> doInBackground(String... params) {
			return new ServiceApi(HomeRoomActivity.this).apiDepartmentList(params[0], "1", "200", "", "");
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			pDialog.missDalog();
			department = find(result);
			if (department != null) {
				initView();
			} else {
				((TextView) findViewById(R.id.name)).setText("没有查到科室信息");
			}
		}

		/** 一级科室及其子科室中 id 相同的那个 */
		private Department find(List<Department> list) {
			for (int i = 0; list != null && i < list.size(); i++) {
				Department d = list.get(i);
				Department c = String.valueOf(d.getDepartmentId()).equals(department_id) ? d : find(d.getDepartmentChildList());
				if (c != null) {
					return c;
				}
			}
			return null;
		}
	}
}
