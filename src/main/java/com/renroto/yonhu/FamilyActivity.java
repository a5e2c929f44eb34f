package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Doctor;

/**
 * 协同医生：XtDoctorActivity 选中的医生（"doctor"）的资料
 */
public class FamilyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, doctorName, job, hospitalName, specialty;
	private Doctor doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xtmsg);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		doctorName = (TextView) findViewById(R.id.doctorName);
		job = (TextView) findViewById(R.id.job);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		specialty = (TextView) findViewById(R.id.specialty);
	}

	@Override
	protected void initView() {
		titletext.setText("协同医生");
		btn_back.setOnClickListener(this);
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		if (doctor != null) {
			doctorName.setText(doctor.getName());
			job.setText(doctor.getJob());
			hospitalName.setText(doctor.getHospitalname()
					+ (doctor.getDepartment() != null ? " " + doctor.getDepartment().getName() : ""));
			specialty.setText("擅长：" + (doctor.getSpecialty() == null ? "" : doctor.getSpecialty()));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
