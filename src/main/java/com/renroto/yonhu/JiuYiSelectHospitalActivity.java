/*
 * Shows a paged, pull-to-refresh list of hospitals for a city, filtered by the launch extras, a
 * search box and a chosen level. Each page is fetched by ServiceApi.apiHospitalListSearch on an
 * AsyncTask using the position from getLatLng2, written through DatabaseHelper, and merged into
 * tmplp and lp on the main thread. UpdateAsyn replaces the whole list, while UpdateMore appends
 * the next page. The city and level pickers return through onActivityResult, and rows with status
 * 1 open the hospital home screen. The location client starts in onCreate; it is stopped, and the
 * receiver unregistered, on back press or destroy, whichever comes first.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renroto.R;
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class JiuYiSelectHospitalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	private ImageView btn_back;
	private XListView listview_hospital;
	private LoadingView pDialog;
	private UpdateAsyn updateAsyn;
	private DatabaseHelper db = null;
	/**
	 * lp backs the adapter and is changed only in onPostExecute and onActivityResult. tmplp is
	 * filled from the background tasks' results in onPostExecute and then copied into lp.
	 */
	private List<Hospital> lp = new ArrayList<Hospital>();
	private List<Hospital> tmplp = new ArrayList<Hospital>();
	private HospitalAdapter ha = null;

	/**
	 * pageSize is both the request page length and the unit onLoadMore and UpdateMore use to find
	 * page boundaries in tmplp; pageNum is 1-based.
	 */
	private int pageSize = 10;
	private int pageNum = 1;
	/**
	 * Cleared by the first getLatLng2 call that finds an app-level location, so the
	 * location-failure toast appears at most once per screen.
	 */
	private boolean positionTip = true;
	private LocationReceiver receiver;

	private LocationService mLocationClient;
	private BDLocation location;
	private TextView level;
	private String JYtype = "0";
	private String isopen = "0";

	private String name;
	private String hosstate;

	/**
	 * Created on the main thread, so messages posted from getLatLng2 inside doInBackground are
	 * handled here, where toasts and adapter updates are allowed.
	 */
	private Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(JiuYiSelectHospitalActivity.this, "无法定位到您当前的位置",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(JiuYiSelectHospitalActivity.this, "定位成功",
						Toast.LENGTH_SHORT).show();
				break;
			// Sent by LocationReceiver on a refreshLocation broadcast; it only redraws the rows
			// and sends no new request.
			case 2:
				System.out.println("case 1:");
				ha.notifyDataSetChanged();
				break;
			// 已经局是最底部的消息..
			case 3:
				Toast.makeText(JiuYiSelectHospitalActivity.this, "没有更多的了！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private TextView titletext;
	private String city_name = "-1";
	private TextView addr_t;
	private TextView num;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecthospital);
		setDb();
		findViewById();
		initView();
		InitLocation();
	}

	public void setDb() {
		db = new DatabaseHelper(this);

		// The intent's city_id is later overwritten in initView by the value saved under showCity.
		city_id = getIntent().getStringExtra("city_id");
		JYtype = getIntent().getStringExtra("JYtype");
		isopen = getIntent().getStringExtra("isopen");
		ha = new HospitalAdapter(this, lp, isopen);
		name = getIntent().getStringExtra("name");
		hosstate = getIntent().getStringExtra("hosstate");
		if (hosstate == null) {
			hosstate = "0";
		}

		if (TextUtils.isEmpty(city_id)) {
			city_id = "";
		}
	}

	private void InitLocation() {
		receiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter("refreshLocation");
		// Registered here and unregistered in onBackPressed or onDestroy, together with stopping
		// the location client.
		registerReceiver(receiver, filter);
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient; // 建立服务对象
		mLocationClient.start();
	}

	// 监听内部类
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			hd.sendEmptyMessage(2);
		}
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
		if (name != null) {
			titletext.setText(name);
		} else {
			titletext.setText("选择医院");
		}
		listview_hospital.setAdapter(ha);
		addr_t.setOnClickListener(this);
		search.setOnClickListener(this);
		level.setOnClickListener(this);
		listview_hospital.setXListViewListener(this);
		// Paging stays off until UpdateAsyn.onPostExecute receives a first page of at least 10
		// rows.
		listview_hospital.setPullLoadEnable(false);
		pDialog.setShow(true);
		city_id = Dao.getInstance("showCity").getData(this, "city_id");
		city_name = Dao.getInstance("showCity").getData(this, "city_name");
		addr_t.setText(city_name);
		// Argument order matters: indices 0 to 8 are city id, a fixed "2", page number, page size,
		// JYtype, hosstate, isopen, search text and level id. Both tasks pass indices 7 and 8
		// after the coordinates.
		new UpdateAsyn().execute(city_id, "2", pageNum + "",
				pageSize + "", JYtype, hosstate, isopen, editText.getText()
						.toString(),id);
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Position 0 is the list header, so row i of lp sits at position i+1; for example,
		// position 3 maps to lp.get(2). The position one past the last row is the load-more
		// footer.
		if (position != 0 && position - 1 < lp.size()) {
			// Status 1 saves the hospital's id and name in the hospital store and opens its
			// screen; status 0 only shows a coming-soon toast, and any other status does nothing.
			if (1 == lp.get(position - 1).getStatus()) {
				Intent intent = new Intent(this, HomeHospitalActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("hospital", ha.getItem(position - 1));
				intent.putExtras(bd);
				Dao.getInstance("hospital").save(this, "hospital_id",
						ha.getItem(position - 1).getHospitalId() + "");
				Dao.getInstance("hospital").save(this, "hospital_name",
						ha.getItem(position - 1).getName());
				this.startActivity(intent);

			} else if (lp.get(position - 1).getStatus() == 0) {
				Toast.makeText(this, "即将开通", Toast.LENGTH_SHORT).show();
			}
		} else if (position - 1 == lp.size()) {// 点击加载更多
			listview_hospital.startLoadMore();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {
		@Override
		protected List<Hospital> doInBackground(String... params) {
			// Runs on the worker thread; getLatLng2 reaches the UI only by posting to hd.
			LatLng p2 = getLatLng2(); 
			ServiceApi api = new ServiceApi(JiuYiSelectHospitalActivity.this);
			List<Hospital> result = api.apiHospitalListSearch(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					p2.latitude + "", p2.longitude + "", params[7], params[8],
					null, null, null,"");
			if (result != null) {
				// Each fetched page is written to the local database before the list sees it.
				db.insertHospitalData(result);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Kept so the loading view's cancel listener cancels the most recently started refresh
			// task; the LoadingView itself is built once and reused.
			updateAsyn = this;
			if (pDialog == null) {
				pDialog = new LoadingView(JiuYiSelectHospitalActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							public void onCancel() {
								updateAsyn.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			// A successful result replaces the whole list; a null result keeps the old rows and
			// shows an error toast with a zero count.
			if (result != null) {
				tmplp.clear();
				tmplp.addAll(result);
				lp.clear();
				lp.addAll(tmplp);

				// Fewer than 10 rows means there is no second page, so load-more is turned off.
				listview_hospital.setPullLoadEnable(lp.size() >= 10);
				ha.notifyDataSetChanged();
				if (result.size() > 0) {
					// The total comes from the first hospital's size field, not from the number of
					// rows on this page.
					num.setText("共" + result.get(0).getSize() + "家医院");
				} else {
					num.setText("共0家医院");
				}
			} else {
				Toast.makeText(JiuYiSelectHospitalActivity.this, "无法获取相关数据！",
						Toast.LENGTH_SHORT).show();
				num.setText("共0家医院");
			}
			pDialog.missDalog();
			onLoad();
		}
	}

	class UpdateMore extends AsyncTask<String, String, List<Hospital>> {
		@Override
		protected List<Hospital> doInBackground(String... params) {
			LatLng p2 = getLatLng2(); 

			ServiceApi api = new ServiceApi(JiuYiSelectHospitalActivity.this);
			List<Hospital> tmp = api.apiHospitalListSearch(params[0],
					params[1], params[2], params[3], params[4], params[5],
					params[6], p2.latitude + "", p2.longitude + "", params[7],
					params[8], null, null, null,"");
			if (tmp != null) {
				db.insertHospitalData(tmp);
			}
			return tmp;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			if (result != null) {
				// 去掉不满一页的末尾数据，再追加新的一页
				int y = tmplp.size() % pageSize;
				int x = tmplp.size();
				for (int i = x - 1; i > x - y - 1; i--) {
					tmplp.remove(i);
				}
				tmplp.addAll(result);
				// Equal sizes mean the page added no net rows, so the no-more toast is sent and lp
				// is left unchanged.
				if (lp.size() == tmplp.size()) {
					hd.sendEmptyMessage(3);
				} else {
					lp.clear();
					lp.addAll(tmplp);
				}
				ha.notifyDataSetChanged();
				if (result.size() > 0) {
					num.setText("共" + result.get(0).getSize() + "家医院");
				} else if (lp.isEmpty()) {
					num.setText("共0家医院");
				}
			}
			// Also runs on a null result, so the footer's loading state always ends.
			onLoad();
		}
	}

	/**
	 * Sorts by distance, parsed as a double, in ascending order. If parsing throws, any value not
	 * yet parsed counts as 0; for example, a bad m1 distance makes the pair compare equal.
	 */
	class ComparatorMap implements Comparator<Hospital> {
		public int compare(Hospital m1, Hospital m2) {
			double x = 0;
			double y = 0;
			try {
				x = Double.parseDouble(m1.getDistance());
				y = Double.parseDouble(m2.getDistance());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return x - y > 0 ? 1 : (x - y < 0 ? -1 : 0);
		}
	}

	/**
	 * Orders by status, highest first: statuses 1 and 0 give -1, which places the status-1
	 * hospital first.
	 */
	class ComparatorMap3 implements Comparator<Hospital> {
		public int compare(Hospital m1, Hospital m2) {
			int x = 0, y = 0;
			x = m1.getStatus();
			y = m2.getStatus();
			return y - x;
		}
	}

	/**
	 * Called after every task so both the pull-to-refresh header and the load-more footer stop
	 * their loading state.
	 */
	private void onLoad() {
		listview_hospital.stopRefresh();
		listview_hospital.stopLoadMore();
		listview_hospital.setRefreshTime("刚刚");
	}

	/**
	 * Treats the input as a GPS coordinate and converts it into Baidu map coordinates with the
	 * Baidu map utils.
	 */
	private LatLng convert(LatLng sourceLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private String city_id;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			onRefresh();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.level:
			Intent intent2 = new Intent(this, LevelActivity.class);
			intent2.putExtra("city_id", city_id);
			this.startActivityForResult(intent2, REQUECT_CODE3);
			break;
		case R.id.addr_t:
			Intent intent3 = new Intent(this, LayoutCityActivity.class);
			this.startActivityForResult(intent3, REQUECT_CODE2);
			break;
		}

	}

	/**
	 * Request codes for LevelActivity (114) and LayoutCityActivity (113), matched in
	 * onActivityResult.
	 */
	private int REQUECT_CODE3 = 114;
	private int REQUECT_CODE2 = 113;

	private String HospitalLevelName = "";
	/**
	 * The selected level id, sent as the last request parameter; it stays empty until a level is
	 * picked.
	 */
	private String id = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new city replaces city_id, and clears the rows only when its name differs from the one
		// shown. No request is sent here, so the list stays empty until the next refresh or
		// search.
		if (RESULT_OK == resultCode && requestCode == REQUECT_CODE2) {
			listview_hospital.setPullLoadEnable(false);
			city_name = data.getStringExtra("city_name");
			city_id = data.getStringExtra("city_id");
			if (!addr_t.getText().toString().equals(city_name)) {
				addr_t.setText(city_name);
				lp.clear();
				ha.notifyDataSetChanged();
			}
		} else if (RESULT_OK == resultCode && requestCode == REQUECT_CODE3) {
			listview_hospital.setPullLoadEnable(false);

			HospitalLevelName = data.getStringExtra("HospitalLevelName");
			id = data.getStringExtra("id");
			level.setText(HospitalLevelName);
			lp.clear();
			ha.notifyDataSetChanged();
			onRefresh();
		}
	}

	private ImageView search;
	private EditText editText;

	/**
	 * Always restarts at page 1 through UpdateAsyn, so the result replaces the whole list.
	 */
	public void onRefresh() {
		pageNum = 1;
		pDialog.setShow(false);
		new UpdateAsyn().execute(city_id, "2", pageNum + "",
				pageSize + "", JYtype, hosstate, isopen, editText.getText()
						.toString(),id);
	};

	@Override
	public void onLoadMore() {
		// The next page number follows from the rows already held. For example, 23 rows with
		// pageSize 10 give total 2 and pageNum 3, which requests the partial page again;
		// UpdateMore then trims and replaces it.
		int total = tmplp.size() / pageSize;
		pageNum = total + 1;
		new UpdateMore().execute(city_id, "2", pageNum + "",
				pageSize + "", JYtype, hosstate, isopen, editText.getText()
						.toString(),id);
	}

	// 定位失败时使用上次保存的位置
	private LatLng getLatLng2() {
		// Falls back to the coordinates saved under lastLocation when the app-level location is
		// missing or is neither a GPS nor a network fix. Any value that fails to parse stays 0.0
		// before conversion.
		double mLon2 = 0.0;
		double mLat2 = 0.0;
		LatLng p2 = null;
		location = ((BaseApplication) BaseApplication.applicationContext).location;
		if (location != null) {
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				mLat2 = location.getLatitude();
				mLon2 = location.getLongitude();
			} else {
				// Posted through hd because this runs on the worker thread.
				if (positionTip) {
					hd.sendEmptyMessage(0);
				}
				try {
					mLon2 = Double.parseDouble(Dao
							.getInstance("lastLocation").getData(this,
									"longitude"));
					mLat2 = Double.parseDouble(Dao
							.getInstance("lastLocation").getData(this,
									"latitude"));
				} catch (Exception e) {
				}
			}
			positionTip = false;
		} else {
			try {
				mLon2 = Double.parseDouble(Dao.getInstance("lastLocation")
						.getData(this, "longitude"));
				mLat2 = Double.parseDouble(Dao.getInstance("lastLocation")
						.getData(this, "latitude"));
			} catch (Exception e) {
			}

		}

		p2 = convert(new LatLng(mLat2, mLon2));
		return p2;
	}

	@Override
	public void onBackPressed() {
		// receiver is set to null afterwards so onDestroy does not stop the client and unregister
		// a second time; unregistering a receiver that is no longer registered throws
		// IllegalArgumentException.
		mLocationClient.stop();
		unregisterReceiver(receiver);
		receiver = null;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			mLocationClient.stop();
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

}
