package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Hospital;

/**
 * 服务医院简介（"hos"）：名称、等级、地址、电话、介绍
 */
public class BsHospitalActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, hosname, level, hosaddress, phone, hdescribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bshospital);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		hosname = (TextView) findViewById(R.id.hosname);
		level = (TextView) findViewById(R.id.level);
		hosaddress = (TextView) findViewById(R.id.hosaddress);
		phone = (TextView) findViewById(R.id.phone);
		hdescribe = (TextView) findViewById(R.id.hdescribe);
	}

	@Override
	protected void initView() {
		titletext.setText("医院简介");
		btn_back.setOnClickListener(this);
		Hospital h = (Hospital) getIntent().getSerializableExtra("hos");
		if (h == null) {
			return;
		}
		hosname.setText(h.getName());
		level.setText(h.getHospitalLevelBean() != null ? h.getHospitalLevelBean().getHospitalLevelName() : h.getLevel());
		hosaddress.setText("地址：" + h.getAddress());
		phone.setText("电话：" + (h.getPhone() == null ? "" : h.getPhone()));
		hdescribe.setText(h.getHdescribe());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
