/*
 * Entry screen for booking a registration. Each time the screen resumes, addHR reads the last
 * chosen doctor and department, stored as JSON in the "dtb" Dao store, and shows their names. The
 * booking button goes to the doctor's page if a doctor id is set, else to the department's page if
 * a department id is set, else to department selection. initView starts one apiDoctorList request
 * whose result fills the doctor list or shows the empty view, and tapping a row opens that
 * doctor's page. Each finished load then runs showKeyboard, which focuses msg and schedules the
 * soft keyboard to be shown and hidden.
 */
package com.renroto.yonhu.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.DoctorActivity;
import com.renroto.yonhu.HomeDoctorActivity;
import com.renroto.yonhu.HomeRoomActivity;
import com.renroto.yonhu.SelectRoomActivity;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.SetListViewInScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyGhActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout GoKeShi;
	private LinearLayout GoYiSheng;
	private TextView keshi_name;
	private ImageView btn_back;
	private TextView titletext;
	private TextView ys_name;
	private Button more;
	/**
	 * Read from the "hospital_id" extra in initView and forwarded to every screen opened from
	 * here.
	 */
	private String hospitalId;
	/**
	 * Set by addHR from the stored department as getDepartmentId() + "", so an id that was never
	 * set reads as the text "null".
	 */
	private String department_id;
	/**
	 * Set by addHR the same way from the stored doctor; it stays null if no doctor JSON could be
	 * parsed.
	 */
	private String doctor_id;

	private ListView select_doctor;
	private LinearLayout empty;
	private Button guahao_button;
	private Department selectedDepartment = new Department();
	private Doctor selectedDoctor = new Doctor();

	private List<Doctor> doctors = new ArrayList<Doctor>();
	private DoctorAdapter doctorAdapter = null;

	private TextView msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygh);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.more:
			Intent intent = new Intent(MyGhActivity.this, DoctorActivity.class);
			intent.putExtra("hospital_id", hospitalId + "");
			intent.putExtra("gh", "1");
			intent.putExtra("department_id", "-1");
			intent.putExtra("zj", "1");
			Bundle bd = new Bundle();
			bd.putSerializable("department", selectedDepartment);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		case R.id.guahao_button:
			// Both "" and "null" count as unset because addHR builds the ids by string
			// concatenation; a doctor_id still null also becomes "null" through doctor_id + "".
			if (!"".equals(doctor_id)&&!"null".equals(doctor_id+"")){
				Intent in = new Intent(MyGhActivity.this,
						HomeDoctorActivity.class);
				// The doctor's obj is replaced with an empty list before the doctor object goes
				// into the Bundle.
				this.selectedDoctor.setObj(new java.util.ArrayList<>());
				Bundle bd1 = new Bundle();
				bd1.putSerializable("doctor", this.selectedDoctor);
				bd1.putSerializable("department", this.selectedDepartment);
				in.putExtras(bd1);
				startActivityForResult(in, 1);
			}else if(!"".equals(department_id)&&!"null".equals(department_id+"")){
				Intent in = new Intent(MyGhActivity.this,
						HomeRoomActivity.class);
				in.putExtra("hospital_id", hospitalId + "");
				in.putExtra("department_id", department_id + "");
				in.putExtra("room", department_id + "");
				Bundle bd1 = new Bundle();
				bd1.putSerializable("department", selectedDepartment);
				in.putExtras(bd1);
				startActivity(in);
			}else{
				Intent in = new Intent(MyGhActivity.this,
						SelectRoomActivity.class);
				in.putExtra("hospital_id", hospitalId + "");
				startActivity(in);
			}
			break;
		case R.id.GoKeShi:
			Intent in = new Intent(MyGhActivity.this,
					SelectRoomActivity.class);
			in.putExtra("hospital_id", hospitalId + "");
			startActivity(in);
			break;
		case R.id.GoYiSheng:
			// Choosing a doctor needs a department first, using the same "" / "null" test as the
			// booking button.
			if ("".equals(department_id) || "null".equals(department_id+"")) {
				Toast.makeText(MyGhActivity.this, "请先选择科室！", Toast.LENGTH_LONG).show();
			} else {
				Intent inn;
				inn = new Intent(MyGhActivity.this,
						HomeRoomActivity.class);
				inn.putExtra("hospital_id", hospitalId + "");
				inn.putExtra("department_id", department_id + "");
				inn.putExtra("room", department_id + "");
				Bundle bd1 = new Bundle();
				bd1.putSerializable("department", selectedDepartment);
				inn.putExtras(bd1);
				startActivity(inn);
			}
			break;
		default:
			break;
		}
	}

	//让 msg 获取焦点，并定时弹出、收起键盘
	public void showKeyboard() {
		msg.setFocusable(true);
		msg.setFocusableInTouchMode(true);
		msg.requestFocus();
		// Both tasks use the same 998 ms delay on one Timer and run on its background thread; the
		// hide task also cancels the Timer so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) msg
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(msg, 0);
			}
		}, 998);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) msg.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msg
						.getWindowToken(), 0);
				timer.cancel();
			}
		}, 998);
	}


	/**
	 * Two separate try blocks let the department be read even when the doctor JSON fails. On any
	 * exception, the matching id field and name text keep their earlier values.
	 */
	public void addHR() {
		try {
			Gson gs = new Gson();
			String dtb = Dao.getInstance("dtb").getData(this, "dtb");
			java.lang.reflect.Type typed = new TypeToken<Doctor>() {
			}.getType();
			selectedDoctor = gs.fromJson(dtb, typed);
			doctor_id = selectedDoctor.getDoctorId() + "";
			ys_name.setText(selectedDoctor.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Gson gs = new Gson();

			// The department is kept in the same "dtb" store under the key "dtp".
			String dtb = Dao.getInstance("dtb").getData(this, "dtp");
			java.lang.reflect.Type typed = new TypeToken<Department>() {
			}.getType();
			selectedDepartment = gs.fromJson(dtb, typed);
			department_id = selectedDepartment.getDepartmentId() + "";
			if (department_id != null) {
				keshi_name.setText(selectedDepartment.getName());
			} else {
				keshi_name.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a doctor or department chosen on another screen shows up on
		// return.
		addHR();
	}

	@Override
	protected void findViewById() {
		GoKeShi = (LinearLayout) findViewById(R.id.GoKeShi);
		GoYiSheng = (LinearLayout) findViewById(R.id.GoYiSheng);
		keshi_name = (TextView) findViewById(R.id.keshi_name);
		guahao_button = (Button) findViewById(R.id.guahao_button);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		ys_name = (TextView) findViewById(R.id.ys_name);
		more = (Button) findViewById(R.id.more);
		empty = (LinearLayout) findViewById(R.id.empty);
		select_doctor = (ListView) findViewById(R.id.select_doctor);
		msg = (TextView) findViewById(R.id.msg);
	}

	@Override
	protected void initView() {
		hospitalId = getIntent().getStringExtra("hospital_id");
		GoKeShi.setOnClickListener(MyGhActivity.this);
		GoYiSheng.setOnClickListener(MyGhActivity.this);
		guahao_button.setOnClickListener(MyGhActivity.this);
		btn_back.setOnClickListener(MyGhActivity.this);
		more.setOnClickListener(MyGhActivity.this);

		titletext.setText("预约挂号");
		// Nine positional strings become params[0..8] of apiDoctorList; the task supplies the
		// remaining arguments itself.
		new UpdateAsyn().execute("", "", "", "", "1", "1", "10", "",
				"1");
		select_doctor.setOnItemClickListener(this);
		doctorAdapter = new DoctorAdapter(MyGhActivity.this, doctors, 0);
		select_doctor.setAdapter(doctorAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			Intent intent = new Intent(MyGhActivity.this,
					HomeDoctorActivity.class);
			// arg2 is used directly as the index into doctors; an exception here is caught and
			// ignored, so the tap does nothing.
			this.doctors.get(arg2).setObj(new java.util.ArrayList<>());
			Bundle bd1 = new Bundle();
			bd1.putSerializable("doctor", this.doctors.get(arg2));
			intent.putExtra("zx", "2");
			intent.putExtras(bd1);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MyGhActivity.this);
			return sa.apiDoctorList(params[0],
					params[1], params[2], params[3],
					params[4], params[5], params[6], params[7],
					params[8], "0", "",
					null, null);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			// The list is cleared before the result is checked, so a failed or empty load shows
			// the empty view instead of old rows.
			doctors.clear();
			if (result != null &&result.size()>0) {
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
			// The focus-and-keyboard sequence runs after every load, whether or not any doctors
			// were found.
			showKeyboard();
		}
	}

}
