/*
 * Activity that lists a hospital's departments fetched from ServiceApi.apiDepartmentList, with a
 * letter indicator beside the list. Intent extras set the query (hospital, type, number) and the
 * mode. Choosing a department either returns its id and name to the caller or opens
 * MFksksActivity. onRefresh replaces the shared departments list through UpdateAsyn behind a
 * loading view. onLoadMore appends the next page through UpdateMore. Both tasks refresh the
 * adapter and the indicator.
 */
package com.renroto.yonhu.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.adapter.RoomAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.ListViewLetterIndicator;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MFKSZIXUNActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView btn_back;
	private XListView select_room;
	private ListViewLetterIndicator indicator;
	private TextView titletext;
	private DatabaseHelper db = null;
	private List<Department> departments = new ArrayList<Department>();
	private RoomAdapter roomAdapter = null;
	/**
	 * These defaults are replaced in setDb by getStringExtra, which yields null for any extra the
	 * caller did not supply.
	 */
	private String hospital_id = "-1";
	private LoadingView dialog;
	private UpdateAsyn currentUpdate;
	/**
	 * Pages hold up to 200 departments, and onLoadMore and UpdateMore both derive page positions
	 * from this size.
	 */
	private int pageSize = 200;
	private int pageNum = 1;
	private String doctorNo = "1";
	private String type = null;
	private String ksType = "1";
	private String consultType;
	private RelativeLayout go_home_doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfksconsult);
		setDb();
		findViewById();
		initView();
	}

	public void setDb() {
		type = getIntent().getStringExtra("type");
		hospital_id = getIntent().getStringExtra("hospital_id");
		ksType = getIntent().getStringExtra("ks");
		db = new DatabaseHelper(this);
		roomAdapter = new RoomAdapter(this, departments);
		doctorNo = getIntent().getStringExtra("gh");
		try {
			consultType = getIntent().getStringExtra("zx");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViewById() {
		go_home_doctor = (RelativeLayout) findViewById(R.id.go_home_doctor);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room = (XListView) findViewById(R.id.select_room);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		indicator = (ListViewLetterIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected void initView() {
		go_home_doctor.setOnClickListener(this);
		titletext.setText("选择科室");
		select_room.setAdapter(roomAdapter);
		// The indicator is handed the same list object; each task passes it again after changing
		// the list.
		indicator.setData(select_room, departments);
		select_room.setXListViewListener(this);
		select_room.setPullLoadEnable(false);
		LoadingView.setShow(true);
		// The first page is requested as soon as the views are ready, with the static LoadingView
		// flag set just before.
		onRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the list header, so department index is position minus 1; with 5
		// departments, position 6 equals the size after subtracting 1, is the footer and starts
		// loading more, while position 3 selects index 2.
		if (arg2 == 0 || arg2 - 1 >= departments.size()) {
			if (arg2 - 1 == departments.size()) {
				select_room.startLoadMore();
			}
		} else {

			// With "ks" equal to "1" the choice goes back to the caller as a result; a missing
			// "ks" extra gives null here and opens MFksksActivity.
			if ("1".equals(ksType)) {
				Intent intent = new Intent();
				intent.putExtra("department_id", ""
						+ roomAdapter.getItem(arg2 - 1).getDepartmentId());
				intent.putExtra("department_name", ""
						+ roomAdapter.getItem(arg2 - 1).getName());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(this, MFksksActivity.class);
				intent.putExtra("department_id", ""
						+ roomAdapter.getItem(arg2 - 1).getDepartmentId());
				intent.putExtra("department_name", ""
						+ roomAdapter.getItem(arg2 - 1).getName());
				startActivity(intent);
			}

		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		new UpdateAsyn()
				.execute(
						hospital_id,
						"" + pageNum,
						"" + pageSize,
						doctorNo,
						"10",
						type);
	}

	@Override
	public void onLoadMore() {
		// The page is worked out from the list size: with 250 departments, 250 / 200 = 1, so page
		// 2 is requested again, the page that holds the last 50.
		int i = departments.size() / pageSize;
		pageNum = i + 1;
		new UpdateMore().execute(hospital_id, "" + pageNum, "" + pageSize,
				doctorNo, "10", type);
	}

	class UpdateMore extends AsyncTask<String, String, List<Department>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<Department> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(MFKSZIXUNActivity.this);
			return serviceApi.apiDepartmentList(params[0], params[1], params[2], params[3],
					params[4], params[5]);
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			if (result != null) {
				// The partial last page is dropped before appending so a refetched page is not
				// doubled: with 250 items, y = 50 and indices 249 down to 200 are removed. With
				// exactly 200 items, y = 0 and nothing is removed.
				int y = departments.size() % pageSize;
				int size = departments.size();
				for (int i = size - 1; i > size - y - 1; i--) {
					departments.remove(i);
				}
				departments.addAll(result);
				roomAdapter.notifyDataSetChanged();
				indicator.setData(select_room, departments);
			}
			// 控件复位
			select_room.onLoad();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Department>> {
		@Override
		protected void onPreExecute() {
			// Held so that the one cancel listener, created with the first dialog, cancels the
			// refresh now running.
			currentUpdate = this;
			// 加载窗口开启
			if (dialog == null) {
				dialog = new LoadingView(MFKSZIXUNActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								currentUpdate.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		@Override
		protected List<Department> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(MFKSZIXUNActivity.this);
			return serviceApi.apiDepartmentList(params[0], params[1], params[2], params[3],
					params[4], params[5]);
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			// A null or empty result keeps the current list, but the list control is still reset
			// and the dialog still closed.
			if (result != null && result.size() > 0) {
				departments.clear();
				departments.addAll(result);
				roomAdapter.notifyDataSetChanged();
				indicator.setData(select_room, departments);
			}
			// 控件复位
			select_room.onLoad();
			// 加载窗口关闭
			dialog.missDalog();
			// Clears the static flag that initView set before the first refresh.
			LoadingView.setShow(false);
		}
	}
}
