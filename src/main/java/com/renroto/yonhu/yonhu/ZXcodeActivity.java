/*
 * Shows a hospital name and card number from the intent's string extras under a fixed title, and
 * closes when back is tapped.
 */
package com.renroto.yonhu.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;

/**
 * 就诊卡卡号（"number"）与医院名（"hospitalName"），供医院窗口识读
 */
public class ZXcodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, hospitalName, number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxcode);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		number = (TextView) findViewById(R.id.number);
	}

	@Override
	protected void initView() {
		titletext.setText("就诊卡");
		btn_back.setOnClickListener(this);
		// A missing extra leaves its text view empty.
		hospitalName.setText(getIntent().getStringExtra("hospitalName"));
		number.setText(getIntent().getStringExtra("number"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so every click here means close.
		finish();
	}
}
