/*
 * Lists doctors in a paged pull-to-refresh list filtered by hospital and department. UpdateAsyn
 * fetches a page and replaces the list. UpdateMore trims a partial last page and appends the next
 * one. Both set the count label from the first result's getSize. The header text opens
 * YonHuSelectRoomActivity (request 202) to pick a department, then reloads. A tapped doctor opens
 * HomeDoctorActivity (request 1), and the returned isuserAttention is written back to that doctor.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;
import com.renroto.yonhu.yonhu.YonHuSelectRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class ConsultActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private ImageView btn_back;

	private DatabaseHelper dbHelper = null;
	private XListView select_doctor;
	/**
	 * Shared with doctorAdapter; the tasks change it and then notify the adapter.
	 */
	private List<Doctor> doctors = new ArrayList<Doctor>();// 医生页面

	private Doctor selectedDoctor = new Doctor();

	private DoctorAdapter doctorAdapter = null;

	private TextView num;

	private LoadingView pDialog;
	private UpdateAsyn currentUpdate;

	private TextView titletext;

	/**
	 * These starting filter values are sent until a department is picked in
	 * YonHuSelectRoomActivity.
	 */
	private String department_id = "-1";
	private String hospital_id = "";

	private TextView righttext;

	private int pageSize = 10;
	private int pageNum = 1;

	private String userId = "";

	private int selected = -1;

	/**
	 * Sent as the ninth request parameter on every doctor-list call.
	 */
	private String flag = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		// Must run before initView, which attaches the adapter created here.
		setDb();
		findViewById();
		initView();
	}

	public void setDb() {
		dbHelper = new DatabaseHelper(this);
		doctorAdapter = new DoctorAdapter(this, doctors, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the adapter's in-memory cache when the screen is destroyed.
		doctorAdapter.clearMemoryCache();
	}

	@Override
	protected void findViewById() {
		// 科室
		righttext = (TextView) findViewById(R.id.righttext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		// 数量
		num = (TextView) findViewById(R.id.num);
		titletext = (TextView) findViewById(R.id.titletext);

		select_doctor = (XListView) findViewById(R.id.select_doctor);
		select_doctor.setOnItemClickListener(this);

	}

	@Override
	protected void initView() {
		righttext.setText("所有科室 ▼");
		titletext.setText("医生");
		btn_back.setVisibility(View.INVISIBLE);

		righttext.setOnClickListener(this);
		select_doctor.setAdapter(doctorAdapter);
		select_doctor.setXListViewListener(this);
		select_doctor.setPullLoadEnable(true);
		userId = Dao.getInstance("user").getData(this, "userId");
		pDialog.setShow(true);
		// Parameter order: index 1 is the hospital, 2 the department, 5 pageNum, 6 pageSize, 7
		// userId and 8 flag; the rest are fixed.
		new UpdateAsyn().execute("", hospital_id + "", department_id + "", "", "0",
				pageNum + "", pageSize + "", userId, flag);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.righttext:
			Intent intent = new Intent(this, YonHuSelectRoomActivity.class);
			intent.putExtra("hospital_id", hospital_id + "");
			startActivityForResult(intent, 202);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 202) {
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					righttext.setText(data.getStringExtra("department_name")
							+ " ▼");
					hospital_id = data.getStringExtra("hospital_id");
					department_id = data.getStringExtra("department_id");
					// Reloads with the current pageNum, which is not reset to 1 here.
					new UpdateAsyn().execute("", hospital_id + "", department_id
							+ "", "", "0", pageNum + "", pageSize + "", userId,
							flag);
				}
				break;
			// Any other result for the department picker finishes this activity; the same applies
			// to request 1 below.
			default:
				finish();
				break;
			}
		} else if (requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					// Uses the index stored in onItemClick.
					doctors.get(selected).setIsuserAttention(
							data.getStringExtra("isuserAttention"));
				}
				break;
			default:
				finish();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Subtracts the header row, so position 1 is doctors index 0.
		selected = position - 1;
		if (position != 0 && (position - 1) < doctors.size()) {
			selectedDoctor = doctors.get(position - 1);
			Intent intent = new Intent(this, HomeDoctorActivity.class);
			// The doctor's obj list is replaced with an empty one before the doctor is serialized
			// into the intent.
			selectedDoctor.setObj(new ArrayList<>());
			Bundle bd = new Bundle();
			bd.putSerializable("doctor", selectedDoctor);
			intent.putExtras(bd);
			startActivityForResult(intent, 1);

		} else if ((position - 1) == doctors.size()) {
			select_doctor.startLoadMore();
		}
	}

	private void onLoad() {
		select_doctor.stopRefresh();
		select_doctor.stopLoadMore();
		// Ends both pull animations and labels the refresh time.
		select_doctor.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		pageNum = 1;

		pDialog.setShow(false);
		new UpdateAsyn().execute("", hospital_id + "", department_id + "", "", "0",
				pageNum + "", pageSize + "", userId, flag);
	}

	@Override
	public void onLoadMore() {
		int y = doctors.size() / pageSize;
		// With 25 doctors, y is 2 and page 3 is requested; UpdateMore drops the 5 trailing doctors
		// before appending it.
		pageNum = y + 1;
		new UpdateMore().execute("", hospital_id + "", department_id + "", "", "0",
				pageNum + "", pageSize + "", userId, flag);
	}

	class UpdateMore extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ConsultActivity.this);
			// The four trailing arguments are fixed for every list request.
			List<Doctor> datas = sa.apiDoctorList(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					params[7], params[8], "0", "", null,
					null);
			return datas;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			if (result != null) {
				// Removes the partial last page that the new page will replace; a size that is a
				// multiple of pageSize removes nothing.
				int y = doctors.size() % pageSize;
				int size = doctors.size();
				for (int i = (size - 1); i > (size - y - 1); i--) {
					doctors.remove(i);
				}

				doctors.addAll(result);
				doctorAdapter.notifyDataSetChanged();
				num.setText("共" + doctorAdapter.getCount() + "位医生");
				// A total that is not a multiple of 10 means the last page was partial, so the
				// user is told nothing more remains.
				if (doctors.size() % 10 != 0) {
					Toast.makeText(ConsultActivity.this, "没有更多的了",
							Toast.LENGTH_SHORT).show();
				}
				// Overwrites the adapter count set just above with the total carried by the first
				// result item.
				if (result.size() > 0) {
					num.setText("共" + result.get(0).getSize() + "位医生");
				} else {
					num.setText("共" + 0 + "位医生");
				}
			} else {
				num.setText("共" + 0 + "位医生");
			}
			onLoad();
		}

	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ConsultActivity.this);
			List<Doctor> datas = sa.apiDoctorList(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					params[7], params[8], "0", "", null,
					null);
			return datas;
		}

		@Override
		protected void onPreExecute() {
			// Keeps the latest task so the shared dialog's cancel stops that one.
			currentUpdate = this;
			if (pDialog == null) {
				pDialog = new LoadingView(ConsultActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentUpdate.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			// A null result keeps the current list and only resets the count label to 0.
			if (result != null) {
				doctors.clear();
				doctors.addAll(result);
				doctorAdapter.notifyDataSetChanged();
				if (result.size() > 0) {
					num.setText("共" + result.get(0).getSize() + "位医生");
				} else {
					num.setText("共" + 0 + "位医生");
				}
			} else {
				num.setText("共" + 0 + "位医生");
			}
			pDialog.missDalog();

			onLoad();
		}
	}

}
