/*
 * Shows hospitals near the user that offer the departments suggested by a diagnosis, sorted by
 * distance, with the diagnosis advice above the list. Setup registers a receiver for the
 * "refreshLocation" broadcast and then starts the shared location service. The first broadcast
 * runs UpdateAsyn, which queries nearby hospitals for the department and hospitalId extras; if
 * that yields no result, UpdateAsyn2 runs a department list query instead. Later broadcasts send
 * message 1 to messageHandler, which recomputes every listed hospital's distance and re-sorts the
 * list. The hospitals, departments and hospital_ids lists are shared by both tasks, the handler
 * and item clicks, and getLatLng2 supplies the user's position to all of them.
 */
package com.renroto.yonhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.PinyinUtil;
import com.renroto.yonhu.util.SetListViewInScrollView;
import com.renroto.yonhu.view.LoadingView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DaoZhenRusultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, LocationListener {

	private TextView near_str, advise, titletext;
	private LocationService mLocationClient;

	/**
	 * getLatLng2 refreshes this from the application, and UpdateAsyn then reads its longitude and
	 * latitude to build the request.
	 */
	private BDLocation location;
	private ImageView back;
	/**
	 * Departments from the last successful request; onItemClick filters them by the clicked
	 * hospital's ID.
	 */
	private List<Department> departments = new ArrayList<Department>();
	/**
	 * IDs of hospitals already listed, used by both tasks to skip duplicates. UpdateAsyn clears
	 * it, but UpdateAsyn2 keeps it, so the fallback adds only hospitals not already shown.
	 */
	private List<Integer> hospital_ids = new ArrayList<Integer>();
	/**
	 * Backing list of HPadapter; onItemClick uses the clicked list position as an index into it.
	 */
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	private ListView listview;
	private LoadingView pDialog;
	/**
	 * Set in each task's onPreExecute; the loading view's cancel callback reads it when cancel is
	 * pressed, so it cancels the most recently started task.
	 */
	private AsyncTask<?, ?, ?> runningTask;
	private HospitalAdapter HPadapter;
	private HospitalAdapter adapter;
	private Button more;
	private View foot;
	private String department;
	private DatabaseHelper db;
	private LocationReceiver receiver;
	private String hospitalId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daozhen_result);
		findViewById();
		initView();
		// Runs after initView, so the receiver is already registered when the location service
		// starts.
		InitLocation();
	}

	private void InitLocation() {
		// The location service belongs to the application; this activity starts it here and stops
		// it in onBackPressed or onDestroy.
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;
		mLocationClient.start();
	}

	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		near_str = (TextView) findViewById(R.id.near_str);
		advise = (TextView) findViewById(R.id.advise);
		back = (ImageView) findViewById(R.id.btn_back);
		listview = (ListView) findViewById(R.id.daozhen_result_list);
		listview.setOnItemClickListener(this);
		
		foot = View.inflate(this, R.layout.advise_foot_view, null);
		more = (Button) foot.findViewById(R.id.more_hospital);
		
	}

	@Override
	protected void initView() {
		titletext.setText("诊断结果");
		advise.setText(getIntent().getStringExtra("advise"));
		hospitalId = getIntent().getExtras().getString("hospitalId", "");
		db = new DatabaseHelper(this);
		back.setOnClickListener(this);
		// The footer is added before setAdapter, which older Android versions require.
		listview.addFooterView(foot);
		HPadapter = new HospitalAdapter(this, hospitals);
		listview.setAdapter(HPadapter);

		more.setOnClickListener(this);
		department = getIntent().getStringExtra("department");
		// Full-width commas become ASCII commas and the result is trimmed, so the department list
		// sent by UpdateAsyn uses one separator.
		department = department.replace("，", ",").trim();
		if (!TextUtils.isEmpty(department)) {

		}
		
		
		//注册广播
		receiver = new LocationReceiver();
		// Nothing is loaded until a broadcast with this action arrives.
		IntentFilter filter = new IntentFilter("refreshLocation");
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.more_hospital:
			Intent intent = new Intent(DaoZhenRusultActivity.this, SelectHospitalActivity.class);
			String city_Id = Dao.getInstance("showCity").getData(this, "city_id");
			intent.putExtra("city_id", city_Id);
			startActivity(intent);
			break;

		}

	}

	/**
	 * Background query for hospitals near the user that have the department; params[0] is the
	 * department string and params[1] the hospital ID.
	 */
	private class UpdateAsyn extends AsyncTask<String, String, List<Department>> {

		/**
		 * Filled off the UI thread and copied into hospitals only in onPostExecute, so the
		 * adapter's list never changes from the background thread.
		 */
		private List<Hospital> found = new ArrayList<Hospital>();

		@Override
		protected List<Department> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(DaoZhenRusultActivity.this);
			// hospital_ids is rebuilt from scratch and keeps one entry per hospital even when
			// several departments share it.
			hospital_ids.clear();
			List<Department> result;
			
			// Must come before the request, because getLatLng2 also refreshes the location field
			// that the request reads.
			LatLng p2 = getLatLng2();
			result = sa.apiNearHospitalByDepart(params[0], params[1],
					location.getLongitude() + "", location.getLatitude() + "");

			try {
				if (result != null) {

					for (Department department : result) {
						if (department.getHospital() != null
								&& !hospital_ids.contains(department
										.getHospital().getHospitalId())) {
							found.add(department.getHospital());
							hospital_ids.add(department.getHospital()
									.getHospitalId());

							// If a hospital's coordinates are missing or not numeric, parsing
							// fails and they stay 0,0, so the distance is measured from that
							// point.
							double mLat1 = 0; // 纬度
							double mLon1 = 0; // 经度

							Hospital hospital = department.getHospital();

							try {
								mLat1 = Double.parseDouble(hospital
										.getLatitude());
								mLon1 = Double.parseDouble(hospital
										.getLongitude());
							} catch (Exception e) {
							}

							// Hospital coordinates get the same GPS conversion as the user's point
							// in getLatLng2, so DistanceUtil compares points in one system.
							LatLng p1 = convert(new LatLng(mLat1, mLon1));

							// The distance in metres is scaled to kilometres with one decimal.
							// Locale.US forces a dot so ComparatorMap can parse it back; for
							// example, 2345.6 m becomes "2.3".
							String distance = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US))
									.format(DistanceUtil.getDistance(p1, p2) * 0.001);

							hospital.setDistance(distance);
						}
					}

					// Sorts nearest first before publishing.
					Collections.sort(found, new ComparatorMap());
				}
			} catch (Exception e) {
				result = null;
			}
			return result;

		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			runningTask = this;
			// One loading view is created and reused by both tasks.
			if (pDialog == null) {
				pDialog = new LoadingView(DaoZhenRusultActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);

							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			pDialog.missDalog();
			// hospitals is replaced with found even when result is null, so the list shows what
			// was found (possibly nothing) before the fallback runs.
			hospitals.clear();
			hospitals.addAll(found);
			HPadapter.notifyDataSetChanged();

			if (result != null) {
				departments.clear();
				departments.addAll(result);
				SetListViewInScrollView.setList(listview);

			} else {

				// The fallback runs with fixed arguments. Because UpdateAsyn2 appends to hospitals
				// and reuses hospital_ids, it adds only new hospitals.
				new UpdateAsyn2().execute("54", "1",200+"","1","");
			}

		}

	}
	

	/**
	 * True until the first refreshLocation broadcast; it chooses between a full load and a
	 * distance refresh.
	 */
	private boolean isFirst = true;

	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		int hospital_id = hospitals.get(arg2).getHospitalId();

		ArrayList<Department> objList = new ArrayList<Department>();

		// Collects every department whose hospital ID matches the clicked hospital.
		for (Department department : departments) {

			if (department.getHospital() != null) {
				if (hospital_id == department.getHospital().getHospitalId()) {
					objList.add(department);
				}

			}

		}
		Intent intent = null;
		// A hospital with status 0 shows a toast instead of opening anything.
		if (hospitals.get(arg2).getStatus() == 0) {
			Toast.makeText(DaoZhenRusultActivity.this, "即将开通", Toast.LENGTH_SHORT)
					.show();
		} else {
			// SuggestRoomActivity opens only if the hospital has at least one matched department;
			// otherwise intent stays null and the click does nothing.
			if (objList.size() > 0) {
				intent = new Intent(this,
						SuggestRoomActivity.class);

				// Orders departments by the string PinyinUtil.getHeadChar returns for each name,
				// ignoring case.
				Comparator<Department> comp = (Comparator<Department>) new Comparator<Department>() {
					@Override
					public int compare(Department object1, Department object2) {
						String n1 = PinyinUtil.getHeadChar(object1.getName());
						String n2 = PinyinUtil.getHeadChar(object2.getName());
						return n1.compareToIgnoreCase(n2);
					}
				};

				Collections.sort(objList, comp);
				intent.putExtra("departments", objList);
				intent.putExtra("gh", "1");
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}



	/**
	 * Orders hospitals by ascending numeric distance. Every compared hospital must already have a
	 * parseable distance, which both tasks and the handler set before sorting. Numeric order puts
	 * "2.3" before "10.0", where string order would not.
	 */
	class ComparatorMap implements Comparator {
		public int compare(Object arg0, Object arg1) {
			Hospital user0 = (Hospital) arg0;
			Hospital user1 = (Hospital) arg1;
			// Compares the sign of the double difference instead of casting it to int, so a gap
			// such as 0.4 km is not truncated to a tie.
			double flag = Double.parseDouble(user0.getDistance())
					- Double.parseDouble(user1.getDistance());
			if (flag > 0) {
				return 1;
			} else if (flag < 0) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public void onBackPressed() {
		
		// Does not call super, so back opens ZhinengActivity instead of the default behaviour. It
		// also stops the shared location service and nulls the receiver, so onDestroy does not
		// unregister it a second time.
		startActivity(new Intent(DaoZhenRusultActivity.this, ZhinengActivity.class));
		mLocationClient.stop();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check stops a second unregister after onBackPressed has already done it, which
		// would throw.
		if (receiver != null) {
			mLocationClient.stop();
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * The LocationListener callbacks do nothing; positions come from the application's location
	 * through getLatLng2.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		
	}
	
	/**
	 * The first broadcast triggers the full hospital request; every later one only recomputes
	 * distances through message 1.
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (isFirst) {
				new UpdateAsyn().execute(department, hospitalId);
				isFirst = false;
			} else {
				messageHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 是否提示位置
	 */
	private boolean positionTip = true;

	/**
	 * Created as an activity field on the main thread, so handleMessage runs on the UI thread.
	 * That is why getLatLng2, which the tasks call in the background, sends message 0 here rather
	 * than showing a toast itself.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Toast.makeText(DaoZhenRusultActivity.this, "定位成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(DaoZhenRusultActivity.this, "无法定位到您当前的位置",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Recomputes each hospital's distance from the latest user position, re-sorts and
				// refreshes the adapter, without a new request.
				System.out.println("case 1:");

				LatLng p2 = getLatLng2();

				for (int i = 0; i < hospitals.size(); i++) {
					double mLat1 = 0; // 纬度
					double mLon1 = 0; // 经度

					try {
						mLat1 = Double.parseDouble(hospitals.get(i)
								.getLatitude());
						mLon1 = Double.parseDouble(hospitals.get(i)
								.getLongitude());
					} catch (Exception e) {

					}

					LatLng p1 = convert(new LatLng(mLat1, mLon1));

					String distance = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US))
							.format(DistanceUtil.getDistance(p1, p2) * 0.001);

					hospitals.get(i).setDistance(distance);
				}

				Collections.sort(hospitals, new ComparatorMap());

				HPadapter.notifyDataSetChanged();

				break;
			}
		};
	};

	/**
	 * 将GPS计算的坐标转换后才能在地图上定位
	 * 
	 * @param sourceLatLng
	 *            GPS坐标
	 * @return 百度定位经纬度坐标
	 */
	private LatLng convert(LatLng sourceLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		return converter.convert();
	}
	
	/**
	 * Copies the application's latest location into location. Only the two checked location types
	 * use its own coordinates; any other type sends message 0 while positionTip is set and falls
	 * back to the coordinates saved under "lastLocation", leaving 0 if they don't parse. With no
	 * location at all, the saved values are parsed without a catch. The chosen point is converted
	 * from GPS, like the hospital points.
	 */
	private LatLng getLatLng2() {
		location = ((BaseApplication) BaseApplication.applicationContext).location;
	    double mLat2 = 0; // 纬度
        double mLon2 = 0; // 经度
        if (location != null) {
            if (location.getLocType() == 61
                    || location.getLocType() == 161) {
                mLat2 = location.getLatitude();
                mLon2 = location.getLongitude();
                if (positionTip) {
                }

            } else {
                if (positionTip) {
                    messageHandler.sendEmptyMessage(0);
                }
                try {
                    mLon2 = Double.parseDouble(Dao.getInstance("lastLocation").getData(this, "longitude"));
                    mLat2 = Double.parseDouble(Dao.getInstance("lastLocation").getData(this, "latitude"));
                } catch (Exception e) {
                }
            }
            // Cleared after the first non-null location, so the "cannot locate" toast appears at
            // most once per activity.
            positionTip = false;
        } else {
            mLon2 = Double.parseDouble(Dao.getInstance("lastLocation")
                    .getData(this, "longitude"));
            mLat2 = Double.parseDouble(Dao.getInstance("lastLocation")
                    .getData(this, "latitude"));
        }
        LatLng p2 = convert(new LatLng(mLat2, mLon2));
        return p2;
	}
	
	 /**
	  * Fallback department list query. It appends to hospitals rather than replacing the list, and
	  * it has no catch around its loop.
	  */
	 class UpdateAsyn2 extends AsyncTask<String, String, List<Department>> {

	        private List<Hospital> found = new ArrayList<Hospital>();

	        @Override
	        protected List<Department> doInBackground(String... params) {
	            ServiceApi sa = new ServiceApi(DaoZhenRusultActivity.this);

	            List<Department> result = sa.apiDepartmentList(params[0], params[1],
	                    params[2], params[3], params[4]);

	            if (result != null && result.size() > 0) {

	                // The position is read only when there are results to measure.
	                LatLng p2 = getLatLng2();

	                for (Department department : result) {

	                    if (department.getHospital() != null
	                            && !hospital_ids.contains(department
	                            .getHospital().getHospitalId())) {
	                        found.add(department.getHospital());
	                        hospital_ids.add(department.getHospital()
	                                .getHospitalId());

	                        double mLat1 = 0; // 纬度
	                        double mLon1 = 0; // 经度

	                        Hospital hospital = department.getHospital();

	                        try {
	                            mLat1 = Double.parseDouble(hospital.getLatitude());
	                            mLon1 = Double.parseDouble(hospital.getLongitude());
	                        } catch (Exception e) {

	                        }

	                        LatLng p1 = convert(new LatLng(mLat1, mLon1));

	                        String distance = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US))
	                                .format(DistanceUtil
	                                        .getDistance(p1, p2) * 0.001);

	                        hospital.setDistance(distance);

	                    }
	                }

	            }

	            return result;

	        }

	        @Override
	        protected void onPreExecute() {
	            LoadingView.setShow(true);
	            runningTask = this;
	            if (pDialog == null) {
	                pDialog = new LoadingView(DaoZhenRusultActivity.this,
	                        "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
	                    @Override
	                    public void onCancel() {
	                        runningTask.cancel(true);

	                    }
	                });
	            }
	            pDialog.showDalog();
	        }

	        @Override
	        protected void onPostExecute(List<Department> result) {
	            // departments is replaced, but hospitals is appended to and then the whole list is
	            // re-sorted.
	            if (result != null && result.size() > 0) {
	                departments.clear();
	                departments.addAll(result);
	                hospitals.addAll(found);
	                Collections.sort(hospitals, new ComparatorMap());
	                SetListViewInScrollView.setList(listview);
	                HPadapter.notifyDataSetChanged();

	            } else {
	                // With no fallback results, the nearby label and the list are hidden.
	                near_str.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
	            }

	            // The loading view is dismissed in both branches.
	            pDialog.missDalog();
	        }

	    }
}
