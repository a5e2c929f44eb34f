/*
 * Offers the free-consultation entry points: one row opens MFksksActivity for a fixed department
 * id and label, the other opens the doctor list in MFZiXunActivity. The back button closes the
 * screen.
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

public class MFZXActivity extends BaseActivity implements View.OnClickListener{
	private TextView titletext;
	private ImageView btn_back;	
	private RelativeLayout ks_zx,ys_zx;	
	private String hospital_id = "-1";  // 当前医院的ID
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfzx);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back :
			finish();
			break;
		case R.id.ks_zx :
			intent = new Intent(MFZXActivity.this,MFksksActivity.class);
			// The fixed id "-100" and the label "科室对话" are the only extras MFksksActivity receives
			// from here.
			intent.putExtra("department_id", "-100");
			intent.putExtra("department_name", "科室对话");
			startActivity(intent);
			break;
		case R.id.ys_zx :
			// The doctor list is started with no extras.
			intent = new Intent(MFZXActivity.this,MFZiXunActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);//返回按钮		
		ks_zx = (RelativeLayout) findViewById(R.id.ks_zx);
		ys_zx = (RelativeLayout) findViewById(R.id.ys_zx);		
	}

	@Override
	protected void initView() {
		titletext.setText("免费问诊");
		btn_back.setOnClickListener(this);
		ks_zx.setOnClickListener(this);
		ys_zx.setOnClickListener(this);
		
		// If the caller sent no hospital_id, this overwrites the "-1" default with null.
		hospital_id = getIntent().getStringExtra("hospital_id");//获取上级页面传过来的hospital_id
	}

}
