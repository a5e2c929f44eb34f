/*
 * Lets the user browse or pick hospitals: background tasks fetch pages from the server, cache them
 * in the local database, compute each hospital's distance from the device and show them nearest
 * first. UpdateAsyn loads the first page and replaces the list, while UpdateMore adds later pages.
 * Both build tempHospitalList off the main thread and copy it into hospitalList, which backs the
 * adapter, only in onPostExecute. A location broadcast makes the handler recompute distances for
 * the shown list and re-sort it. The location client and receiver started in onCreate are released
 * on back press or when a result is returned.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SelectHospitalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, TextView.OnEditorActionListener {

	/** TitleBar */
	private ImageView btn_back;
	private TextView titletext;

	private ImageView search;
	private TextView num;
	private TextView level;
	private EditText editText;
	private TextView addr_t;

	private XListView listview_hospital;

	private BDLocation location;

	private DatabaseHelper db = null;

	/**
	 * hospitalList is what the adapter shows and is changed only on the main thread.
	 * tempHospitalList holds every fetched page in server order, is filled from background
	 * threads, and its size decides the next page in onLoadMore.
	 */
	private List<Hospital> hospitalList = new ArrayList<Hospital>();
	private List<Hospital> tempHospitalList = new ArrayList<Hospital>();
	private HospitalAdapter hospitalAdapter = null;

	private int pageSize = 10;
	private int pageNum = 1;
	private LoadingView pDialog;
	private UpdateAsyn updateTask;

	/**
	 * Cleared by getLatLng2 once it first sees a location object, so the "cannot locate" toast is
	 * shown at most once.
	 */
	private boolean positionTip = true;

	/**
	 * 列表类型，1为附近医院，2为选择医院并返回结果
	 */
	private String city_flag;
	private String city_id;

	private LocationService mLocationClient;

	/**
	 * Defaults to "0" when the intent carries no value. It is passed to the adapter and to every
	 * query, and a value of "8" also saves a picked hospital through Dao.
	 */
	private String isopen="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_selecthospital);

		// Must run before initView, which binds hospitalAdapter and sends city_id and isopen with
		// the first query.
		setDb();

		/** Find and Init */
		findViewById();
		initView();

		/* 启动定位 */
		InitLocation();
	}

	public void setDb() {
		db = new DatabaseHelper(this);
		isopen=getIntent().getStringExtra("isopen");
		if(isopen==null){
			isopen="0";
		}
		hospitalAdapter = new HospitalAdapter(this,hospitalList,isopen);
		city_id = getIntent().getStringExtra("city_id");

		// A missing city is turned into "" so the query never carries null.
		if (TextUtils.isEmpty(city_id))
			city_id = "";
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// True only when a search was started; otherwise the editor keeps its default handling.
		boolean flag = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			// Whitespace-only input counts as empty and only shows a toast.
			String content = v.getText().toString().trim();
			if (content == null || "".equals(content)) {
				Toast.makeText(this, "输入不能为空哦！", Toast.LENGTH_SHORT).show();
			} else {
				InputMethodManager mInputMethodManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(
						editText.getWindowToken(), 0);
				// onRefresh reads the keyword from editText again, untrimmed, rather than using
				// content.
				onRefresh();
				flag = true;
			}
			break;
		default:
			break;
		}
		return flag;
	}

	private void InitLocation() {
		// 注册广播接收
		receiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter("refreshLocation");
		registerReceiver(receiver, filter);
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;
		mLocationClient.start();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(this);

		num = (TextView) findViewById(R.id.num);

		titletext = (TextView) findViewById(R.id.titletext);

		listview_hospital = (XListView) findViewById(R.id.listview_hospital);
		listview_hospital.setOnItemClickListener(this);

		addr_t = (TextView) findViewById(R.id.addr_t);
		level = (TextView) findViewById(R.id.level);
		search = (ImageView) findViewById(R.id.search);
		editText = (EditText) findViewById(R.id.editText);
	}

	@Override
	protected void initView() {

		/** 标题栏 */

		titletext.setText("选择医院");

		listview_hospital.setAdapter(hospitalAdapter);
		listview_hospital.setXListViewListener(this);
		// Pull-to-load stays off until a first page of at least 10 hospitals arrives.
		listview_hospital.setPullLoadEnable(false);
		pDialog.setShow(true);
		addr_t.setVisibility(View.GONE);
		search.setOnClickListener(this);
		level.setOnClickListener(this);

		city_flag = getIntent().getStringExtra("city_flag");
		// For "1" the city filter is cleared so nearby hospitals are not limited to one city; for
		// "2" the city from the intent is kept.
		if ("1".equals(city_flag)) {
			city_id = "";
			titletext.setText("附近医院");
		} else if ("2".equals(city_flag)) {
			titletext.setText("选择医院");
		}
		editText.setOnEditorActionListener(this);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Arguments in order: city id, a fixed "2", page number, page size, a fixed "0", isopen,
		// keyword, and the level id from LevelActivity (empty at first). doInBackground maps them
		// onto the API call by index, so the order must match.
		new UpdateAsyn().execute(city_id, "2", pageNum + "", pageSize + "", "0",
				isopen, editText.getText().toString(), id);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is treated as a header row, so position p maps to adapter item p - 1.
		// Positions past the list end are ignored.
		if (arg2 != 0 && arg2 - 1 < hospitalList.size()) {
			if ("2".equals(city_flag)) {
				Intent intent = new Intent();
				intent.putExtra("hospital_id", ""
						+ hospitalAdapter.getItem(arg2 - 1).getHospitalId());
				intent.putExtra("hospital_name", ""
						+ hospitalAdapter.getItem(arg2 - 1).getName());
				// With isopen "8" the choice is also persisted under the "hospital" Dao store.
				if("8".equals(isopen)){
					Dao.getInstance("hospital").save(this, "hospital_id", hospitalAdapter.getItem(arg2 - 1).getHospitalId()+"");
					Dao.getInstance("hospital").save(this, "hospital_name", hospitalAdapter.getItem(arg2 - 1).getName());
				}
				setResult(RESULT_OK, intent);
				// Location updates and the receiver are released here because finish() does not go
				// through onBackPressed.
				mLocationClient.stop();
				unregisterReceiver(receiver);
				finish();
			} else {
				Intent intent = new Intent(this, HospitalActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("hospital",
						hospitalAdapter.getItem(arg2 - 1));
				intent.putExtras(bd);
				this.startActivity(intent);
			}
		}
	}

	/**
	 * Ends both the refresh and load-more states, whichever started the load, and sets the refresh
	 * time to "just now".
	 */
	private void onLoad() {
		listview_hospital.stopRefresh();
		listview_hospital.stopLoadMore();
		listview_hospital.setRefreshTime("刚刚");
	}

	/* 自定义 定位广播接收器 */
	private LocationReceiver receiver;

	/**
	 * 收到定位广播后通知 handler 重新计算距离并排序
	 */
	private class LocationReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Message 2 makes the handler recompute distances with the newest location and re-sort
			// the shown list on the main thread.
			handler.sendEmptyMessage(2);
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {
		protected void onPreExecute() {
			// The LoadingView is created once and reused, and its cancel callback cancels
			// updateTask, so it always cancels the latest first-page load.
			updateTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SelectHospitalActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								updateTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		protected List<Hospital> doInBackground(String... params) {

			// The device position, already converted to map coordinates, is sent to the server and
			// reused for every distance below.
			LatLng currenLatLng = getLatLng2();

			List<Hospital> listHospital = new ServiceApi(
					SelectHospitalActivity.this).apiHospitalListSearch(
					params[0], params[1], params[2], params[3], "0", params[4],
					params[5], currenLatLng.latitude + "",
					currenLatLng.longitude + "", params[6], params[7], null,
					null, null,"");

			if (listHospital != null) {
				// The page is cached first, then each hospital is written again once its distance
				// is set.
				db.insertHospitalData(listHospital);

				// A first-page load resets tempHospitalList to just this page; UpdateMore relies
				// on it holding every page loaded so far.
				tempHospitalList.clear();
				tempHospitalList.addAll(listHospital);
				for (int i = 0; i < tempHospitalList.size(); i++) {
					double mLat1 = 0;// 纬度
					double mLon1 = 0;// 经度
					// A missing or malformed coordinate leaves 0 on that axis, so the distance is
					// measured from that point instead.
					try {
						mLat1 = Double.parseDouble(tempHospitalList.get(i)
								.getLatitude());
						mLon1 = Double.parseDouble(tempHospitalList.get(i)
								.getLongitude());
					} catch (Exception e) {

					}

					LatLng srcLatLng = new LatLng(mLat1, mLon1);
					// Hospital coordinates are converted from GPS the same way as the device
					// position, so both points share one system before measuring.
					LatLng destLatLng = convert(srcLatLng);

					DecimalFormat decimalFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));

					// DistanceUtil gives metres; times 0.001 gives kilometres with one decimal,
					// e.g. 2345 m becomes 2.345, then "2.3". Locale.US keeps a period as separator
					// so ComparatorMap can parse it back.
					String distanceString = decimalFormat
							.format(DistanceUtil.getDistance(destLatLng,currenLatLng) * 0.001);

					tempHospitalList.get(i).setDistance(distanceString);

					db.updataHospital(tempHospitalList.get(i));
				}
				return tempHospitalList;
			} else {
				return null;
			}
		}

		protected void onPostExecute(List<Hospital> result) {
			// An empty page is handled like a failed request: a toast and a count of 0, while the
			// old list stays shown.
			if (result != null && result.size() > 0) {
				hospitalList.clear();
				// tempHospitalList is the same list doInBackground returned as result.
				hospitalList.addAll(tempHospitalList);
				Collections.sort(hospitalList, new ComparatorMap());
				// A first page shorter than 10 means nothing more to load, so paging is enabled
				// only for a full page.
				listview_hospital.setPullLoadEnable(hospitalList.size() >= 10);
				hospitalAdapter.notifyDataSetChanged();

				if (result.size() > 0)
					num.setText("共" + result.get(0).getSize() + "家医院");
				else
					num.setText("共0家医院");

			} else {
				Toast.makeText(SelectHospitalActivity.this, "无法获取相关数据！",
						Toast.LENGTH_SHORT).show();

				num.setText("共0家医院");
			}
			// Safe to hide here only because onPreExecute always created pDialog.
			pDialog.missDalog();
			onLoad();
		}

	}

	private LatLng convert(LatLng sourceLatLng) {

		CoordinateConverter converter = new CoordinateConverter();
		// Source is GPS coordinates; the converter outputs the map SDK's coordinate system used by
		// DistanceUtil.
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private String HospitalLevelName = "";
	/**
	 * Level id returned by LevelActivity, empty until a level is chosen, and sent as the last
	 * argument of every load.
	 */
	private String id = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case LEVELACTIVITY:
				// Paging is disabled and the list emptied at once, so hospitals of the old level
				// are not shown or paged while the new query runs.
				listview_hospital.setPullLoadEnable(false);
				HospitalLevelName = data.getStringExtra("HospitalLevelName");
				id = data.getStringExtra("id");
				
				level.setText(HospitalLevelName);
				
				hospitalList.clear();
				hospitalAdapter.notifyDataSetChanged();
				onRefresh();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.level:
			intent = new Intent(this, LevelActivity.class);
			// Sends the current city; the chosen level comes back in onActivityResult under
			// LEVELACTIVITY.
			intent.putExtra("city_id", city_id);
			startActivityForResult(intent, LEVELACTIVITY);
			break;
		case R.id.search:
			onRefresh();
			break;

		default:
			break;
		}
	}

	private static final int LEVELACTIVITY = 0X72;

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, and UpdateAsyn then replaces tempHospitalList
		// entirely.
		pageNum = 1;
		pDialog.setShow(true);
		new UpdateAsyn().execute(city_id, "2", pageNum + "", pageSize + "", "0",
				isopen, editText.getText().toString(), id);
	}

	@Override
	public void onLoadMore() {
		// Derived from how many hospitals are held. With 23 held and pageSize 10, 23 / 10 + 1 = 3,
		// so page 3 is requested again and UpdateMore replaces its 3 items already held.
		pageNum = tempHospitalList.size() / pageSize + 1;
		new UpdateMore().execute(city_id, "2", pageNum + "", pageSize + "", "0",
				isopen, editText.getText().toString(), id);
	}

	class UpdateMore extends AsyncTask<String, String, List<Hospital>> {
		/**
		 * No loading dialog is shown for paging, and the dialog's cancel does not reach this task.
		 */
		protected void onPreExecute() {

		}

		protected List<Hospital> doInBackground(String... params) {

			LatLng currenLatLng = getLatLng2();

			List<Hospital> listHospital = new ServiceApi(
					SelectHospitalActivity.this).apiHospitalListSearch(
					params[0], params[1], params[2], params[3], "0", params[4],
					params[5], currenLatLng.latitude + "",
					currenLatLng.longitude + "", params[6], params[7], null,
					null, null,"");

			if (listHospital != null) {
				db.insertHospitalData(listHospital);
				// y is how many items the last partial page added. With 23 held, y is 3, so
				// indices 22, 21 and 20 are removed before page 3 is appended. With a multiple of
				// 10, y is 0 and nothing is removed.
				int y = tempHospitalList.size() % pageSize;
				int size = tempHospitalList.size();
				// 去掉上一页不满一页的部分，由新数据补齐
				for (int i = size - 1; i > size - y - 1; i--) {
					tempHospitalList.remove(i);
				}

				tempHospitalList.addAll(listHospital);
				// Distances are recomputed for every held hospital, not only the new page, using
				// the current position.
				for (int i = 0; i < tempHospitalList.size(); i++) {
					double mLat1 = 0;// 纬度
					double mLon1 = 0;// 经度
					try {
						mLat1 = Double.parseDouble(tempHospitalList.get(i)
								.getLatitude());
						mLon1 = Double.parseDouble(tempHospitalList.get(i)
								.getLongitude());
					} catch (Exception e) {

					}

					LatLng srcLatLng = new LatLng(mLat1, mLon1);
					LatLng destLatLng = convert(srcLatLng);

					// Also one decimal with a period separator, so ComparatorMap can parse the
					// text.
					String distanceString = String.format(Locale.US,
							"%.1f",
							DistanceUtil.getDistance(destLatLng,
									currenLatLng) * 0.001);

					tempHospitalList.get(i).setDistance(distanceString);

					db.updataHospital(tempHospitalList.get(i));
				}
				// Returns only the new page; its size decides the count text in onPostExecute.
				return listHospital;
			} else {
				return null;
			}
		}

		protected void onPostExecute(List<Hospital> result) {
			if (result != null) {

				// If the new list is no larger than the shown one, message 3 shows the "no more"
				// toast and the shown list is kept.
				if (hospitalList.size() == tempHospitalList.size()) {
					handler.sendEmptyMessage(3);
				}

				else {
					hospitalList.clear();
					hospitalList.addAll(tempHospitalList);
					Collections.sort(hospitalList, new ComparatorMap());
				}

				hospitalAdapter.notifyDataSetChanged();

				// An empty new page keeps the count text unless the shown list is empty, in which
				// case it shows 0.
				if (result.size() > 0)
					num.setText("共" + result.get(0).getSize() + "家医院");
				else if (hospitalList.isEmpty())
					num.setText("共0家医院");
			}
			onLoad();
		}
	}

	/**
	 * Sorts nearest first. Parsing stops at the first unreadable distance, which leaves that
	 * value, and any not yet parsed, at 0.
	 */
	class ComparatorMap implements Comparator {
		public int compare(Object arg0, Object arg1) {
			Hospital user0 = (Hospital) arg0;
			Hospital user1 = (Hospital) arg1;
			// 按距离升序排序
			double arg_1 = 0;
			double arg_2 = 0;
			try {
				arg_1 = Double.parseDouble(user0.getDistance());
				arg_2 = Double.parseDouble(user1.getDistance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the sign of the difference instead of casting it to int, so close distances
			// still order, e.g. 0.3 against 0.7 gives -1.
			return arg_1 - arg_2 > 0 ? 1 : arg_1 - arg_2 < 0 ? -1 : 0;
		}
	}

	/**
	 * Orders hospitals by getStatus, highest first, through user1 minus user0.
	 */
	class ComparatorMap3 implements Comparator {

		public int compare(Object arg0, Object arg1) {

			Hospital user0 = (Hospital) arg0;
			Hospital user1 = (Hospital) arg1;
			// 按状态降序排序
			return user1.getStatus() - user0.getStatus();
		}
	}

	/**
	 * Message codes: 0 toasts that location failed, 1 that it succeeded, 2 recomputes distances
	 * and re-sorts, 3 reports that no more data came.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(SelectHospitalActivity.this, "无法定位到您当前的位置",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(SelectHospitalActivity.this, "定位成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				System.out.println("case 1:");
				// Works on hospitalList only. It does not write distances to the database or touch
				// tempHospitalList, so the next load computes them again.
				LatLng locLatLng = getLatLng2();
				for (int i = 0; i < hospitalList.size(); i++) {
					double mLat1 = 0;// 纬度
					double mLon1 = 0;// 经度
					try {
						mLat1 = Double.parseDouble(hospitalList.get(i)
								.getLatitude());
						mLon1 = Double.parseDouble(hospitalList.get(i)
								.getLongitude());
					} catch (Exception e) {

					}
					LatLng srcLatLng = new LatLng(mLat1, mLon1);
					LatLng destLatLng = convert(srcLatLng);

					String distanceString = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US))
							.format(DistanceUtil.getDistance(destLatLng,
									locLatLng) * 0.001);

					hospitalList.get(i).setDistance(distanceString);
				}
				Collections.sort(hospitalList, new ComparatorMap());
				hospitalAdapter.notifyDataSetChanged();

				break;
			case 3:
				Toast.makeText(SelectHospitalActivity.this, "没有更多的了！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private LatLng getLatLng2() {
		// Reads the fix the application keeps. A GPS or network fix is used as is. Any other fix
		// type, or no fix, falls back to the position saved under "lastLocation", and if that
		// cannot be read the position stays 0, 0.
		BaseApplication application = (BaseApplication) BaseApplication.applicationContext;
		location = application.location;
		double mLat2 = 0;// 纬度
		double mLon2 = 0;// 经度
		if (location != null) {
			int locType = location.getLocType();
			if (locType == BDLocation.TypeGpsLocation
					|| locType == BDLocation.TypeNetWorkLocation) {
				mLat2 = location.getLatitude();
				mLon2 = location.getLongitude();
				if (positionTip) {
				}
			} else {
				if (positionTip) {
					handler.sendEmptyMessage(0);
				}
				try {
					mLon2 = Double.parseDouble(Dao.getInstance(
							"lastLocation").getData(this, "longitude"));
					mLat2 = Double.parseDouble(Dao.getInstance(
							"lastLocation").getData(this, "latitude"));
				} catch (Exception e) {
				}
			}

			positionTip = false;
		} else {
			try {
				mLon2 = Double
						.parseDouble(Dao.getInstance("lastLocation")
								.getData(this, "longitude"));
				mLat2 = Double.parseDouble(Dao.getInstance(
						"lastLocation").getData(this, "latitude"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LatLng srcLatLng2 = new LatLng(mLat2, mLon2);
		// Converted once here, so callers get the same coordinate system as the converted hospital
		// positions.
		return convert(srcLatLng2);
	}

	@Override
	public void onBackPressed() {
		// The back button in the title bar also comes here, so both exits release location updates
		// and the receiver before the default handling finishes the activity.
		mLocationClient.stop();
		unregisterReceiver(receiver);
		super.onBackPressed();
	}
}
