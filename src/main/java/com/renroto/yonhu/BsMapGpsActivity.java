package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renroto.R;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.renroto.yonhu.bean.Hospital;

/**
 * 服务地图：在地图上标出服务记录（"bsk"）的医院，并列出医院地址和上门服务地址
 */
public class BsMapGpsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext, hosname, address;
	private MapView bmapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bsmapgps_activity);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		hosname = (TextView) findViewById(R.id.hosname);
		address = (TextView) findViewById(R.id.address);
		bmapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void initView() {
		titletext.setText("服务地图");
		btn_back.setOnClickListener(this);
		BskyRegisterrecord bsk = (BskyRegisterrecord) getIntent().getSerializableExtra("bsk");
		Hospital h = bsk.getHospital();
		address.setText("服务地址：" + bsk.getPeopleaddress());
		bmapView.showZoomControls(false);
		if (h == null) {
			return;
		}
		hosname.setText(h.getName() + "  " + h.getAddress());
		try {
			LatLng p = new LatLng(Double.parseDouble(h.getLatitude()), Double.parseDouble(h.getLongitude()));
			BaiduMap map = bmapView.getMap();
			map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(p).zoom(15).build()));
			TextView mark = new TextView(this);
			mark.setText(h.getName());
			map.addOverlay(new MarkerOptions().position(p).icon(BitmapDescriptorFactory.fromView(mark)));
		} catch (Exception e) {
			// 医院没有坐标时只显示文字
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		bmapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
