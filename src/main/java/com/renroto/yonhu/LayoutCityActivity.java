/*
 * Lets the user pick their city from the location fix: it starts the shared location service and
 * waits for a "refreshLocation" broadcast. On the first broadcast it reads the application's last
 * location, keeps its city name when the fix came from GPS or the network, and fetches a CityList
 * through ServiceApi in GetCityAsyn. The result's released cities are sorted by pinyin initial and
 * packed into CityLisan rows of one letter each, at most four cities per row, which feed both the
 * list adapter and the letter indicator. Choosing the located city saves its id and name under
 * "showCity" and returns them as the activity result.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.renroto.R;
import com.renroto.yonhu.adapter.CityAdapter;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.City;
import com.renroto.yonhu.bean.CityLisan;
import com.renroto.yonhu.bean.CityList;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.PinyinUtil;
import com.renroto.yonhu.view.GridViewLetterIndicator;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.LoadingView.OnCancelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayoutCityActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private TextView city_d;
	private ImageView btn_back;
	private TextView titletext;
	private CityAdapter releaseda;
	private LoadingView pDialog;
	private CityList cl = new CityList();
	private List<City> involved = new ArrayList<City>();
	private List<City> released = new ArrayList<City>();
	private List<CityLisan> citylisan = new ArrayList<CityLisan>();
	/**
	 * Holds at most one entry, the located city from the last result; onClick reads index 0 as the
	 * city to save and return.
	 */
	private List<City> city = new ArrayList<City>();
	private ListView gridview_f;
	/**
	 * City name sent to the server; it stays "" when no GPS or network fix was read, and that
	 * empty value is still sent.
	 */
	private String citys = "";
	private BDLocation location;
	private GridViewLetterIndicator indicator;
	private LocationService mLocationClient;
	private LocationReceiver receiver;
	/**
	 * Cleared after the first broadcast, so later location refreshes do not start another request.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 声明周期
		super.onCreate(savedInstanceState);
		// Starts location updates before the layout exists; their results arrive later through the
		// refreshLocation broadcast that LocationReceiver handles.
		InitLocation();
		setContentView(R.layout.activity_layout_city);
		findViewById();
		initView();

	}

	/**
	 * 初始化自动定位
	 */
	private void InitLocation() {
		BaseApplication application = (BaseApplication) getApplication();
		mLocationClient = application.mLocationClient;
		mLocationClient.start();
		pDialog.setShow(true);
		if (pDialog == null) {
			pDialog = new LoadingView(this, "正在发送请求，请稍等 …",
					new OnCancelListener() {
						@Override
						public void onCancel() {
						}
					});
		}
		pDialog.showDalog();

	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		gridview_f = (ListView) findViewById(R.id.gridview_f);
		// The adapter wraps citylisan itself, so onPostExecute refills that same list in place and
		// only needs notifyDataSetChanged; initView must run after this to attach it.
		releaseda = new CityAdapter(LayoutCityActivity.this, citylisan);
		indicator = (GridViewLetterIndicator) findViewById(R.id.indicator);
		city_d = (TextView) findViewById(R.id.city_d);
	}

	@Override
	protected void initView() {
		gridview_f.setAdapter(releaseda);
		gridview_f.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		titletext.setText("选择城市");
		receiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter("refreshLocation");
		// Registered here and unregistered in onDestroy, so the broadcast only reaches this
		// activity while it exists.
		registerReceiver(receiver, filter);
		indicator.setData(gridview_f, citylisan);
		city_d.setText("");
	}

	@Override
	public void onClick(View v) {// 点击事件
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.city_d:
			if (city != null && city.size() > 0) {
				String city_id = city.get(0).getCityid();
				String city_name = city.get(0).getCity();
				String hospital_shou_id = Dao.getInstance("showCity").getData(
						LayoutCityActivity.this, "city_id");
				// When the chosen city differs from the saved one, the hospital and dtb stores are
				// emptied before the new id is saved, so data kept for the previous city is
				// dropped.
				if (!hospital_shou_id.equals(city_id)) {
					Dao.getInstance("hospital").delAll(LayoutCityActivity.this);
					Dao.getInstance("dtb").delAll(LayoutCityActivity.this);
				}
				Dao.getInstance("showCity").save(LayoutCityActivity.this,
						"city_id", city_id);
				Dao.getInstance("showCity").save(LayoutCityActivity.this,
						"city_name", city_name);
				Intent intent = new Intent();
				intent.putExtra("city_id", city_id);
				intent.putExtra("city_name", city_name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				mLocationClient.stop();
			} else {
				Toast.makeText(LayoutCityActivity.this, "请检查是否禁用了定位功能",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
		unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFirst) {
				// The location is read from the application object rather than from the intent, so
				// the broadcast only signals that a new value is there.
				location = ((BaseApplication) BaseApplication.applicationContext).location;
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
					citys = location.getCity();
				} else {
					Toast.makeText(LayoutCityActivity.this, "无法定位到您当前的位置",
							Toast.LENGTH_LONG).show();
				}
				// The second argument is always "0"; the request runs even when no city name was
				// found.
				new GetCityAsyn().execute(citys, 0 + "");
				isFirst = false;
			}
		}
	}

	class GetCityAsyn extends AsyncTask<String, String, CityList> {
		@Override
		protected CityList doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(LayoutCityActivity.this);
			CityList result = sa.apiGetCity(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Rebinds the dialog's cancel action to this task, so cancelling the dialog calls
			// cancel(true) on the request.
			if (pDialog != null) {
				pDialog.setListener(new OnCancelListener() {
					@Override
					public void onCancel() {
						GetCityAsyn.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(CityList result) {
			if (result != null) {
				city.clear();
				// result.getCity() may be null, so it is only added, and shown below, when present.
				if (result.getCity() != null) {
					city.add(result.getCity());
				}
				released.clear();
				released.addAll(result.getReleased());
				involved.clear();
				citylisan.clear();
				// Orders by the lowercased first character of each city's pinyin head;
				// Collections.sort is stable, so cities sharing a letter keep their server order.
				Collections.sort(released, new Comparator<City>() {
					@Override
					public int compare(City lhs, City rhs) {
						int a = PinyinUtil.getHeadChar(lhs.getCity())
								.toLowerCase().charAt(0);
						int b = PinyinUtil.getHeadChar(rhs.getCity())
								.toLowerCase().charAt(0);
						int c = 0;
						if (a > b) {
							c = 1;
						} else if (a == b) {
							c = 0;
						} else {
							c = -1;
						}
						return c;
					}
				});
				CityLisan cl = new CityLisan();
				int a = 0;
				int b = 0;
				int toa = released.size();
				// Splits the sorted cities into rows; a and b stay 0 for i == 0, so the first city
				// falls into the last branch and joins the empty row. Example with A,A,A,A,A,B:
				// the fourth A fills a row of four, which is pushed; the fifth A starts a fresh
				// row; B differs, so [A] is pushed and [B] starts. Rows: [A,A,A,A], [A], [B].
				for (int i = 0; i < toa; i++) {
					if (i != 0) {
						a = PinyinUtil.getHeadChar(released.get(i).getCity())
								.toLowerCase().charAt(0);
						b = PinyinUtil
								.getHeadChar(released.get(i - 1).getCity())
								.toLowerCase().charAt(0);
					}
					// A row that already has three cities of the same letter takes a fourth and is
					// closed at once.
					if (i != 0 && cl.getCity().size() == 3 && a == b) {
						cl.getCity().add(released.get(i));
						citylisan.add(cl);
						cl = new CityLisan();
					} else if (a != b) {
						if (cl.getCity().size() > 0) {
							citylisan.add(cl);
						}
						cl = new CityLisan();
						cl.getCity().add(released.get(i));
					} else {
						cl.getCity().add(released.get(i));
					}
				}
				// Pushes the last open row, which the loop never closes itself.
				if (cl.getCity().size() > 0) {
					citylisan.add(cl);
				}
				releaseda.notifyDataSetChanged();
				indicator.setData(gridview_f, citylisan);
				if (result.getCity() != null) {
					city_d.setText(result.getCity().getCity());
				}
				releaseda.setsize();
			} else {
				Toast.makeText(LayoutCityActivity.this, "无法获取相关数据！",
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both success and failure.
			pDialog.missDalog();
		}
	}
}
