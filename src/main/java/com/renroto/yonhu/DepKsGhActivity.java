/*
 * Shows hospitals that can take a registration for one department on a map and hands the chosen
 * one on to booking. onCreate starts the app-wide location service and waits for a
 * "refreshLocation" broadcast. The first broadcast after each start stores the location and city,
 * centres the map and calls onRedata. onRedata turns the ticked option into an order-type code and
 * runs UpdateAsyn to fetch hospitals near that point. The result fills lp and addmap draws it; the
 * hospital whose info window is showing becomes hospitalend, which submit sends to
 * OrderInfoKsActivity. Tapping the info window opens KsSelectDoctorActivity instead.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renroto.R;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.Dep;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepKsGhActivity extends BaseActivity implements View.OnClickListener,
		BaiduMap.OnMapClickListener {

	private ImageView btn_back;
	private ImageView updata_iv;
	private TextView titletext;
	private Dep dep;
	private CheckBox option1, option2, option3;
	private TextView local;
	private Button submit;
	private ProgressBar progressBar1;
	private LoadingView pDialog;
	private BDLocation location;
	private LocationService mLocationClient;
	private LocationReceiver receiver;
	/**
	 * Lets LocationReceiver act on only the first broadcast after each start; the refresh icon
	 * sets it back to true.
	 */
	private boolean isFirst = true;
	/**
	 * The fetch in flight, if any; it is cancelled before a new one starts and in onDestroy.
	 */
	UpdateAsyn up;
	/**
	 * Hospitals from the last successful fetch; cleared on every result, drawn by addmap and
	 * checked for emptiness by submit.
	 */
	private List<Hospital> lp = new ArrayList<Hospital>();
	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	/**
	 * Last error message from the server, shown by submit when lp is empty.
	 */
	private String msg = "";
	private String cityName = "";
	/**
	 * Hospital whose info window was shown last; submit refuses to go on while it is null.
	 */
	public Hospital hospitalend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depksgh);

		// findViewById must run before initView, which uses the views it assigns. The receiver
		// registered in InitLocation is called on the main thread, so it cannot run before
		// onCreate returns and setLocal has set mBaidumap.
		findViewById();
		initView();
		InitLocation();
		setLocal();
	}

	public void setLocal() {
		mBaidumap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// Fixed starting centre, used until LocationReceiver moves the map to the device's
		// position.
		LatLng cenpt = new LatLng(31.137799, 104.401614);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaidumap.setMapStatus(mMapStatusUpdate);
		mBaidumap.setOnMapClickListener(this);
		// Only hospital markers carry a "hospital" extra, so a tap on the user's own marker does
		// nothing. Returning true consumes the tap, and addmap redraws every marker with the
		// tapped one highlighted.
		mBaidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * 
			 * @param marker
			 *            被点击的 marker
			 */
			public boolean onMarkerClick(final Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					Serializable s = bundle.getSerializable("hospital");
					if (s != null) {
						Hospital ddbean = (Hospital) s;
						addmap(ddbean);
					}

				}
				return true;
			}
		});
	}

	/**
	 * Uses the service held by BaseApplication and keeps the loading dialog up until onRedata or
	 * UpdateAsyn dismisses it.
	 */
	private void InitLocation() {
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;
		mLocationClient.start();
		LoadingView.setShow(true);
		if (pDialog == null) {
			pDialog = new LoadingView(DepKsGhActivity.this, "正在发送请求，请稍等 …",
					new LoadingView.OnCancelListener() {

						@Override
						public void onCancel() {

						}
					});
		}
		pDialog.showDalog();
		receiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter("refreshLocation");
		// Unregistered again in onDestroy.
		registerReceiver(receiver, filter);
	}

	/**
	 * Maps the ticked option to an order type: option1 gives "2", option2 "3" and option3 "1";
	 * with none ticked it stays "". A fetch starts only when there is a location and the address
	 * text is not empty. Otherwise the spinner gives way to the refresh icon and an error toast
	 * appears.
	 */
	public void onRedata() {
		String orderType = "";
		if (option1.isChecked()) {
			orderType = "2";
		} else if (option2.isChecked()) {
			orderType = "3";
		} else if (option3.isChecked()) {
			orderType = "1";
		}
		if (location != null && !"".equals(local.getText().toString())) {
			progressBar1.setVisibility(View.VISIBLE);
			updata_iv.setVisibility(View.GONE);
			// A cancelled AsyncTask skips onPostExecute, so a stale reply cannot overwrite the
			// newer one.
			if (up != null) {
				up.cancel(true);
			}
			up = new UpdateAsyn();
			// The order here (department id, order type, latitude, longitude, city) must match
			// params[0] to params[4] in doInBackground.
			up.execute(dep.getId(), orderType, "" + location.getLatitude(), ""
					+ location.getLongitude(), cityName);
		} else {
			pDialog.missDalog();
			progressBar1.setVisibility(View.GONE);
			updata_iv.setVisibility(View.VISIBLE);
			Toast.makeText(DepKsGhActivity.this, "定位失败", Toast.LENGTH_LONG)
					.show();
		}
	}

	@SuppressLint("NewApi")
	public void addmap(Hospital hp) {
		mBaidumap.clear();
		MarkerOptions mom = null;
		mom = new MarkerOptions();
		LatLng cenptm = new LatLng(location.getLatitude(),
				location.getLongitude());
		mom.position(cenptm);
		BitmapDescriptorFactory bdf = new BitmapDescriptorFactory();
		mom.icon(BitmapDescriptorFactory.fromResource(R.drawable.dianblue));
		mBaidumap.addOverlay(mom);
		BitmapDescriptor db = BitmapDescriptorFactory.fromResource(R.drawable.hospital_icon);// 医院图标
		BitmapDescriptor db1 = BitmapDescriptorFactory.fromResource(R.drawable.mine_icon);// 选中图标
		for (int i = 0; i < lp.size(); i++) {
			try {
				MarkerOptions mo = new MarkerOptions();
				LatLng cenpt = new LatLng(Double.parseDouble(lp.get(i)
						.getLatitude()), Double.parseDouble(lp.get(i)
						.getLongitude()));
				mo.position(cenpt);
				if (hp.getHospitalId() == lp.get(i).getHospitalId()) {
					MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
							.build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaidumap.setMapStatus(mMapStatusUpdate);
					mo.icon(db1);
					displayInfoWindow(cenpt, lp.get(i));
				} else {
					mo.icon(db);
				}
				// The hospital rides on the marker so the marker-click listener can pass it back
				// to addmap.
				Bundle bundle = new Bundle();
				bundle.putSerializable("hospital", lp.get(i));
				mo.extraInfo(bundle);
				mBaidumap.addOverlay(mo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Also records ddbean as hospitalend, so showing a window is what selects a hospital for
	 * submit.
	 */
	private void displayInfoWindow(LatLng latLng, final Hospital ddbean) {
		hospitalend = ddbean;
		LayoutInflater ll = LayoutInflater.from(this);
		final LinearLayout mFloatLayout = (LinearLayout) ll.inflate(
				R.layout.hos_map, null);
		TextView name = (TextView) mFloatLayout.findViewById(R.id.name);
		TextView text_msg_yy = (TextView) mFloatLayout
				.findViewById(R.id.text_msg_yy);
		TextView hospitalTypeName = (TextView) mFloatLayout
				.findViewById(R.id.hospitalTypeName);
		TextView text_msg2_yy = (TextView) mFloatLayout
				.findViewById(R.id.text_msg2_yy);

		name.setText(ddbean.getName());
		if (ddbean.getHospitalLevelBean() != null) {
			text_msg_yy.setText(ddbean.getHospitalLevelBean()
					.getHospitalLevelName());
		} else {
			text_msg_yy.setText("未知级别");
		}
		if (ddbean.getHospitalTypeBean() != null
				&& ddbean.getHospitalTypeBean().getHospitalTypeName() != null) {
			hospitalTypeName.setText(ddbean.getHospitalTypeBean()
					.getHospitalTypeName());
		} else {
			hospitalTypeName.setText("未知类型 ");
		}

		// Concatenation turns a null address into the text "null", which is shown as a blank
		// instead.
		if ("null".equals("" + ddbean.getAddress())) {
			text_msg2_yy.setText(" ");
		} else {
			text_msg2_yy.setText("" + ddbean.getAddress());
		}

		InfoWindow.OnInfoWindowClickListener listener = null;
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromView(mFloatLayout);
		listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				Intent intent = new Intent(DepKsGhActivity.this,
						KsSelectDoctorActivity.class);
				intent.putExtra("depId", dep.getId());
				// The hospital id goes as a String, with request code 203.
				intent.putExtra("hospitalId", ddbean.getHospitalId()+"");
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 203);
			}
		};
		InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, latLng, -47,
				listener);
		mBaidumap.showInfoWindow(infoWindow);

	}

	@Override
	protected void findViewById() {
		// Set by DepNextActivity; its id is sent to the server and to both activities started from
		// here.
		dep = (Dep) this.getIntent().getSerializableExtra("dep");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		option1 = (CheckBox) findViewById(R.id.option1);
		option2 = (CheckBox) findViewById(R.id.option2);
		option3 = (CheckBox) findViewById(R.id.option3);
		local = (TextView) findViewById(R.id.local);
		updata_iv = (ImageView) findViewById(R.id.updata_iv);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mMapView = (MapView) findViewById(R.id.mMapView);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void initView() {
		titletext.setText("科室挂号");
		submit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		option1.setOnClickListener(this);
		option2.setOnClickListener(this);
		option3.setOnClickListener(this);
		// Spinner shows while the first fix is pending; option1 starts ticked, so the first fetch
		// uses order type "2".
		updata_iv.setVisibility(View.GONE);
		progressBar1.setVisibility(View.VISIBLE);
		updata_iv.setOnClickListener(this);
		option1.setChecked(true);
		option1.setTextColor(this.getResources().getColor(R.color.color_lv));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.updata_iv:
			pDialog.showDalog();
			// Reset so the receiver acts on the next broadcast, and the service restarts because a
			// good fix stops it.
			isFirst = true;
			progressBar1.setVisibility(View.VISIBLE);
			updata_iv.setVisibility(View.GONE);
			mLocationClient.start();
			break;
		case R.id.submit:
			// Checked in turn: address present, hospitals loaded, then a hospital selected; only
			// then is the booking screen opened.
			if ("".equals(local.getText().toString())
					) {
				Toast.makeText(DepKsGhActivity.this, "定位失败，请重新定位", Toast.LENGTH_LONG).show();
			} else if(lp.size() == 0){
				Toast.makeText(DepKsGhActivity.this, msg, Toast.LENGTH_LONG).show();
			} else if(hospitalend == null){
				Toast.makeText(DepKsGhActivity.this, "请选择医院", Toast.LENGTH_LONG).show();
			} else {
				String orderType = "";
				if (option1.isChecked()) {
					orderType = "2";
				} else if (option2.isChecked()) {
					orderType = "3";
				} else if (option3.isChecked()) {
					orderType = "1";
				}
				Intent intent = new Intent(DepKsGhActivity.this,
						OrderInfoKsActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("hospitalend", hospitalend);
				intent.putExtras(bd);
				intent.putExtra("depId", dep.getId());
				intent.putExtra("orderType", orderType);
				intent.putExtra("cityName", cityName);
				intent.putExtra("latitude", "" + location.getLatitude());
				intent.putExtra("longitude", "" + location.getLongitude());
				startActivity(intent);
			}
			break;
		}
		switch (v.getId()) {
		// The three options work as a radio group: ticking one clears and greys the others, then
		// fetches again with the new order type.
		case R.id.option1:
			option1.setChecked(true);
			option2.setChecked(false);
			option3.setChecked(false);
			option1.setTextColor(this.getResources()
					.getColor(R.color.color_lv));
			option2.setTextColor(this.getResources().getColor(R.color.color_8));
			option3.setTextColor(this.getResources().getColor(R.color.color_8));
			onRedata();
			break;
		case R.id.option2:
			option1.setChecked(false);
			option2.setChecked(true);
			option3.setChecked(false);
			option1.setTextColor(this.getResources().getColor(R.color.color_8));
			option2.setTextColor(this.getResources()
					.getColor(R.color.color_lv));
			option3.setTextColor(this.getResources().getColor(R.color.color_8));
			onRedata();
			break;
		case R.id.option3:
			option1.setChecked(false);
			option2.setChecked(false);
			option3.setChecked(true);
			option1.setTextColor(this.getResources().getColor(R.color.color_8));
			option2.setTextColor(this.getResources().getColor(R.color.color_8));
			option3.setTextColor(this.getResources()
					.getColor(R.color.color_lv));
			onRedata();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate started: location updates, the receiver, any running fetch and the
		// map view.
		super.onDestroy();
		mLocationClient.stop();
		unregisterReceiver(receiver);
		if (up != null) {
			up.cancel(true);
		}
		mMapView.onDestroy();
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	// 请求挂号 医院列表 的异步
	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {

		// 后台处理部分
		@Override
		protected List<Hospital> doInBackground(String... params) {
			// Runs off the main thread; params come from onRedata.
			List<Hospital> result = new ServiceApi(DepKsGhActivity.this)
					.apiQuickRegisterHospitalList(params[0], params[1],
							params[2], params[3], params[4]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(DepKsGhActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
								progressBar1.setVisibility(View.GONE);
								updata_iv.setVisibility(View.VISIBLE);
							}
						});
			}
			pDialog.showDalog();
		};

		@Override
		protected void onPostExecute(List<Hospital> result) {
			// Cleared before the result is checked, so any failure leaves lp empty and submit then
			// shows msg.
			lp.clear();
			// Success needs a non-empty list whose first item has an id other than -11, a json
			// bean and error code "00". The first hospital is then highlighted.
			if (result != null && result.size() > 0
					&& result.get(0).getHospitalId() != -11 && result.get(0).getJsonBean() != null &&  "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				lp.addAll(result);
				addmap(result.get(0));
			} else if (result != null && result.size() > 0
					&& result.get(0).getJsonBean() != null && !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				Toast.makeText(DepKsGhActivity.this,
						result.get(0).getJsonBean().getMsg(DepKsGhActivity.this),
						Toast.LENGTH_SHORT).show();
				// Kept so submit can repeat the server's message while lp is empty.
				msg = result.get(0).getJsonBean().getMsg(DepKsGhActivity.this);
			} else {
				Toast.makeText(DepKsGhActivity.this,
						"获取相关数据失败", Toast.LENGTH_SHORT).show();
			}
			// Runs on every branch, so the dialog and spinner never stay up after a reply.
			pDialog.missDalog();
			progressBar1.setVisibility(View.GONE);
			updata_iv.setVisibility(View.VISIBLE);
		}
	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if (isFirst) {
				location = ((BaseApplication) BaseApplication.applicationContext).location;

				// Only a GPS or network fix fills the address and city and stops the service. With
				// any other type the address text stays as it was, often empty, so the onRedata
				// call below then shows its error toast. The map still moves to the reported point
				// either way.
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
					local.setText(" " + location.getAddress().address);
					cityName = location.getCity();
					mLocationClient.stop();
				} else {
					Toast.makeText(DepKsGhActivity.this,
							"无法定位到您当前的位置",
							Toast.LENGTH_LONG).show();
				}
				isFirst = false;
				LatLng cenpt = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(13).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaidumap.setMapStatus(mMapStatusUpdate);
				onRedata();
			}
		}
	}

}
