/*
 * Lists doctors for registration in pages of ten, filtered by a city, hospital and department that
 * the user picks on other screens. These filters start from values saved through Dao. initView
 * fills the filters from the intent and saved data, builds the adapter and starts UpdateAsyn,
 * which replaces the whole list. onRefresh also uses UpdateAsyn, while onLoadMore uses UpdateMore,
 * which appends to the list. In onActivityResult, a picked city, hospital or department that
 * differs from the one shown clears the dependent filters, empties the list and fetches page one
 * again. Both tasks send the same eleven-string argument array and share doctorList with the
 * adapter.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院挂号单独
 */
public class GhDoctorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {

	private ImageView btn_back;
	private TextView num;
	private XListView select_doctor;
	private TextView addr_t, hospital_t, room_t;
	private TextView titletext;

	private DatabaseHelper db = null;
	/**
	 * Backing list shared with doctorAdapter; the tasks change it in place and then call
	 * notifyDataSetChanged, so the adapter only sees updates made to this same instance.
	 */
	private List<Doctor> doctorList = new ArrayList<Doctor>();
	private Doctor selectedDoctor = new Doctor();
	private DoctorAdapter doctorAdapter = null;

	private String department_id = "-1";
	private String hospital_id = "-1";
	private String city_id = "-1";
	private String department_name = "";
	private String hospital_name = "";
	private String city_name = "-1";
	/**
	 * pageSize is both the threshold for enabling load-more and the divisor used to work out the
	 * next page; pageNum is recomputed from the list size in onLoadMore rather than incremented.
	 */
	private int pageSize = 10;
	private int pageNum = 1;
	private String userId = "";
	/**
	 * Index into doctorList of the last tapped row, read back when the doctor screen returns with
	 * request code 1.
	 */
	private int selected = -1;
	private String gh = "1";
	private String type = "0";
	private String zx;
	private LoadingView pDialog;
	/**
	 * Latest UpdateAsyn, set in its onPreExecute so the shared loading dialog's cancel listener
	 * cancels whichever task is current.
	 */
	private UpdateAsyn runningTask;
	private String zj = null;
	/**
	 * Sent as the fifth request argument; it is "1" only when zj is non-null at initView.
	 */
	private String doctorType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_gh_doctor);
		setDb();
		findViewById();
		initView();
	}

	public void setDb() {
		db = new DatabaseHelper(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the adapter drop its memory cache when the screen goes away.
		doctorAdapter.clearMemoryCache();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		num = (TextView) findViewById(R.id.num);
		titletext = (TextView) findViewById(R.id.titletext);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
		select_doctor.setOnItemClickListener(this);
		addr_t = (TextView) findViewById(R.id.addr_t);
		hospital_t = (TextView) findViewById(R.id.hospital_t);
		room_t = (TextView) findViewById(R.id.room_t);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one: position 0 opens nothing, position n maps to
		// doctorList index n-1, and position size+1 starts loading more. With 10 doctors, tapping
		// position 3 opens doctorList.get(2) and tapping 11 calls startLoadMore.
		selected = position - 1;
		if (position != 0 && position - 1 < doctorList.size()) {
			selectedDoctor = doctorList.get(position - 1);
			Intent intent = new Intent(this, DoctorShouyeActivity.class);
			// The doctor's obj list is replaced by an empty one before the doctor is serialized
			// into the bundle; this also changes the instance still held in doctorList.
			selectedDoctor.setObj(new ArrayList<>());
			Bundle bundle = new Bundle();
			bundle.putSerializable("doctor", selectedDoctor);
			// When type is "1" the doctor screen always gets zx "1"; otherwise the zx extra read
			// in initView is forwarded, which may be null.
			if ("1".equals(type)) {
				intent.putExtra("zx", "1");
			} else {
				intent.putExtra("zx", zx);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		} else if (position - 1 == doctorList.size()) {
			select_doctor.startLoadMore();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.room_t:
			Intent intent3 = new Intent(this, SelectRoomArrActivity.class);
			intent3.putExtra("hospital_id", "" +hospital_id );
			intent3.putExtra("xz", "1");
			intent3.putExtra("type", type);
			intent3.putExtra("qb", "1");
			intent3.putExtra("gh", gh);
			startActivityForResult(intent3, 115);
			break;
		case R.id.addr_t:
			Intent intent = new Intent(this, LayoutCityActivity.class);
			startActivityForResult(intent, 113);
			break;
		case R.id.hospital_t:
			Intent intent2 = new Intent(this, SelectHospitalActivity.class);
			// isopen is "8" for type "0" and "1" for type "1"; any other type sends no isopen
			// extra.
			if ("0".equals(type)) {
				intent2.putExtra("isopen", "8");
			} else if ("1".equals(type)) {
				intent2.putExtra("isopen", "1");
			}
			intent2.putExtra("city_id", city_id);
			intent2.putExtra("city_flag", "2");
			startActivityForResult(intent2, 114);
			break;
		}
	}

	private void onLoad() {
		select_doctor.stopRefresh();
		select_doctor.stopLoadMore();
		select_doctor.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page one, and UpdateAsyn then replaces the list instead of
		// appending.
		pageNum = 1;
		pDialog.setShow(false);
		new UpdateAsyn().execute(new String[] { "", hospital_id + "",
				department_id + "", "", doctorType + "", pageNum + "",
				pageSize + "", userId, gh, type, city_id });

	}

	@Override
	public void onLoadMore() {
		// The next page is derived from the list size, so a partial last page is requested again:
		// with 25 doctors count is 2 and pageNum 3, and with 20 doctors pageNum is also 3.
		int count = doctorList.size() / pageSize;
		pageNum = count + 1;
		new UpdateMore().execute(new String[] { "", hospital_id + "",
				department_id + "", "", doctorType + "", pageNum + "",
				pageSize + "", userId, gh, type, city_id });
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {

		public UpdateAsyn() {
		}

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(GhDoctorActivity.this);
			// The eleven strings map by position to: empty, hospital id, department id, empty,
			// doctor type, page number, page size, user id, gh, type and city id; the last two
			// arguments are passed as null.
			return serviceApi.apiDoctorList(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], null, null);
		}

		@Override
		protected void onPreExecute() {
			runningTask = this;
			// The dialog is created once and reused by later tasks; its cancel listener reads
			// runningTask when cancel happens rather than keeping this task.
			if (pDialog == null) {
				pDialog = new LoadingView(GhDoctorActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			if (result != null) {
				// A non-null result replaces the whole list; load-more is enabled only if a full
				// page came back, so 10 doctors enable it and 7 leave it off.
				doctorList.clear();
				doctorList.addAll(result);
				select_doctor.setPullLoadEnable(doctorList.size() >= pageSize);
				doctorAdapter.notifyDataSetChanged();
				if (result.size() > 0) {
					// The total shown comes from getSize() on the first doctor of the page, not
					// from the list length.
					num.setText("共" + result.get(0).getSize() + "位医生");
				} else {
					num.setText("共0位医生");
				}
			} else {
				// A null result keeps the old list but disables load-more and shows zero doctors.
				select_doctor.setPullLoadEnable(false);
				num.setText("共0位医生");
			}
			pDialog.missDalog();
			// Runs on every outcome so the list's refresh and load-more indicators always stop.
			onLoad();
		}

	}

	class UpdateMore extends AsyncTask<String, String, List<Doctor>> {

		public UpdateMore() {
		}

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(GhDoctorActivity.this);
			return serviceApi.apiDoctorList(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], null, null);
		}

		/**
		 * Load-more shows no loading dialog and does not set runningTask.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			if (result != null) {
				// drop the incomplete last page before appending the reloaded one
				int pp = doctorList.size() % pageSize;
				// With 25 doctors pp is 5 and the loop removes indices 24 down to 20, leaving 20
				// before the reloaded page 3 is appended; with 20 doctors pp is 0 and nothing is
				// removed.
				int index = doctorList.size();
				for (int i = index - 1; i > index - pp - 1; i--) {
					doctorList.remove(i);
				}
				doctorList.addAll(result);
				// A total that is not a multiple of 10 means the last page was partial, which
				// shows the no-more toast; this check uses the literal 10, the same value pageSize
				// holds.
				if (doctorList.size() % 10 != 0) {
					Toast.makeText(GhDoctorActivity.this, "没有更多的了",
							Toast.LENGTH_SHORT).show();
				}
				doctorAdapter.notifyDataSetChanged();
				// Unlike UpdateAsyn, an empty or null page leaves the count text unchanged.
				if (result.size() > 0) {
					num.setText("共" + result.get(0).getSize() + "位医生");
				}
			}
			onLoad();
			// When ComUtil.getMsg returns true, load-more is turned off if the page was null or
			// empty or the list no longer ends on a full page.
			if (ComUtil.getMsg(GhDoctorActivity.this)
					&& (result == null || result.size() == 0 || (doctorList != null && doctorList
							.size() % pageSize != 0))) {
				select_doctor.setMore(false);
			}
		}

	}

	Department departmentInfo;

	@Override
	protected void initView() {
		addr_t.setOnClickListener(this);
		hospital_t.setOnClickListener(this);
		room_t.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		gh = getIntent().getStringExtra("gh");
		// City comes from saved "showCity" data on every start, but hospital and department are
		// restored from saved data only when type is "0".
		city_id = Dao.getInstance("showCity").getData(this, "city_id");
		city_name = Dao.getInstance("showCity").getData(this, "city_name");
		addr_t.setText(city_name);
		if ("0".equals(type)) {
			hospital_id = Dao.getInstance("hospital").getData(this,
					"hospital_id");
			hospital_name = Dao.getInstance("hospital").getData(this,
					"hospital_name");
			// Any failure here, including departmentInfo being null, is caught, leaving
			// department_id at "-1" and department_name empty.
			try {
				Gson g = new Gson();
				String departmentJson = Dao.getInstance("dtb").getData(this,
						"dtp");
				departmentInfo = g.fromJson(departmentJson,
						new TypeToken<Department>() {
						}.getType());
				department_id = departmentInfo.getDepartmentId() + "";
				department_name = departmentInfo.getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The adapter mode is 0 for type "0" and 1 for any other type.
			doctorAdapter = new DoctorAdapter(this, doctorList, 0);
		} else {
			doctorAdapter = new DoctorAdapter(this, doctorList, 1);
		}
		hospital_t.setText(hospital_name);
		room_t.setText(department_name);
		// An empty saved city clears hospital and department, and an empty hospital name clears
		// only the department. When type is not "0" and a city is saved, hospital_name is still
		// "", so department_id becomes "" while hospital_id keeps "-1".
		if ("".equals(city_name)) {
			hospital_t.setText("");
			room_t.setText("");
			hospital_id = "";
			hospital_name = "";
			department_id = "";
		} else {
			if ("".equals(hospital_name)) {
				room_t.setText("");
				department_id = "";
			}
		}
		try {
			zx = getIntent().getStringExtra("zx");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (zj == null) {
			doctorType = "0";
		} else {
			doctorType = "1";
		}
		titletext.setText("选择医生");
		select_doctor.setAdapter(doctorAdapter);
		select_doctor.setXListViewListener(this);
		// Load-more starts off and is enabled by UpdateAsyn only after a full first page arrives.
		select_doctor.setPullLoadEnable(false);
		userId = Dao.getInstance("user").getData(this, "userId");
		pDialog.setShow(true);
		new UpdateAsyn().execute(new String[] { "", hospital_id + "",
				department_id + "", "", doctorType + "", pageNum + "",
				pageSize + "", userId, gh, type, city_id });

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 113 is the city picker: a different city clears the hospital and department ids
		// and refetches page one filtered by city alone.
		if (RESULT_OK == resultCode && requestCode == 113) {
			select_doctor.setPullLoadEnable(false);
			city_name = data.getStringExtra("city_name");
			city_id = data.getStringExtra("city_id");
			// city_name and city_id are overwritten even when the name matches, but the list is
			// reloaded only when the name differs from the one displayed.
			if (!(addr_t.getText().toString().equals(city_name))) {
				hospital_id = "";
				department_id = "";
				addr_t.setText(city_name);
				hospital_t.setText("");
				room_t.setText("");
				doctorList.clear();
				doctorAdapter.notifyDataSetChanged();
				pageNum = 1;
				new UpdateAsyn().execute(new String[] { "", hospital_id + "",
						department_id + "", "", doctorType + "", pageNum + "",
						pageSize + "", userId, gh, type, city_id });
			}
		} else if (RESULT_OK == resultCode && requestCode == 114) {
			select_doctor.setPullLoadEnable(false);
			hospital_name = data.getStringExtra("hospital_name");
			hospital_id = data.getStringExtra("hospital_id");
			if (!(hospital_t.getText().toString().equals(hospital_name))) {
				// A new hospital wipes the saved "dtb" data that initView reads for the
				// department, and the "room" data, and clears department_id before refetching.
				Dao.getInstance("dtb").delAll(this);
				Dao.getInstance("room").delAll(this);
				department_id = "";
				hospital_t.setText(hospital_name);
				room_t.setText("");
				doctorList.clear();
				doctorAdapter.notifyDataSetChanged();
				pageNum = 1;
				pDialog.setShow(true);
				new UpdateAsyn().execute(new String[] { "", hospital_id + "",
						department_id + "", "", doctorType + "", pageNum + "",
						pageSize + "", userId, gh, type, city_id });
			}
		} else if (RESULT_OK == resultCode && requestCode == 115) {
			select_doctor.setPullLoadEnable(false);
			department_name = data.getStringExtra("department_name");
			department_id = data.getStringExtra("department_id");
			departmentInfo = (Department) data
					.getSerializableExtra("department");
			// Only for type "0" is the chosen department saved as JSON under "dtb"/"dtp", the
			// entry initView reads back on the next start.
			if ("0".equals(type)) {
				Gson g = new Gson();
				String json2 = g.toJson(departmentInfo);
				Dao.getInstance("dtb").save(this, "dtp", json2);
			}
			if (!(room_t.getText().toString().equals(department_name))) {
				room_t.setText(department_name);
				doctorList.clear();
				doctorAdapter.notifyDataSetChanged();
				pageNum = 1;
				pDialog.setShow(true);
				new UpdateAsyn().execute(new String[] { "", hospital_id + "",
						department_id + "", "", doctorType + "", pageNum + "",
						pageSize + "", userId, gh, type, city_id });
			}
		} else if (RESULT_OK == resultCode && requestCode == 1) {
			// Request 1 returns from the doctor screen; selected is the index stored in
			// onItemClick, and the attention count becomes 0 if that extra is absent.
			doctorList.get(selected).setIsuserAttention(
					data.getStringExtra("IsuserAttention"));
			doctorList.get(selected).setAttentionnum(
					data.getIntExtra("AttentionNum", 0));
			doctorAdapter.notifyDataSetChanged();
		}

	}
}
