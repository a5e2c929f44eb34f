/*
 * Drives the home screen: an advert carousel, two department grids, a paged news list, and
 * shortcut tiles that open other screens, web pages or external apps. Each network call runs in an
 * AsyncTask whose onPostExecute, on the UI thread, refills a shared list (thismylist, ld, ld_next
 * or lp) in place and then notifies its adapter. A main-thread Handler turns message codes into
 * advert fetches, carousel rebuilds, page advances and login prompts. A connectivity broadcast, a
 * pull on the refresh header and a city change all lead to runf, which reloads only while bflag is
 * set; onResume, onHeaderRefresh and a city-picker result set it, and onPause clears it. overFlag
 * counts finished loaders so the pull header closes once both the advert and department requests
 * have returned.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renroto.R;
import com.renroto.yonhu.adapter.NewsdetailAdapterLayout6;
import com.renroto.yonhu.adapter.RoomShouYeAdapter;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.Advertise;
import com.renroto.yonhu.bean.ClinetVersion;
import com.renroto.yonhu.bean.Dep;
import com.renroto.yonhu.bean.DepartmentShouYebean;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.BottomScrollView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.PullToRefreshView;
import com.renroto.yonhu.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class JKSCShouYeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, XListView.IXListViewListener {

	/**
	 * Pager adapter for the carousel; case 3 of the handler replaces it with a new one each time
	 * the advert list is rebuilt.
	 */
	private MyAdapter adapter;
	private LinearLayout ll_1;
	/**
	 * Latest advert list. Its indexes line up with urls, with the page views in list and with the
	 * indicator dots, so a carousel tap can use the page position to look up its advert here.
	 */
	List<Advertise> thismylist = new ArrayList<>();
	/**
	 * Absolute image URLs, one per advert and in the same order; case 3 rebuilds them from each
	 * advert's advertisesrc.
	 */
	List<String> urls = new ArrayList<>();

	private ImageView image;

	/**
	 * Container for the carousel dots; initIndicator casts it to ViewGroup and fills it with one
	 * ImageView per page.
	 */
	private View indicator;// 图片下面显示的小图形
	private List<ImageView> indicator_imgs = new ArrayList<>();
	/**
	 * Loop condition for both background threads; onDestroy sets it false, and each loop then ends
	 * after its current sleep.
	 */
	private Boolean mybl = true;// 用来控制轮播定时器
	private RelativeLayout limg;
	/**
	 * One inflated page view per advert, built by setAp; MyAdapter adds and removes these same
	 * views rather than creating new ones.
	 */
	List<View> list = new ArrayList<>();// 这是ViewPager的数据来源

	private LayoutInflater inflater;
	private View item;
	private ViewPager view_pager;
	private LoadingView pDialog;
	/**
	 * Points to the running version check so that the LoadingView cancel listener can cancel it;
	 * apiVersionLeo.onPreExecute sets it.
	 */
	private apiVersionLeo versionTask;

	// 位置信息
	private LinearLayout location_ll;// 头部可以更换位置的控件
	private TextView location;// 头部显示的城市名
	private LocationService mLocationClient;// 定位服务
	private LocationReceiver receiver;// 定位接收器
	private Dialog dialog_leo;// 安装提示的dialog
	private Dialog dialog_top_phone;// 头部弹出的dialog
	private View dialogview_leo;// dialog里面的
	private View dialogview;// dialog里面的
	private View top_phoneView;
	private TextView no;
	private TextView yes;
	private TextView no_istall;
	private TextView yes_istall;
	private TextView no_istall2;
	private TextView yes_istall2;

	private Dialog dialog_loction;
	/**
	 * LocationReceiver acts only while this is true, and sets it false after the first GPS or
	 * network fix.
	 */
	private boolean isfirst = true;// 是否为定位过来的(定位失败 将永远为true;)

	// 底部
	private PullToRefreshView mPullToRefreshView;
	private XListView listview_zx;
	private RoomShouYeAdapter ha;// 这是ViewPager下面的热门科室的适配
	// 头顶电话
	private LinearLayout b_phone;// 头部的电话控件
	private LinearLayout yy_gh_1;// 预约挂号
	private LinearLayout jy_zn_l;// 精准用药
	private LinearLayout fb_zn_l;// 发布
	private LinearLayout ywjd;// 就医导航
	private LinearLayout sousuo;// 医生搜索
	private LinearLayout bgsear;// 报告查询
	private LinearLayout fjsear;// 附近医院
	private LinearLayout wdsear;// 我的就诊人
	private ImageView top_phone;// 头部的电话控件

	private LinearLayout yyfw_leo;
	private LinearLayout fjsear_leo;
	private LinearLayout wdsear_leo;
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private GridView select_room;// 类别头部的热门科室

	private GridView select_room_next;// 类别头部的热门科室
	/**
	 * Adapter for select_room_next, which shows at most three hot departments plus a trailing "更多"
	 * entry.
	 */
	private RoomShouYeAdapter next_ha;
	/**
	 * Last department response. It is kept so that a tap on "更多" can pass the full hot-department
	 * list onward.
	 */
	private DepartmentShouYebean result;

	private NetworkInfo netInfo;
	private ConnectivityManager mConnectivityManager;
	private ImageView layoutHead;
	private String userId;

	/**
	 * Backing lists for the two grids. BasicDepAllList clears and refills them in place and never
	 * replaces the list objects, so notifying the adapters is enough to show new data.
	 */
	private List<Dep> ld = new ArrayList<Dep>();
	private List<Dep> ld_next = new ArrayList<Dep>();

	private NewsdetailAdapterLayout6 yha = null;
	/**
	 * News items shown by yha. Paging logic assumes complete pages of pageSize items, followed by
	 * at most one short page.
	 */
	private List<Newsdetail> lp = new ArrayList<Newsdetail>();

	/**
	 * Download path returned by the version check; it is appended to Constants.BSURL.
	 */
	private String BSAPPURL = "";
	private static final String BSKY_PACKAGE_NAME = "com.jq.bsclient.org";
	private static final String HLWYY_PACKAGE_NAME = "com.internet_hospital.health";
	private static final String HLWYY_DOWNLOAD_URL = "http://www.app-portal.example/uploads/apk/com.internet_hospital.health.apk";
	/**
	 * options1 shows the yy_tx placeholder for empty, failed and loading images; options, used by
	 * the carousel, sets no placeholder.
	 */
	DisplayImageOptions options1, options;
	/**
	 * Built while the activity is constructed on the main thread, so messages sent from background
	 * threads run here on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message codes: 2 fetches adverts, 3 rebuilds the carousel from thismylist, 4
			// advances one page, 5 opens login.
			switch (msg.what) {

			case 2:
				new MyMsgTask().execute("1");
				break;
			case 3:
				// Keeps urls, the page views, the adapter and the dots the same size as
				// thismylist; for example, 3 adverts give 3 URLs, 3 pages and 3 dots, with the
				// first dot marked as selected.
				urls.clear();
				for (int i = 0; i < thismylist.size(); i++) {
					urls.add("http://www.app-portal.example/" + thismylist.get(i).getAdvertisesrc());
				}
				setAp(thismylist.size());
				adapter = new MyAdapter(list);
				view_pager.setAdapter(adapter);
				view_pager.setOnPageChangeListener(new MyListener());
				initIndicator(thismylist.size());
				break;
			case 4:
				// getChildCount counts only the page views attached to the pager, not the
				// adapter's page count. When the current index is past childCount-1 the pager
				// jumps back to page 0, otherwise it moves one page forward; for example, 3
				// children with current 3 gives 2 < 3, so it wraps to 0.
				if (view_pager.getChildCount() > 0) {
					if ((view_pager.getChildCount() - 1) < view_pager.getCurrentItem()) {
						view_pager.setCurrentItem(0);
					} else {
						view_pager.setCurrentItem(view_pager.getCurrentItem() + 1);
					}
				}
				break;
			case 5:
				// Request code 201 is not handled in onActivityResult, so returning from login
				// triggers no reload here beyond what onResume does.
				Intent intentLogin = new Intent(JKSCShouYeActivity.this, LoginTwoActivity.class);
				startActivityForResult(intentLogin, 201);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the advert list for the type passed as params[0] (runf and MyThread both pass "1")
	 * and hands a non-null result to the handler as message 3.
	 */
	class MyMsgTask extends AsyncTask<String, String, List<Advertise>> {

		@Override
		protected List<Advertise> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(JKSCShouYeActivity.this);
			return serviceApi.AdvertiseSearch(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Advertise> mylist) {
			// Counts even a null result, so a failed advert fetch still counts toward closing the
			// pull header.
			overFlag++;
			if (mylist != null) {
				thismylist.clear();
				thismylist.addAll(mylist);
				handler.sendEmptyMessage(3);
			}
			// runf resets overFlag to 0 and starts this task and BasicDepAllList together, so
			// whichever finishes second closes the header.
			if (overFlag == 2) {
				try {
					mPullToRefreshView.onHeaderRefreshComplete(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts message 2 first and then sleeps 300000 ms (1000*60*5), so the first advert fetch is
	 * immediate. An interrupt is logged and the loop carries on.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (mybl) {
				try {
					android.os.Message msg = new android.os.Message();// 一个Message对象
					msg.what = 2;// what字段是Message类的一个成员
					handler.sendMessage(msg);

					Thread.sleep(1000 * 60 * 5);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sleeps first and then posts message 4, so the carousel advances every 5000 ms. initView
	 * starts it, and it runs until mybl turns false.
	 */
	public class MyThreadAnim implements Runnable {
		@Override
		public void run() {
			while (mybl) {
				try {
					Thread.sleep(5000);
					android.os.Message msg = new android.os.Message();// 一个Message对象
					msg.what = 4;// what字段是Message类的一个成员
					handler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 用于设置轮播图的滑动监听，每到新页面改变原点的背景
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Resets every dot to the unselected drawable before marking the new page. This relies
			// on indicator_imgs holding at least position+1 dots, which holds because case 3
			// builds the dots and the pages from the same count.
			for (int i = 0; i < indicator_imgs.size(); i++) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}
			// 根据当前的页码设置对应小圆圈样式为选择样式
			indicator_imgs.get(position).setBackgroundResource(R.drawable.lan);
		}

	}

	/**
	 * Shared by both grids and the news list; the source is told apart by comparing the adapter
	 * instance.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 科室（热门科室）
		if (parent.getAdapter() == ha) {

			Intent intent = new Intent(JKSCShouYeActivity.this, DepNextActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("dep", ha.getItem(position));
			intent.putExtras(bd);
			startActivity(intent);
		}
		else if (parent.getAdapter() == next_ha) {

			// "更多" is the placeholder item that BasicDepAllList appends. It opens DepNextActivity
			// with a made-up Dep that carries the full hot list, and does nothing if no department
			// response has arrived yet.
			if ("更多".equals(next_ha.getItem(position).getDepName())) {
				if (result != null) {
					Intent intent = new Intent(JKSCShouYeActivity.this, DepNextActivity.class);
					Bundle bd = new Bundle();
					Dep dep = new Dep();
					dep.setDepName("更多");
					dep.setDepList(result.getHotDepList());
					bd.putSerializable("dep", dep);
					intent.putExtras(bd);
					startActivity(intent);
				}

			} else {
				Intent intent = new Intent(JKSCShouYeActivity.this, DepKsGhActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("dep", next_ha.getItem(position));
				intent.putExtras(bd);
				startActivity(intent);
			}

			// 资讯item
		} else {
			// 如果有上拉加载更多 点击加载列表会数组下标越界 所以加一个判断
			if (position == 0 || (position - 1) >= parent.getAdapter().getCount() - 2) {
				if ((position - 1) == parent.getAdapter().getCount() - 2) {
					listview_zx.startLoadMore();
				}
			} else {

				try {
					// Kept for onActivityResult. yha is indexed one lower than the list rows, so
					// row 3 maps to yha item 2.
					clickedPosition = position;
					Newsdetail nsd = (Newsdetail) parent.getAdapter().getItem(position);
					Intent intent = new Intent(JKSCShouYeActivity.this, NewsDetailsActivity.class);
					intent.putExtra("Newsdetail", nsd);
					startActivityForResult(intent, 11);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode -1 is Activity.RESULT_OK. For the city picker (request 111) this only sets
		// bflag; the reload comes from addHR in onResume, which runs after this callback.
		if (-1 == resultCode && requestCode == 111) {
			bflag = true;
			Toast.makeText(JKSCShouYeActivity.this, "已切换的城市", Toast.LENGTH_LONG).show();

		} else if (-1 == resultCode && requestCode == 11) {
			onRefresh();
			try {
				yha.getItem(clickedPosition - 1).setDjApcnt(data.getIntExtra("djApcnt", 0));
				yha.getItem(clickedPosition - 1).setCollectionfag(data.getIntExtra("collectionfag", 0));
				yha.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts a raw GPS coordinate into the coordinate system of the Baidu map SDK using its
	 * CoordinateConverter.
	 */
	private LatLng convert(LatLng sourceLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	/**
	 * Uses the live fix held by the application when it came from GPS or the network; otherwise it
	 * parses the last saved longitude and latitude from the "lastLocation" store. A missing or
	 * unparseable value leaves that coordinate at 0, and the result always goes through convert.
	 */
	private LatLng getLatLng2() {
		double mLat2 = 0;
		double mLon2 = 0;
		BDLocation location = ((BaseApplication) BaseApplication.applicationContext).location;
		if (location != null) {
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {// GPS或者网络定位
				mLat2 = location.getLatitude();
				mLon2 = location.getLongitude();
			} else {// 其他定位
				try {
					mLon2 = Double.parseDouble(Dao.getInstance("lastLocation").getData(this, "longitude"));
					mLat2 = Double.parseDouble(Dao.getInstance("lastLocation").getData(this, "latitude"));
				} catch (Exception e) {
				}
			}
		} else {
			try {
				mLon2 = Double.parseDouble(Dao.getInstance("lastLocation").getData(JKSCShouYeActivity.this, "longitude"));
				mLat2 = Double.parseDouble(Dao.getInstance("lastLocation").getData(JKSCShouYeActivity.this, "latitude"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convert(new LatLng(mLat2, mLon2));
	}

	/**
	 * 用ImageLoader加载图片
	 * 
	 * @param image
	 *            图片
	 * @param imgUrl
	 *            图片的url
	 * @param options
	 *            图片配置
	 */
	private void asyncloadImage(ImageView image, String imgUrl, DisplayImageOptions options) {
		// ImageLoader must already be initialised through getInstance, which this class assumes.
		ImageLoader.getInstance().displayImage(imgUrl, image, options);
	}

	/**
	 * Inflates one carousel page per advert into list. The label text shows the page index only;
	 * the picture comes later from urls in MyAdapter.instantiateItem.
	 */
	public void setAp(int sm) {
		list.clear();
		for (int i = 0; i < sm; i++) {
			item = inflater.inflate(R.layout.item, null);
			TextView textView = (TextView) item.findViewById(R.id.text_view);
			textView.setText("第 " + i + " 个 viewPager");
			list.add(item);
		}
	}

	/**
	 * Removes the old dots before adding sm new ones, so repeated rebuilds do not pile up. Sizes
	 * and margins are in pixels, and dot 0 starts selected.
	 */
	private void initIndicator(int sm) {
		indicator_imgs.clear();
		((ViewGroup) indicator).removeAllViews();
		for (int i = 0; i < sm; i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					10, 10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs.add(imgView);
			if (i == 0) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.lan);
			} else {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}
			((ViewGroup) indicator).addView(indicator_imgs.get(i));
		}
	}

	/**
	 * Both news tasks update lp only while this is true; onDestroy clears it so results that
	 * arrive late leave the list alone.
	 */
	private Boolean flag = true;
	/**
	 * Set only by TodayCan. It stays false until the server confirms that same-day registration is
	 * available, which gates the yyfw_leo tile.
	 */
	private boolean canToady;

	/**
	 * Height is the screen width divided by w, using integer division; for example, a 1080 px wide
	 * screen gives 360 px for w = 3 and 180 px for w = 6.
	 */
	public void setSH(LinearLayout ll_x, int w) {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = width / w;
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		ll_x.setLayoutParams(lp);
	}

	@Override
	protected void onDestroy() {
		// Clearing these flags stops both background loops and makes late news results skip list
		// updates; the two receivers were registered in createDb and InitLocation.
		flag = false;
		mybl = false;
		unregisterReceiver(myNetReceiver);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before initView, which wires listeners onto the views it binds.
		// createDb then opens the database and registers the connectivity receiver.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jksc_shouye);
		findViewById();
		initView();
		createDb();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enables runf for as long as the screen is in front. addHR reloads only when the stored
		// city differs from city_id.
		bflag = true;
		BaseApplication.isOrderToday = "";// 当天挂号只管到回到首页为止
		addHR();
	}

	/**
	 * Reacts to any connected Wi-Fi, Ethernet or mobile network by calling runf; other network
	 * types and the disconnected state are ignored.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {

					// 获取网络连接的类型信息
					netInfo.getTypeName();

					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// WiFi网络
						runf();

					} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
						// 有线网络
						runf();

					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// 移动网络
						runf();

					}

				}

			}
		}
	};

	public void runf() {
		// Skipped while bflag is false, so connectivity changes or city updates while paused start
		// no requests.
		if (bflag) {
			// Starts the news refresh, the department load and, through message 2, the advert
			// fetch; overFlag is reset first so the last two can be counted again.
			overFlag = 0;
			onRefresh();
			new BasicDepAllList().execute();
			android.os.Message msg = new android.os.Message();// 一个Message对象
			msg.what = 2;// what字段是Message类的一个成员
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops runf from reloading while the activity is not in front.
		bflag = false;
	}

	private void createDb() {
		// getWritableDatabase opens the database, creating it if needed, so that the later city
		// lookups in onClick have it ready.
		db = new DatabaseHelper(this);// 创建SQLite
		db.getWritableDatabase();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onDestroy.
		registerReceiver(myNetReceiver, mFilter);
	}

	private Boolean bflag = false;
	private int pageNum = 1;
	private int pageSize = 5;
	/**
	 * Incremented by MyMsgTask and BasicDepAllList; the pull header closes when it reaches 2.
	 */
	private int overFlag = 0;// 计数 完成加载的线程的个数
	private DatabaseHelper db = null;

	/**
	 * 绑定界面控件
	 */
	@Override
	protected void findViewById() {

		// Binds the widgets and wires most tile listeners. The dialog content views are inflated
		// here so that their buttons exist before initView attaches listeners to them.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		scv = (BottomScrollView) findViewById(R.id.scv);
		layoutHead = (ImageView) findViewById(R.id.layoutHead1);
		location_ll = (LinearLayout) findViewById(R.id.location_ll);
		dialogview = View.inflate(JKSCShouYeActivity.this, R.layout.dialog_del_news, null);
		top_phoneView = View.inflate(JKSCShouYeActivity.this, R.layout.top_phoneview_dialog, null);
		yes = (TextView) dialogview.findViewById(R.id.del_yes);
		no = (TextView) dialogview.findViewById(R.id.del_no);
		location = (TextView) findViewById(R.id.location);

		top_phone = ((ImageView) findViewById(R.id.top_phone));
		b_phone = ((LinearLayout) top_phoneView.findViewById(R.id.b_phone));
		ywjd = ((LinearLayout) top_phoneView.findViewById(R.id.ywjd));

		sousuo = ((LinearLayout) findViewById(R.id.sousuo));
		yy_gh_1 = ((LinearLayout) findViewById(R.id.yy_gh_1));
		jy_zn_l = ((LinearLayout) findViewById(R.id.jy_zn_l));

		bgsear = ((LinearLayout) findViewById(R.id.bgsear));
		fjsear = ((LinearLayout) findViewById(R.id.fjsear));
		wdsear = ((LinearLayout) findViewById(R.id.wdsear));

		// 底部
		listview_zx = (XListView) findViewById(R.id.listview_zx);
		listview_zx.setOnItemClickListener(this);// 资讯列表
		// Pull-to-refresh and load-more start disabled; UpdateAsyn enables load-more once the
		// first page has returned.
		listview_zx.setP(1);
		listview_zx.setPullRefreshEnable(false);
		listview_zx.setPullLoadEnable(false);// 第一次进入后有数据后再开启
		listview_zx.setXListViewListener(this);

		select_room_next = ((GridView) findViewById(R.id.select_room_next));
		next_ha = new RoomShouYeAdapter(JKSCShouYeActivity.this, ld_next);
		select_room_next.setAdapter(next_ha);
		select_room_next.setOnItemClickListener(this);
		// 头部（热门科室）
		select_room = ((GridView) findViewById(R.id.select_room));
		ha = new RoomShouYeAdapter(JKSCShouYeActivity.this, ld);
		select_room.setAdapter(ha);
		select_room.setOnItemClickListener(this);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar2.setVisibility(View.INVISIBLE);

		fb_zn_l = ((LinearLayout) findViewById(R.id.fb_zn_l));

		yyfw_leo = (LinearLayout) findViewById(R.id.yyfw_leo);// 医院服务
		fjsear_leo = (LinearLayout) findViewById(R.id.fjsear_leo);// 申领就诊卡
		wdsear_leo = (LinearLayout) findViewById(R.id.wdsear_leo);// 医院服务

		yyfw_leo.setOnClickListener(this);
		fjsear_leo.setOnClickListener(this);
		wdsear_leo.setOnClickListener(this);

		fb_zn_l.setOnClickListener(this);

		bgsear.setOnClickListener(this);
		fjsear.setOnClickListener(this);
		wdsear.setOnClickListener(this);
	}

	/**
	 * 初始化页面数据
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		// The adapter wraps lp itself, so every later refill of lp shows after
		// notifyDataSetChanged.
		yha = new NewsdetailAdapterLayout6(JKSCShouYeActivity.this, lp, -1);
		listview_zx.setAdapter(yha);
		location_ll.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);

		top_phone.setOnClickListener(this);
		b_phone.setOnClickListener(this);
		ywjd.setOnClickListener(this);
		// 搜索
		sousuo.setOnClickListener(this);
		// 预约挂号
		yy_gh_1.setOnClickListener(this);

		jy_zn_l.setOnClickListener(this);

		// The tile row takes a third of the screen width as its height, and the publish tile a
		// sixth.
		setSH(ll_1, 3);
		setSH(fb_zn_l, 6);

		options1 = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.yy_tx)
				.showImageOnFail(R.drawable.yy_tx)// 设置图片加载/解码过程中错误时候显示的图片
				.showStubImage(R.drawable.yy_tx).build();
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		dialog_loction = new Dialog(JKSCShouYeActivity.this, R.style.mydialog);
		dialog_loction.setContentView(dialogview);

		dialog_top_phone = new Dialog(JKSCShouYeActivity.this, R.style.mydialog);
		dialog_top_phone.setContentView(top_phoneView);
		dialog_top_phone.setCanceledOnTouchOutside(true);

		view_pager = (ViewPager) findViewById(R.id.view_pager);
		limg = (RelativeLayout) findViewById(R.id.limg);
		ComUtil.setSHR(JKSCShouYeActivity.this, view_pager, limg);
		indicator = findViewById(R.id.indicator);
		inflater = LayoutInflater.from(this);// 这里要使用this调用
		new Thread(new MyThreadAnim()).start();
		// 255 is full opacity for the header background.
		layoutHead.getBackground().setAlpha(255);
		// The first news load runs here whether or not bflag is set; adverts and departments wait
		// for runf.
		onRefresh();
		new TodayCan().execute();// 判断市是否可以当天预约挂号
		// On first run a default city is saved while the city_id field stays null. The addHR call
		// in onResume then sees a mismatch, sets the label and the field, and calls runf.
		String city_id = Dao.getInstance("showCity").getData(JKSCShouYeActivity.this,
				"city_id");
		if (TextUtils.isEmpty(city_id)) {
			Dao.getInstance("showCity").save(JKSCShouYeActivity.this, "city_id", "510100");
			Dao.getInstance("showCity").save(JKSCShouYeActivity.this, "city_name", "成都");
		} else {
			location.setText(Dao.getInstance("showCity")
					.getData(JKSCShouYeActivity.this, "city_name").replace("市", ""));
			this.city_id = city_id;
		}
		// Starts location after the city label is set, because LocationReceiver compares the
		// located city against that label.
		InitLocation();
		// Reaching the bottom of the outer scroll view loads the next news page, since the list
		// itself sits inside that scroll view.
		mPullToRefreshView.getmScrollView().setOnScrollToBottomLintener(
				new BottomScrollView.OnScrollToBottomListener() {
					@Override
					public void onScrollBottomListener(boolean isBottom) {
						if (isBottom) {
							listview_zx.startLoadMore();
						}
					}
				});
	}

	/**
	 * Gives sousuo focus, then schedules two tasks on one Timer, both due after 998 ms: one shows
	 * the soft keyboard and one hides it and cancels the timer. Both run on the Timer thread, not
	 * the UI thread.
	 */
	public void showKeyboard() {
		sousuo.setFocusable(true);
		sousuo.setFocusableInTouchMode(true);
		sousuo.requestFocus();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) sousuo.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(sousuo, 0);
			}

		}, 998);

		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) sousuo.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuo.getWindowToken(), 0);
				timer.cancel();
			}
		}, 998);

	}

	private BottomScrollView scv;

	/**
	 * Returns the list's header and footer to their idle state after any load, whether it
	 * succeeded or failed.
	 */
	private void onLoad() {
		listview_zx.stopRefresh();
		listview_zx.stopLoadMore();
		listview_zx.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the home tiles and from the dialog buttons wired in initView and
		// dialogYunBaoAPP.
		switch (v.getId()) {
			case R.id.sousuo:
				// 搜索
				Intent intent4 = new Intent(JKSCShouYeActivity.this, SearchDRHActivity.class);
				startActivity(intent4);
				break;
			case R.id.location_ll:// 更换位置
				Intent intent = new Intent(JKSCShouYeActivity.this, LayoutCityActivity.class);
				startActivityForResult(intent, 111);
				break;
			case R.id.top_phone:// 头部来弹出电话的
				dialog_top_phone.show();
				break;
			// Request 114 is not handled in onActivityResult.
			case R.id.yy_gh_1:// 预约挂号
				Intent intent2 = new Intent(JKSCShouYeActivity.this, SelectHospitalActivity.class);
				intent2.putExtra("isopen", "9");
				intent2.putExtra("city_id", city_id);
				intent2.putExtra("city_flag", "3");
				// BaseApplication.isOrderToday is global state. It is "1" only on the same-day
				// path, and onResume resets it to "".
				BaseApplication.isOrderToday = "";// 为可以当然挂号
				startActivityForResult(intent2, 114);
				break;
			case R.id.fb_zn_l:// 发布
				startAPP(BSKY_PACKAGE_NAME);
				break;
			case R.id.jy_zn_l:// 精准用药
				startAPP(HLWYY_PACKAGE_NAME);
				break;
			case R.id.yyfw_leo:// 当天挂号
				// canToady stays false until TodayCan succeeds, so taps before then or after a
				// failed check show the notice instead.
				if (canToady) {
					Intent intent5 = new Intent(JKSCShouYeActivity.this, SelectHospitalActivity.class);
					intent5.putExtra("isopen", "9");
					intent5.putExtra("city_id", city_id);
					intent5.putExtra("city_flag", "3");
					BaseApplication.isOrderToday = "1";// 为当前可以挂号
					startActivityForResult(intent5, 114);
				} else {
					Toast.makeText(this, "该功能正在建设中,敬请期待", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.fjsear_leo:// 申领就诊卡
				// An empty userId means not logged in; message 5 opens the login screen instead of
				// the web page.
				userId = Dao.getInstance("user").getData(this, "userId");
				if (TextUtils.isEmpty(userId)) {
					handler.sendEmptyMessage(5);
				} else {
					Intent intent6 = new Intent(JKSCShouYeActivity.this, WebLeoViewActivity.class);
					intent6.putExtra("url", "http://web.app-portal.example/sljzk/hospitalList?userId=" + userId);
					intent6.putExtra("advertiseName", "申领就诊卡");
					startActivity(intent6);
				}
				break;
			case R.id.wdsear_leo:// 医院服务
				userId = Dao.getInstance("user").getData(this, "userId");
				if (TextUtils.isEmpty(userId)) {
					handler.sendEmptyMessage(5);
				} else {
					Intent intent6 = new Intent(JKSCShouYeActivity.this, WebLeoViewActivity.class);
					intent6.putExtra("url", "http://web.app-portal.example/qlc/hospital/changeHospital?userId=" + userId);
					intent6.putExtra("advertiseName", "医院服务");
					startActivity(intent6);
				}
				break;
			case R.id.bgsear:// 报告
				Intent intent6 = new Intent(JKSCShouYeActivity.this, BaoGaoActivity.class);
				startActivity(intent6);
				break;
			case R.id.fjsear:// 附近医院
				Intent intent3 = new Intent(JKSCShouYeActivity.this, SelectHospitalActivity.class);
				intent3.putExtra("isopen", "9");
				intent3.putExtra("city_id", city_id);
				intent3.putExtra("city_flag", "3");
				intent3.putExtra("fjhospital", 1);
				startActivityForResult(intent3, 114);
				break;
			case R.id.wdsear:// 自助检查
				userId = Dao.getInstance("user").getData(this, "userId");
				if (TextUtils.isEmpty(userId)) {
					handler.sendEmptyMessage(5);
				} else {
					Intent intent8 = new Intent(JKSCShouYeActivity.this, WebViewActivity.class);
					intent8.putExtra("url", "http://test.app-portal.example/qlc/hospital/changeHospital?userId=" + userId);
					intent8.putExtra("advertiseName", "");
					startActivity(intent8);
				}
				break;
			case R.id.del_yes:// 是否切换城市弹框的切换
				// The dialog tag holds the located city name, already stripped of "市", as set by
				// LocationReceiver; the database maps it to a city code.
				String city_id = db.cityCodeByName((String) dialogview.getTag());
				Log.v("1", city_id);
				if (!TextUtils.isEmpty(city_id)) {// 当前城市有记录
					/** 清除缓存信息 以免影响更换医院 **/
					Dao.getInstance("hospital").delAll(JKSCShouYeActivity.this);
					Dao.getInstance("dtb").delAll(JKSCShouYeActivity.this);
					/*** 声明一个共享缓存 储存切换的城市 **/
					Dao.getInstance("showCity").save(JKSCShouYeActivity.this, "city_id", city_id);
					Dao.getInstance("showCity").save(JKSCShouYeActivity.this, "city_name", (String) dialogview.getTag());
					Toast.makeText(JKSCShouYeActivity.this, "切换成功!", Toast.LENGTH_SHORT).show();
					addHR();
				} else {
					Toast.makeText(JKSCShouYeActivity.this, "没有查到" + (String) dialogview.getTag() + "的信息!", Toast.LENGTH_SHORT).show();
				}
				dialog_loction.dismiss();
				break;
			case R.id.del_no:// 是否切换城市弹框的取消
				dialog_loction.dismiss();
				break;
			// Both buttons of the dialogYunBaoAPP dialog only dismiss it.
			case R.id.no_isstall2:// 预约弹出的取消
				dialog_leo.dismiss();
				break;
			case R.id.yes_isstall2:// 预约弹出的确定
				dialog_leo.dismiss();
				break;
			case R.id.ywjd:// 就医导航
				Intent intent7 = new Intent(JKSCShouYeActivity.this, SelectYwActivity.class);
				startActivity(intent7);
				break;
			case R.id.b_phone:// 电话
				// ACTION_CALL dials straight away without showing the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
				startActivity(intent1);
				break;
			default:
				break;
		}
	}

	/**
	 * Launches the installed app for the package; when it cannot be opened, shows the install
	 * prompt instead.
	 */
	public void startAPP(String appPackageName) {
		if (!openPackage(this, appPackageName)) {
			dialogAPP(appPackageName);
		}
	}

	/**
	 * 通过包名启动应用并传入账号信息
	 *
	 * @param appPackageName     应用包名
	 * @param network_doctor     是否为网络门诊
	 * @param userNmae           账号userName
	 * @param pathWord           pathWord
	 * @param authCode           授权码
	 */
	public void startYunBaoAPP(String appPackageName, boolean network_doctor, String userNmae,
			String pathWord, String authCode) {
		// getLaunchIntentForPackage returns null for a package that is not installed; the
		// resulting exception is swallowed, so nothing is started.
		Intent intent;
		try {
			intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
			intent.putExtra("network_doctor", network_doctor);
			intent.putExtra("userNmae", userNmae);
			intent.putExtra("userNmae", userNmae);
			intent.putExtra("pathWord", pathWord);
			intent.putExtra("authCode", authCode);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	// 应用未安装时的提示弹框
	private void dialogAPP(final String packageName) {
		// A new dialog is built on every call. Its text is replaced only for the internet hospital
		// package. Confirming either runs the version lookup, which downloads the client from a
		// server-supplied path, or downloads directly from the fixed URL passed through
		// Constants.local.
		dialogview_leo = View.inflate(this, R.layout.dialog_bz_list, null);
		dialog_leo = new Dialog(this, R.style.mydialog);
		dialog_leo.setContentView(dialogview_leo);
		if (HLWYY_PACKAGE_NAME.equals(packageName)) {
			TextView contentTv = (TextView) dialogview_leo.findViewById(R.id.content_tv);
			contentTv.setText("尊敬的用户，您未安装“互联网医院”APP 请点击下载应用");
		}
		dialog_leo.show();
		yes_istall = (TextView) dialogview_leo.findViewById(R.id.yes_isstall);
		no_istall = (TextView) dialogview_leo.findViewById(R.id.no_isstall);
		yes_istall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BSKY_PACKAGE_NAME.equals(packageName)) {
					dialog_leo.dismiss();
					new apiVersionLeo().execute("2", "1");
				} else {
					// 互联网医院
					downloadAPK(Constants.local(HLWYY_DOWNLOAD_URL));
				}
				dialog_leo.dismiss();
			}
		});
		no_istall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_leo.dismiss();
			}
		});
	}

	// 跳转到预约弹框
	private void dialogYunBaoAPP() {
		// The buttons of this dialog use the activity's onClick, where the no_isstall2 and
		// yes_isstall2 cases dismiss it.
		dialogview_leo = View.inflate(this, R.layout.dialog_yunbao_list, null);
		dialog_leo = new Dialog(this, R.style.mydialog);
		dialog_leo.setContentView(dialogview_leo);
		dialog_leo.show();
		yes_istall2 = (TextView) dialogview_leo.findViewById(R.id.yes_isstall2);
		no_istall2 = (TextView) dialogview_leo.findViewById(R.id.no_isstall2);
		yes_istall2.setOnClickListener(this);
		no_istall2.setOnClickListener(this);
	}

	/**
	 * 下载安装包并显示下载进度
	 * @param appUrl
	 */
	private void downloadAPK(String appUrl) {
		// AsyncHttpClient hands the whole body to onSuccess as one byte array. It is written to
		// the public Downloads folder as android.apk, replacing any earlier file, and installed
		// only when the written byte count equals the body length.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("请稍后");
		dialog.setMessage("拼命下载中.....");
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(responseBody);
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					File file = new File(dir, "android.apk");
					FileOutputStream fos = new FileOutputStream(file);
					DataOutputStream dos = new DataOutputStream(fos);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = bais.read(buffer)) != -1) {
						dos.write(buffer, 0, len);
					}
					int size = dos.size();
					dos.close();
					fos.close();
					bais.close();
					if (size == responseBody.length) {
						dialog.dismiss();
						Toast.makeText(JKSCShouYeActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
						installApk(file);
					}
				} catch (Exception e) {
					Toast.makeText(JKSCShouYeActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Scales to the dialog's 0-100 range; for example, 512000 of 2048000 bytes gives
				// 25.
				int progress = (int) (1.0 * bytesWritten / totalSize * 100);
				dialog.setProgress(progress);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Toast.makeText(JKSCShouYeActivity.this, "下载失败", Toast.LENGTH_LONG).show();
			}
		};
		client.get(appUrl, responseHandler);
	}

	// 安装下载好的apk
	private void installApk(File file) {
		// Hands the saved file to the system installer, using the MIME type that MimeTypeMap gives
		// for the extension "apk".
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
		// 执行的数据类型
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
		intent.setDataAndType(Uri.fromFile(file), type);

		startActivity(intent);
	}

	/**
	 * 用于加载位置的信息
	 */
	private void InitLocation() {
		// 定位初始化
		receiver = new LocationReceiver();
		// The application's location service broadcasts "refreshLocation"; the receiver then reads
		// the fix from BaseApplication.location.
		IntentFilter filter = new IntentFilter("refreshLocation");
		registerReceiver(receiver, filter);

		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;

		mLocationClient.start();
	}

	/**
	 * Offers a city switch only once, after the first GPS or network fix. Other fix types leave
	 * isfirst true and the service running.
	 */
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isfirst) {
				BDLocation location = ((BaseApplication) BaseApplication.applicationContext).location;
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {// GPS或者网络定位
					// Uses a substring check, so a located "成都市" against the label "成都" counts as
					// the same city and no dialog is shown.
					if (!(location.getCity().contains(JKSCShouYeActivity.this.location.getText().toString()))) {// 检测是否是一个城市
						// 定位到了其他城市
						TextView tip = (TextView) dialogview.findViewById(R.id.del_tip);
						tip.setText("定位为" + location.getCity() + ",是否切换?");
						((TextView) dialogview.findViewById(R.id.title)).setText("提示");
						// The "市" suffix is stripped so the name matches the stored city names
						// that del_yes looks up.
						dialogview.setTag(location.getCity().replace("市", ""));
						dialog_loction.show();
					}
					// GPS/网络定位后关闭 定位功能
					mLocationClient.stop();
					isfirst = false;
				}
			}

		}

	}

	private String city_id;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only closes the footer after 1 ms; more news is loaded through the XListView load-more
		// path, not here.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sets bflag before runf so that a pull always reloads.
				bflag = true;
				runf();
			}
		}, 1000);
	}

	/**
	 * 城市变化时更新位置信息并刷新
	 */
	public void addHR() {
		// Compares the stored city with the field; only a change updates the label and city_id and
		// calls runf, which still needs bflag to be set.
		if (!TextUtils.equals(city_id, Dao.getInstance("showCity").getData(JKSCShouYeActivity.this, "city_id"))) {
			location.setText(Dao.getInstance("showCity").getData(JKSCShouYeActivity.this, "city_name").replace("市", ""));
			city_id = Dao.getInstance("showCity").getData(JKSCShouYeActivity.this, "city_id");
			runf();
		}
	}

	/**
	 * 获取包名对应应用的context对象
	 *
	 * @param context     当前context对象
	 * @param packageName 包名
	 * @return 获取到的context对象
	 */
	public static Context getPackageContext(Context context, String packageName) {
		Context pkgContext = null;
		// Returns the same context for this app's own package. For any other package it creates
		// one, or returns null when the package is not installed, which openPackage treats as
		// "cannot open".
		if (context.getPackageName().equals(packageName)) {
			pkgContext = context;
		} else {
			// 创建第三方应用的上下文环境
			try {
				pkgContext = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return pkgContext;
	}

	/**
	 * 开启应用的包名
	 *
	 * @param context     父Activity实例
	 * @param packageName 需要开启的包名
	 * @return 是否成功开启
	 */
	public static boolean openPackage(Context context, String packageName) {
		// Needs both a package context and a launcher intent. The intent carries
		// FLAG_ACTIVITY_NEW_TASK, which allows starting it from a context that is not an Activity.
		Context pkgContext = getPackageContext(context, packageName);
		Intent intent = getAppOpenIntentByPackageName(context, packageName);
		if (pkgContext != null && intent != null) {
			pkgContext.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 通过包名获取应用程序的启动Intent.
	 *
	 * @param context
	 * @param packageName
	 */
	public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
		// Activity类别
		String mainAct = null;
		// 根据包名寻找
		PackageManager pkgMag = context.getPackageManager();
		// Queries every launcher activity and keeps the first one whose package matches; with no
		// match it returns null.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		List<ResolveInfo> list = pkgMag.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		for (int i = 0; i < list.size(); i++) {
			ResolveInfo info = list.get(i);
			if (info.activityInfo.packageName.equals(packageName)) {
				mainAct = info.activityInfo.name;
				break;
			}
		}
		if (TextUtils.isEmpty(mainAct)) {
			return null;
		}
		// Setting the component makes the intent explicit, so it starts that activity only.
		intent.setComponent(new ComponentName(packageName, mainAct));
		return intent;
	}

	/**
	 * 刷新资讯列表
	 */

	class UpdateAsyn extends AsyncTask<String, String, List<Newsdetail>> {

		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			ServiceApi api = new ServiceApi(JKSCShouYeActivity.this);
			// The five arguments are passed through in order; onRefresh and onLoadMore supply page
			// number, page size, null, "" and "1".
			return api.apiArticleMessageList(params[0], params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPreExecute() {
			progressBar2.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			// Passes 0 to onHeaderRefreshComplete when data arrived and 2 otherwise. On a null
			// result lp is still cleared, so a failed refresh shows an empty list.
			int p = 2;
			if (flag) {
				lp.clear();
				if (result != null) {
					lp.addAll(result);
					p = 0;
				}
				yha.notifyDataSetChanged();
			}
			try {
				mPullToRefreshView.onHeaderRefreshComplete(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Load-more becomes available only after the first page request has returned.
			listview_zx.setPullLoadEnable(true);
			onLoad();
			progressBar2.setVisibility(View.INVISIBLE);
			showKeyboard();
		}
	}

	/**
	 * Loads the next page and appends it to lp, dropping any partial last page first so that it is
	 * not shown twice.
	 */
	class UpdateAsynMore extends AsyncTask<String, String, List<Newsdetail>> {
		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			ServiceApi api = new ServiceApi(JKSCShouYeActivity.this);
			List<Newsdetail> result = api.apiArticleMessageList(params[0], params[1], params[2], params[3], params[4]);
			return result;

		}

		@Override
		protected void onPreExecute() {
			progressBar2.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			int p = 2;
			if (flag) {
				if (result != null) {
					// Drops the partial last page before appending, because onLoadMore asks for
					// that page again. For example, 12 items with pageSize 5 gives y = 2: indices
					// 11 and 10 are removed, and page 3 is appended in their place.
					int y = lp.size() % pageSize;
					int size = lp.size();
					for (int i = size - 1; i > size - y - 1; i--) {
						lp.remove(i);
					}
					lp.addAll(result);
					yha.notifyDataSetChanged();
					p = 0;
				}
			}
			try {
				mPullToRefreshView.onHeaderRefreshComplete(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressBar2.setVisibility(View.INVISIBLE);
			onLoad();
			// Turns load-more off after an empty or failed page, or when lp ends on a short page;
			// for example, 13 items gives 13 % 5 = 3, so there is no more.
			if (result == null || result.size() == 0
					|| (lp != null && lp.size() != 0 && lp.size() % pageSize != 0)) {
				listview_zx.setMore(false);
			}
		}
	}

	// 刷新事件的监听
	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 and replaces the whole list.
		pageNum = 1;
		new UpdateAsyn().execute("" + pageNum, "" + pageSize, null, "", "1");
	}

	// 加载更多的监听
	@Override
	public void onLoadMore() {
		// Requests the page after the last full one: 10 items give page 3, and 12 items also give
		// page 3, since its two items are the partial page that UpdateAsynMore drops.
		int i = lp.size() / pageSize;
		pageNum = i + 1;
		new UpdateAsynMore().execute("" + pageNum, "" + pageSize, null, "", "1");
	}

	/**
	 * Adapter row of the last opened news item; it is yha's index plus one.
	 */
	int clickedPosition = 0;

	/**
	 * Fetches the department data that fills both grids and counts toward overFlag for closing the
	 * pull header.
	 */
	class BasicDepAllList extends AsyncTask<String, String, DepartmentShouYebean> {
		@Override
		protected DepartmentShouYebean doInBackground(String... params) {
			ServiceApi api = new ServiceApi(JKSCShouYeActivity.this);
			DepartmentShouYebean result = api.apiBasicDepAllList("1", "1", "1");
			return result;
		}

		@Override
		protected void onPreExecute() {
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(DepartmentShouYebean result) {
			try {
				JKSCShouYeActivity.this.result = result;
				// Counts every completion, including a null result, toward closing the header.
				overFlag++;
				JKSCShouYeActivity.this.result = result;
				if (result != null) {
					if (result.getDepList() != null && result.getDepList().size() > 0) {
						ld.clear();
						for (int j = 0; j < result.getDepList().size(); j++) {
							ld.add(result.getDepList().get(j));
						}
						ha.notifyDataSetChanged();
					}

					if (result.getHotDepList() != null && result.getHotDepList().size() > 0) {
						ld_next.clear();

						for (int j = 0; j < result.getHotDepList().size(); j++) {
							// Takes at most the first three hot departments; with "更多" appended,
							// the grid shows at most four cells.
							if (j < 3) {
								ld_next.add(result.getHotDepList().get(j));
							}
						}
					}
					// Appended whenever a result arrives. ld_next is cleared only when a non-empty
					// hot list arrives.
					Dep dt = new Dep();
					dt.setDepName("更多");
					ld_next.add(dt);// 最后加一个更多
					next_ha.notifyDataSetChanged();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (overFlag == 2) {
				try {
					mPullToRefreshView.onHeaderRefreshComplete(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			progressBar1.setVisibility(View.INVISIBLE);

		}
	}

	// 判定当前市能否再当天预约挂号
	class TodayCan extends AsyncTask<String, Integer, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi api = new ServiceApi(JKSCShouYeActivity.this);
			return api.getTodayCan();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {
					if (!TextUtils.isEmpty(result.getResponse())) {
						try {
							JSONObject responseObj = new JSONObject(result.getResponse());
							canToady = responseObj.getBoolean("isOrderToday");
							if (canToady) {
								((ImageView) yyfw_leo.getChildAt(0)).setImageResource(R.drawable.icon_one);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the client download for the arguments "2" and "1" and, when a path comes back,
	 * downloads it.
	 */
	class apiVersionLeo extends AsyncTask<String, String, ClinetVersion> {
		@Override
		protected ClinetVersion doInBackground(String... params) {
			ServiceApi api = new ServiceApi(JKSCShouYeActivity.this);
			return api.apiVersionLeo(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			versionTask = this;
			// The LoadingView is built once and reused, and its cancel listener always cancels the
			// task stored in versionTask, which is the latest one started.
			if (pDialog == null) {
				pDialog = new LoadingView(JKSCShouYeActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						versionTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(ClinetVersion result) {
			pDialog.missDalog();
			if (result != null) {
				// 有下载地址就下载安装包
				if (result.getVersionsrc() != null) {
					BSAPPURL = result.getVersionsrc();
					// The download URL is Constants.BSURL followed by the path from the server.
					downloadAPK(Constants.BSURL + BSAPPURL);
				} else {
					Toast.makeText(JKSCShouYeActivity.this, "下载数据出错", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Caches drawables by URL behind soft references. A hit calls the callback at once and returns
	 * the drawable; a miss returns null and delivers later through a Handler created on the
	 * calling thread, which therefore needs a Looper.
	 */
	static class AsyncImageLoader {
		private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}

		public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// A failed load stores a reference to null; that entry yields null on the next
					// lookup, so the URL is fetched again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			return null;
		}

		/**
		 * Uses a 15000 ms connection timeout and decodes only HTTP 200 bodies; any other status or
		 * an I/O error returns null.
		 */
		public Drawable loadImageFromUrl(String url) {
			Drawable drawable = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// 设置HttpClient超时时间为15秒;
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);

				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = httpResponse.getEntity();
					drawable = Drawable.createFromStream(entity.getContent(), "src");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}

		/**
		 * Drops all cached entries; an empty cache is left as it is.
		 */
		public void clearCache() {
			if (imageCache.size() > 0) {
				imageCache.clear();
			}
		}
	}

	/*** 适配器 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;
		private AsyncImageLoader asyncImageLoader;

		public MyAdapter(List<View> list) {
			mList = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		// 获取当前窗体界面数
		public int getCount() {
			return mList.size();
		}

		@Override
		// 判断是否由对象生成界面
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 滑出屏幕一位的销毁
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@SuppressLint("NewApi")
		// 滑进入屏幕一位的设置
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mList.get(position);
			// The tag carries the page index into the click handler, which uses it to read the
			// advert. Only advert class "2" opens a web page; other classes do nothing, and a
			// stale index is caught.
			image = (ImageView) view.findViewById(R.id.image);
			image.setTag(position);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int i = Integer.parseInt("" + v.getTag());
						if ("2".equals(thismylist.get(i).getAdclass())) {
							Intent intent = new Intent(JKSCShouYeActivity.this, WebViewActivity.class);
							intent.putExtra("url", thismylist.get(i).getAdurl());
							intent.putExtra("advertiseName", thismylist.get(i).getAdvertisename());
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Loads the page image from urls at the same index as the advert, using the carousel
			// options, which set no placeholder.
			ImageLoader.getInstance().displayImage(urls.get(position), image, options);
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}
}
