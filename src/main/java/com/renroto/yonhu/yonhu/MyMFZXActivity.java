/*
 * Menu for free consultations: one entry opens MFKSZIXUNActivity with the hospital id and the "zx"
 * and "type" flags set to "1", and the other opens MFZiXunActivity with "type" "1". The back
 * button closes the screen.
 */
package com.renroto.yonhu.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;

public class MyMFZXActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout ks_zx;
	private RelativeLayout ys_zx;
	private TextView titletext;
	private ImageView btn_back;
	/**
	 * initView overwrites this default with the "hospital_id" extra, which is null when the
	 * starting intent does not carry one.
	 */
	private String hospital_id = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfzx);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.ks_zx:
				Intent intent = new Intent(MyMFZXActivity.this, MFKSZIXUNActivity.class);
				intent.putExtra("hospital_id", hospital_id);
				intent.putExtra("zx", "1");
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.ys_zx:
				Intent mfZiXun = new Intent(MyMFZXActivity.this, MFZiXunActivity.class);
				mfZiXun.putExtra("type", "1");
				startActivity(mfZiXun);
				break;
			default:
				break;
		}
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		ks_zx = (RelativeLayout) findViewById(R.id.ks_zx);
		ys_zx = (RelativeLayout) findViewById(R.id.ys_zx);
	}

	@Override
	protected void initView() {
		titletext.setText("免费问诊");
		btn_back.setOnClickListener(this);
		ks_zx.setOnClickListener(this);
		ys_zx.setOnClickListener(this);
		hospital_id = getIntent().getStringExtra("hospital_id");
	}
}
