/*
 * Lists the hospitals of the city passed in the launching intent, loads them from the server page
 * by page, and sorts them by distance from the user's position so that one can be picked and
 * returned as the activity result. onCreate starts the shared location service, reads the extras,
 * binds the list and fires UpdateAsyn for page 1; pulling for more runs UpdateMore. Both tasks
 * fill tmplp on a worker thread, stamp each hospital with a distance in kilometres, then copy
 * tmplp into lp on the UI thread and sort it with ComparatorMap. A "refreshLocation" broadcast
 * makes the Handler recompute the distances in lp and sort again. Picking an item, or the qb_l
 * row, sets RESULT_OK with hospital_id and hospital_name and finishes.
 */
package com.renroto.yonhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renroto.R;
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectHospitalCityIdActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	private DatabaseHelper db = null;
	/**
	 * Backing list of the adapter ha, which is built on this same object in setDb. It is only
	 * cleared and refilled, never reassigned, and it is changed only on the UI thread.
	 */
	private List<Hospital> lp = new ArrayList<Hospital>();
	/**
	 * Working list filled by the background tasks. Its size also decides which page onLoadMore
	 * asks for next.
	 */
	private List<Hospital> tmplp = new ArrayList<Hospital>();
	private LoadingView pDialog;
	private XListView listview_hospital;
	private HospitalAdapter ha = null;
	private ImageView btn_back;
	private String city_id;
	private LocationService mLocationClient; // 定位相关
	private LocationReceiver receiver;
	private int pageSize = 10, pageNum = 1;
	/**
	 * Stays true until the first non-null location has been handled, so the "cannot locate" toast
	 * shows at most once.
	 */
	private boolean positionTip = true;
	private BDLocation location;
	private TextView num;
	private LinearLayout empty0;
	private TextView no_net0;
	private String qb, type = "";
	private TextView titletext;
	private LinearLayout qb_l;
	
	/**
	 * Sent as the fifth task parameter: type "1" gives "1", type "0" gives "8", and any other or
	 * missing type leaves "0".
	 */
	private String isopen = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitLocation();
		setContentView(R.layout.activity_selectcityhospital);
		// Must run before initView, which binds ha and sends city_id.
		setDb();
		findViewById();
		initView();
	}

	public void setDb() {
		db = new DatabaseHelper(this);
		city_id = this.getIntent().getStringExtra("city_id");
		qb = this.getIntent().getStringExtra("qb");
		ha = new HospitalAdapter(this, lp);
	}

	// 初始化定位
	private void InitLocation() {
		mLocationClient = ((BaseApplication) this.getApplication()).mLocationClient;
		mLocationClient.start();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		num = (TextView) findViewById(R.id.num);
		titletext = (TextView) findViewById(R.id.titletext);
		empty0 = (LinearLayout) findViewById(R.id.empty0);
		no_net0 = (TextView) findViewById(R.id.no_net0);
		listview_hospital = (XListView) findViewById(R.id.listview_hospital);
		listview_hospital.setOnItemClickListener(this);
		listview_hospital.setEmptyView(empty0);
		qb_l = (LinearLayout) findViewById(R.id.qb_l);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		if ("1".equals(qb)) {
			qb_l.setVisibility(View.VISIBLE);
		} else {
			qb_l.setVisibility(View.GONE);
		}
		qb_l.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		titletext.setText("选择医院");
		listview_hospital.setAdapter(ha);
		listview_hospital.setXListViewListener(this);
		// Load-more stays off until a load returns at least 10 hospitals.
		listview_hospital.setPullLoadEnable(false);
		LoadingView.setShow(true);
		// 注册广播接收，当定位成功的时候
		receiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter("refreshLocation");
		// Unregistered in onBackPressed or onDestroy; the field is set to null after unregistering
		// so the receiver is not unregistered twice.
		this.registerReceiver(receiver, filter);
		
		if("1".equals(type)){
			isopen = "1";
		}else if("0".equals(type)){
			isopen = "8";
		}
		// Parameter order city_id, "2", page, size, isopen matches params[0] to params[4] in
		// doInBackground.
		new UpdateAsyn().execute(city_id, "2", pageNum + "", pageSize + "",isopen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header, so hospital i sits at position i+1, and position
		// lp.size()+1 is the footer. With 10 hospitals, positions 1 to 10 map to lp[0] to lp[9],
		// and position 11 starts load-more.
		if (position != 0 && (position - 1) < lp.size()) { // 不等于0，不等于可显示的最大值
			// Status 1 can be chosen and status 0 shows a toast; any other status does nothing.
			if (1 == lp.get(position - 1).getStatus()) {
				Intent intent = new Intent();
				intent.putExtra("hospital_id", ha.getItem(position - 1)
						.getHospitalId() + "");
				intent.putExtra("hospital_name", ha.getItem(position - 1)
						.getName() + "");
				// With type "0" the choice is also saved in the "hospital" store.
				if ("0".equals(type)) {
					Dao.getInstance("hospital").save(this, "hospital_id",
							ha.getItem(position - 1).getHospitalId() + "");
					Dao.getInstance("hospital").save(
							this,
							"hospital_name",
							ha.getItem(position - 1).getName());
				}

				setResult(RESULT_OK, intent);
				finish();
			} else if (0 == lp.get(position - 1).getStatus()) {
				Toast.makeText(this, "即将开通", Toast.LENGTH_SHORT).show();
			}
		} else if ((position - 1) == lp.size()) {
			listview_hospital.startLoadMore();
		}
	}

	/**
	 * Ends both the refresh and the load-more indicators; each task calls this when it finishes.
	 */
	private void onLoad() {
		listview_hospital.stopRefresh();
		listview_hospital.stopLoadMore();
		listview_hospital.setRefreshTime("刚刚");
	}

	/**
	 * Every distance converts both its endpoints here, so the hospital point and the user point
	 * are in the same coordinate system.
	 */
	private LatLng convert(LatLng sourceLatLng) {
		// 将GPS设备采集的原始GPS坐标转换成百度坐标
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	@Override
	protected void onStop() {
		// Location updates stop while the screen is hidden and restart in onRestart.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		case R.id.qb_l:
			// Empty id and name return "no hospital chosen"; with type "0" the saved values are
			// blanked too.
			Intent intent_back = new Intent();
			intent_back.putExtra("hospital_id", "");
			intent_back.putExtra("hospital_name", "");
			if ("0".equals(type)) {
				Dao.getInstance("hospital").save(this, "hospital_id", "");
				Dao.getInstance("hospital").save(this, "hospital_name", "");
			}

			setResult(RESULT_OK, intent_back);
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refreshing reloads from page 1 and replaces the whole list.
		pageNum = 1;
		LoadingView.setShow(false);
		new UpdateAsyn().execute(city_id, "2", pageNum + "", pageSize + "",isopen);
	}

	@Override
	public void onLoadMore() {
		// Whole pages held plus one: 20 items gives page 3, and 15 items gives page 2. In the
		// second case the partial page is fetched again, and UpdateMore drops the 5 trailing items
		// before it appends.
		int num = tmplp.size() / pageSize;
		pageNum = num + 1;
		new UpdateMore().execute(city_id, "2", pageNum + "", pageSize + "",isopen);
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused by later loads.
			if (pDialog == null) {
				pDialog = new LoadingView(SelectHospitalCityIdActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
							}
						});
			}
			pDialog.showDalog();

		}

		@Override
		protected List<Hospital> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectHospitalCityIdActivity.this);
			List<Hospital> result = sa.apiHospitalListSearch(params[0],
					params[1], params[2], params[3], "0", "0", params[4], "0",
					"0", "", "", null, null, null, "");
			// A null result leaves tmplp and lp as they were.
			if (null != result) {
				db.insertHospitalData(result);
				tmplp.clear();
				tmplp.addAll(result);

				// The user's position is looked up once for the whole batch.
				LatLng p2 = getLatLng2();

				for (int i = 0; i < tmplp.size(); i++) {
					double mLat1 = 0.0;
					double mLon1 = 0.0;
					// If a coordinate cannot be parsed it stays 0.0, so the hospital is measured
					// from (0,0).
					try {
						mLat1 = Double.parseDouble(tmplp.get(i).getLatitude()); // 纬度
						mLon1 = Double.parseDouble(tmplp.get(i).getLongitude()); // 经度
					} catch (Exception e) {
					}
					LatLng temp = new LatLng(mLat1, mLon1);
					LatLng p1 = convert(temp);

					// US symbols force '.' as the decimal separator, which Double.parseDouble in
					// ComparatorMap needs. DistanceUtil gives metres, so 1234.5 m becomes "1.2".
					DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
					String dis = df.format(DistanceUtil.getDistance(p1, p2) * 0.001);
					tmplp.get(i).setDistance(dis);
					// The computed distance is also written back to the database.
					db.updataHospital(tmplp.get(i));
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			if (null != result) {
				no_net0.setText("该城市尚未开通，敬请期待!");
				lp.clear();
				lp.addAll(tmplp);
				Collections.sort(lp, new ComparatorMap());
				ha.notifyDataSetChanged();
				if (result.size() > 0) {
					// The total is the count reported on the first hospital, not the length of
					// this page.
					num.setText("共" + result.get(0).getSize() + "家医院");
				} else {
					num.setText("共" + 0 + "家医院");
				}
			}
			listview_hospital.setPullLoadEnable(lp.size() >= 10 ? true : false);
			if (null != pDialog) {
				pDialog.missDalog();
			}
			onLoad();

		}
	}

	/**
	 * Appends the next page to tmplp instead of replacing it.
	 */
	class UpdateMore extends AsyncTask<String, String, List<Hospital>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<Hospital> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectHospitalCityIdActivity.this);
			List<Hospital> result = sa.apiHospitalListSearch(params[0],
					params[1], params[2], params[3], "0", "0", params[4], "0",
					"0", "", "", null, null, null, "");
			if (null != result) {
				db.insertHospitalData(result);
				
				// 去掉最后一页不完整的数据，再追加新一页
				int y = tmplp.size()%pageSize;
				int len = tmplp.size();
				for(int i=len-1;i>len-y-1;i--){
					tmplp.remove(i);
				}
				
				tmplp.addAll(result);

				LatLng p2 = getLatLng2();

				// Distances are recomputed for every item, not only the newly added ones.
				for (int i = 0; i < tmplp.size(); i++) {
					double mLat1 = 0.0;
					double mLon1 = 0.0;
					try {
						mLat1 = Double.parseDouble(tmplp.get(i).getLatitude()); // 纬度
						mLon1 = Double.parseDouble(tmplp.get(i).getLongitude()); // 经度
					} catch (Exception e) {
					}
					LatLng temp = new LatLng(mLat1, mLon1);
					LatLng p1 = convert(temp);

					// Same one-decimal kilometre string, with '.' as separator, as in UpdateAsyn.
					String dis = String.format(Locale.US, "%.1f", DistanceUtil.getDistance(p1, p2) * 0.001);
					tmplp.get(i).setDistance(dis);
					db.updataHospital(tmplp.get(i));
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			if (null != result) {
				no_net0.setText("该城市尚未开通，敬请期待!");
				// An unchanged size means the page added nothing, so only the "no more" toast
				// (message 3) shows and lp is left as it is.
				if (lp.size() == tmplp.size()) {
					hd.sendEmptyMessage(3);
				} else {
					lp.clear();
					lp.addAll(tmplp);
					Collections.sort(lp, new ComparatorMap());
				}
				ha.notifyDataSetChanged();
				// Here the total shown is the adapter's count, not the server-reported size.
				num.setText("共" + ha.getCount() + "家医院");
			}
			listview_hospital.setPullLoadEnable(lp.size() >= 10 ? true : false);
			onLoad();
		}
	}

	/**
	 * Runs from doInBackground as well as from the Handler, which is why the toast goes through
	 * hd.sendEmptyMessage. A network or GPS fix gives the live coordinates; any other fix type, or
	 * no location at all, falls back to the cached "lastLocation" strings, and an unparseable
	 * value becomes 0.0.
	 */
	private LatLng getLatLng2() {
		location = ((BaseApplication) BaseApplication.applicationContext).location;
		double mLat2 = 0.0;
		double mLon2 = 0.0;
		if (null != location) { // 能定位到当前的位置
			// 判断网络定位
			if (location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeGpsLocation) {
				mLat2 = location.getLatitude();
				mLon2 = location.getLongitude();
				if (positionTip) {
				}
			} else { // 无法定位到当前的位置
				if (positionTip) {
					hd.sendEmptyMessage(0);
				}
				try {
					mLon2 = Double.parseDouble(Dao.getInstance("lastLocation")
							.getData(SelectHospitalCityIdActivity.this,
									"longitude")); // 经度
					mLat2 = Double.parseDouble(Dao.getInstance("lastLocation")
							.getData(SelectHospitalCityIdActivity.this,
									"latitude")); // 维度
				} catch (Exception e) {
				}
			}
			positionTip = false;
		} else { // 从缓存中取得经纬度
			try {
				mLon2 = Double.parseDouble(Dao
						.getInstance("lastLocation")
						.getData(SelectHospitalCityIdActivity.this, "longitude")); // 经度
				mLat2 = Double.parseDouble(Dao
						.getInstance("lastLocation")
						.getData(SelectHospitalCityIdActivity.this, "latitude")); // 维度
			} catch (Exception e) {
			}
		}
		LatLng temp2 = new LatLng(mLat2, mLon2);
		LatLng p2 = convert(temp2);
		return p2;
	}

	/**
	 * Message 0 shows the "cannot locate" toast, 1 re-measures and re-sorts lp, and 3 shows the
	 * "no more" toast.
	 */
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(SelectHospitalCityIdActivity.this, "无法定位到您当前的位置", Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				Toast.makeText(SelectHospitalCityIdActivity.this, "定位成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:

				System.out.println("case 1:");

				// This changes lp in memory only; tmplp and the database keep the earlier
				// distances.
				LatLng p2 = getLatLng2();
				for (int i = 0; i < lp.size(); i++) {
					double mLat1 = 0.0;
					double mLon1 = 0.0;
					try {
						mLat1 = Double.parseDouble(lp.get(i).getLatitude()); // 纬度
						mLon1 = Double.parseDouble(lp.get(i).getLongitude()); // 经度
					} catch (Exception e) {
					}
					LatLng temp = new LatLng(mLat1, mLon1);
					LatLng p1 = convert(temp);

					DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
					String dis = df.format(DistanceUtil.getDistance(p1, p2) * 0.001);
					lp.get(i).setDistance(dis);
				}

				Collections.sort(lp, new ComparatorMap());
				ha.notifyDataSetChanged();

				break;
				
			case 3:
				Toast.makeText(SelectHospitalCityIdActivity.this, "没有更多的了！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Setting receiver to null here lets onDestroy skip a second unregister.
		mLocationClient.stop();
		SelectHospitalCityIdActivity.this.unregisterReceiver(receiver);
		receiver = null;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Handled on the UI thread, where lp may safely change.
			hd.sendEmptyMessage(1);
		}
	}

	/**
	 * Every hospital must already hold a numeric distance string, because parseDouble throws on a
	 * missing or non-numeric value.
	 */
	class ComparatorMap implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			Hospital m1 = (Hospital) object1;
			Hospital m2 = (Hospital) object2;
			double s1 = Double.parseDouble(m1.getDistance());
			double s2 = Double.parseDouble(m2.getDistance());
			double dis = s1 - s2;

			// Returning only the sign orders nearest first: 1.2 against 3.4 gives -1. A difference
			// of 0.5 still gives 1, where an int cast would give 0.
			return  dis > 0 ? 1 : (dis < 0 ? -1 :0);
		}

	}

}
