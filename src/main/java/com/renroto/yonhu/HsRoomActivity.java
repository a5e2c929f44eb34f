/*
 * Shows a hospital's departments and doctors inside a fragment and opens detail screens from them.
 * initView starts two requests: UpdateAsyn fills a grid with up to eight departments plus a
 * synthetic "更多" entry, and UpdateAsynDoctor fills the doctor list or shows the empty view.
 * UpdateAsyn opens the loading dialog, and the shared flag lets whichever task finishes second
 * dismiss it. A doctor tap records its position in selected, so onActivityResult can write the
 * returned attention state back into that doctor. The destroy field stays true until onDestroy and
 * gates most of the tasks' work.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.adapter.RoomGgAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.SetListViewInScrollView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HsRoomActivity extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private GridView select_room;
	private List<Department> departments = new ArrayList<Department>();
	private RoomGgAdapter departmentAdapter = null;
	private int pageSize = 8;
	private int pageNum = 1;
	private ListView select_doctor;
	private List<Doctor> doctors = new ArrayList<Doctor>();
	private DoctorAdapter doctorAdapter = null;
	// 第一个请求完成标志，两个请求都完成后关闭loading
	private Boolean flag = false;
	private Boolean destroy = true;
	private LoadingView dialog;
	private Hospital hospital;
	private LinearLayout empty;
	private Button more;
	private TextView msg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment needs a Hospital stored under "hospital" in its arguments; every request
		// and intent here reads its id.
		hospital = (Hospital) getArguments().getSerializable("hospital");
		View v = inflater.inflate(R.layout.activity_hs_room, container, false);
		// 第1步：findViewById
		findViewById(v);
		// 第2步：initView
		initView();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, and again after each doctor list load.
		showKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			Intent intent = new Intent(getActivity(), DoctorActivity.class);
			// Opens DoctorActivity with fixed flag values and a null department, rather than one
			// picked from the grid.
			intent.putExtra("hospital_id", hospital.getHospitalId() + "");
			intent.putExtra("gh", "0");
			intent.putExtra("department_id", "-1");
			intent.putExtra("zj", "1");
			Bundle bundle = new Bundle();
			bundle.putSerializable("department", null);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (parent.getAdapter() == departmentAdapter) {
			// The last grid cell is the synthetic Department named "更多", so the check goes by
			// name; any real department with that name would also open SelectRoomActivity.
			if ("更多".equals(departmentAdapter.getItem(position).getName())) {

				Intent intent = new Intent(getActivity(), SelectRoomActivity.class);
				intent.putExtra("hospital_id", hospital.getHospitalId() + "");
				startActivity(intent);
			} else {
				// The department id is sent both as department_id and as room, and the whole
				// Department goes in the bundle.
				String room_id = departmentAdapter.getItem(position)
						.getDepartmentId()
						+ "";
				Intent id1 = new Intent(getActivity(), HomeRoomActivity.class);
				id1.putExtra("hospital_id", hospital.getHospitalId() + "");
				id1.putExtra("gh", "");
				id1.putExtra("zx", "");
				id1.putExtra("department_id", room_id);
				id1.putExtra("room", room_id);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("department",
						departmentAdapter.getItem(position));
				id1.putExtras(bundle1);
				startActivity(id1);
			}
		} else {
			if (parent.getAdapter() == doctorAdapter) {
				// Saved so onActivityResult can update the same position in doctors, the list the
				// adapter was built on.
				selected = position;
				Intent intent = new Intent(getActivity(),
						HomeDoctorActivity.class);
				// The doctor's obj is replaced with an empty list before the doctor is serialized
				// into the Bundle, so whatever it held is not sent.
				doctorAdapter.getItem(position).setObj(new ArrayList<>());
				Bundle bundle = new Bundle();
				bundle.putSerializable("doctor", doctorAdapter.getItem(position));
				intent.putExtras(bundle);
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
	}

	protected void findViewById(View v) {
		select_room = (GridView) v.findViewById(R.id.select_room);
		more = (Button) v.findViewById(R.id.more);
		empty = (LinearLayout) v.findViewById(R.id.empty);
		select_doctor = (ListView) v.findViewById(R.id.select_doctor);
		msg = (TextView) v.findViewById(R.id.msg);
	}

	/**
	 * Written on each doctor tap and read in onActivityResult.
	 */
	private int selected = 0;

	protected void initView() {
		more.setOnClickListener(this);

		// 科室
		departmentAdapter = new RoomGgAdapter(getActivity(), departments);
		select_room.setAdapter(departmentAdapter);
		select_room.setOnItemClickListener(this);

		// Both requests start here and may finish in either order. The dialog is shown in
		// UpdateAsyn.onPreExecute, which runs during execute on this thread, so it exists before
		// either task finishes.
		new UpdateAsyn().execute(hospital.getHospitalId() + "", pageNum + "",
				pageSize + "", "", "");
		// 医生列表
		new UpdateAsynDoctor().execute("", hospital.getHospitalId() + "", "-1",
				"", "1", "1", "10", "", "0");
		// The doctor adapter is set after its task starts; this holds because onPostExecute runs
		// on this thread only after initView returns.
		select_doctor.setOnItemClickListener(this);
		doctorAdapter = new DoctorAdapter(getActivity(), doctors, 0);
		select_doctor.setAdapter(doctorAdapter);
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Department>> {

		@Override
		protected List<Department> doInBackground(String... params) {
			List<Department> result = null;
			if (destroy) {
				try {
					result = new ServiceApi(getActivity()).apiDepartmentList(params[0],
							params[1], params[2], params[3], params[4]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused, and cancelling it cancels only the department
			// task.
			if (dialog == null) {
				dialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			try {
				if (destroy) {
					// A null or empty reply leaves the previous departments in place.
					if (result != null && result.size() > 0) {
						departments.clear();
						// Caps the grid at eight real departments, the same count as pageSize,
						// before the "更多" cell is added as the ninth.
						for (int i = 0; i < result.size() && i < 8; i++) {
							departments.add(result.get(i));
						}
						Department department=new Department();
						department.setName("更多");
						departments.add(department);
						departmentAdapter.notifyDataSetChanged();
					}
				}
				// The first task to finish only sets flag; the second finds it true and dismisses
				// the dialog. flag is never reset, so if initView runs again on this instance, the
				// first task to finish dismisses it.
				if (destroy && flag) {
					dialog.missDalog();
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class UpdateAsynDoctor extends AsyncTask<String, String, List<Doctor>> {

		@Override
		protected List<Doctor> doInBackground(String... params) {
			List<Doctor> result = null;
			if (destroy) {
				try {
					ServiceApi serviceApi=new ServiceApi(getActivity());
					result = serviceApi.apiDoctorList(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6], params[7], params[8], "0",
							"", null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			try {
				// doctors is cleared on every result, so a failed or empty reply leaves an empty
				// list behind the empty view.
				doctors.clear();
				if (destroy && result != null && result.size() > 0) {
					doctors.addAll(result);
					SetListViewInScrollView.setList(select_doctor);
					select_doctor.setVisibility(View.VISIBLE);
					more.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
				} else {
					select_doctor.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}
				doctorAdapter.notifyDataSetChanged();
				if (destroy && flag) {
					dialog.missDalog();
				}
				flag = true;
				showKeyboard();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 让msg获取焦点，延时后弹出并隐藏软键盘
	public void showKeyboard() {
		// 让他获取到焦点并且能够获取到
		msg.setFocusable(true);
		msg.setFocusableInTouchMode(true);
		msg.requestFocus();
		// 调取系统键盘
		final Timer timer = new Timer();
		// Both tasks use the same 998 ms delay and run on the Timer's own background thread. The
		// hide task also cancels the timer, which ends that thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) msg
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(msg, 0);
			}
		}, 998);
		// 隐藏系统键盘
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) msg.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msg.getWindowToken(), 0);
				timer.cancel();
			}
		}, 998);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Only RESULT_OK with request code 1 updates the doctor at selected, taking the extras
		// "IsuserAttention" and "AttentionNum", which defaults to 0.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				doctors.get(selected).setIsuserAttention(
						data.getStringExtra("IsuserAttention"));
				doctors.get(selected).setAttentionnum(
						data.getIntExtra("AttentionNum", 0));
				doctorAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
