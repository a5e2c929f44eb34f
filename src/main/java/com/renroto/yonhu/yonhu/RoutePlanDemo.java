/*
 * Shows a hospital, read from a shared static field, on a map centred on its coordinates and marks
 * it. It fills a text with the address, plus the transport route when one is present. When the
 * application holds a current location, that location is marked too and the straight-line distance
 * is added. The map view receives the activity's resume, pause and destroy calls.
 */
package com.renroto.yonhu.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.util.ComUtil;

/**
 * 去医院的路线：地图上标出当前位置和医院（医院由 ComUtil.hospital 传入），显示地址、距离和乘车路线
 */
public class RoutePlanDemo extends BaseActivity {
	private Hospital hospital;
	private MapView bmapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		// The field must be set before this activity starts, because initView reads from it
		// straight away.
		hospital = ComUtil.hospital;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		bmapView = (MapView) findViewById(R.id.bmapView);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText(hospital.getName());
		LatLng to = new LatLng(parse(hospital.getLatitude()), parse(hospital.getLongitude()));
		BaiduMap map = bmapView.getMap();
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(to).zoom(14).build()));
		map.addOverlay(new MarkerOptions().position(to).icon(BitmapDescriptorFactory.fromResource(R.drawable.hospital_icon)));
		String text = "地址：" + hospital.getAddress();
		BDLocation me = ((BaseApplication) getApplication()).location;
		if (me != null) {
			LatLng from = new LatLng(me.getLatitude(), me.getLongitude());
			map.addOverlay(new MarkerOptions().position(from).icon(BitmapDescriptorFactory.fromResource(R.drawable.dianblue)));
			// The distance is divided by 1000 to show kilometres, e.g. 2345 shows as 2.3.
			text += String.format("\n距您约 %.1f 公里", DistanceUtil.getDistance(from, to) / 1000);
		}
		if (hospital.getTransport() != null) {
			text += "\n乘车路线：" + hospital.getTransport();
		}
		((TextView) findViewById(R.id.address)).setText(text);
	}

	/**
	 * A null or unparseable coordinate becomes 0 instead of throwing, which places the marker at
	 * 0,0.
	 */
	private double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map view is paused and destroyed before the activity's own calls, the reverse of the
		// resume order.
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		bmapView.onDestroy();
		super.onDestroy();
	}
}
