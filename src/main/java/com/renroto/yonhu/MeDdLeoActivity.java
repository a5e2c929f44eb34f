/*
 * Menu screen for the user's orders. Each of three rows opens the matching order list
 * (registration, free clinic, online consultation) on top of this screen. The back button closes
 * it.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;

public class MeDdLeoActivity extends BaseActivity implements OnClickListener {

	private LinearLayout yygh_layout_leo, yz_layout_leo, wlwz_layout_leo;
	private TextView titletext;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must come before setContentView, because Android rejects window features requested after
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_me_dd_leo);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Stays null for the back button and unknown ids; only the three row cases build and start
		// an intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// 预约挂号点击事件
		case R.id.yygh_layout_leo:
			intent = new Intent(MeDdLeoActivity.this,
					MyOrderLeoActivity.class);
			startActivity(intent);
			break;
		// 义诊点击事件
		case R.id.yz_layout_leo:
			intent = new Intent(MeDdLeoActivity.this,
					YZDDListviewActivity.class);
			startActivity(intent);
			break;
		// 网络问诊点击事件
		case R.id.wlwz_layout_leo:
			intent = new Intent(MeDdLeoActivity.this,
					MyNetworkListviewActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		yygh_layout_leo = (LinearLayout) findViewById(R.id.yygh_layout_leo);
		yz_layout_leo = (LinearLayout) findViewById(R.id.yz_layout_leo);
		wlwz_layout_leo = (LinearLayout) findViewById(R.id.wlwz_layout_leo);
	}

	@Override
	protected void initView() {
		titletext.setText("我的订单");
		// One listener, this activity, handles all four views, so onClick tells them apart by view
		// id.
		btn_back.setOnClickListener(this);
		yygh_layout_leo.setOnClickListener(this);
		yz_layout_leo.setOnClickListener(this);
		wlwz_layout_leo.setOnClickListener(this);
	}
}
