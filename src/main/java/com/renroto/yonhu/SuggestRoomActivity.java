/*
 * Lists recommended departments received in the intent, with a letter index beside the list, and
 * opens the doctor list for a tapped department. onCreate calls setDb, findViewById and initView
 * in that order, because the adapter and index built later use the departments read first. A
 * separate button opens the hospital page of the first department's hospital and closes this
 * screen.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.RoomAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.view.ListViewLetterIndicator;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;

/***
 * 推荐科室视图显示类
 */
public class SuggestRoomActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** 标题文本框 */
	private TextView titletext;
	private RoomAdapter ha = null;
	/** 进入首页 */
	private RelativeLayout go_home_doctor;
	private ImageView btn_back;
	private XListView select_room;
	private ArrayList<Department> departments;
	private String gh;
	private ListViewLetterIndicator indicator;

	/** 初始化信息 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room_arr);
		setDb();
		findViewById();
		initView();
	}

	/**
	 * The intent must carry "departments", and gh is only passed on to DoctorActivity.
	 */
	public void setDb() {
		departments = (ArrayList<Department>) getIntent().getSerializableExtra(
				"departments");
		gh = getIntent().getStringExtra("gh");
		ha = new RoomAdapter(SuggestRoomActivity.this, departments);
	}

	/** 实例化控件 */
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

	/** 初始化视图 */
	@Override
	protected void initView() {
		go_home_doctor.setOnClickListener(this);
		titletext.setText("推荐科室");
		select_room.setAdapter(ha);
		// The index reads the same departments list to scroll select_room.
		indicator.setData(select_room, departments);
		// Both pull gestures are off, so the list shows only what the intent supplied.
		select_room.setPullRefreshEnable(false);
		select_room.setPullLoadEnable(false);
	}

	/** 监听点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.go_home_doctor:
			Intent intent = new Intent(SuggestRoomActivity.this,
					HospitalActivity.class);
			// Reads the first department, so the list must not be empty.
			intent.putExtra("hospitalId", ""
					+ departments.get(0).getHospital().getHospitalId());
			startActivity(intent);
			// Closing here leaves the hospital page in place of this screen.
			finish();
			break;
		}
	}

	/** 科室条目点击跳转 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Row 0 is not a department, and the other rows are shifted by one, so row 3 opens
		// ha.getItem(2).
		if (position == 0)
			return;
		// Rows past the data, such as position equal to the list size plus one, are ignored.
		if (position - 1 < departments.size()) {
			Intent intent = new Intent(SuggestRoomActivity.this,
					DoctorActivity.class);

			intent.putExtra("hospital_id", "" + ha.getItem(position - 1).getHospital().getHospitalId());
			intent.putExtra("department_id",
					"" + ha.getItem(position - 1).getDepartmentId());
			intent.putExtra("gh", gh);
			startActivity(intent);
		}
	}

}
