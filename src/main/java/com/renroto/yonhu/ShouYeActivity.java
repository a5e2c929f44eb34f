/*
 * Drives the home screen for one hospital: it restores the last hospital saved as JSON, shows its
 * grade as a star rating, and opens other screens from a grid of tiles. A connectivity receiver
 * starts three AsyncTasks that fetch the hospital record, its news list and a doctor strip. Two
 * background loops post to the shared handler: one asks for advertisements at once and then every
 * 180 s, and the other moves the banner pager every 5 s. The fields hp, hospitalId and fetchStatus
 * gate most tiles, and mybl stops both loops in onDestroy.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.adapter.DynamicAdapter;
import com.renroto.yonhu.adapter.xDoctorAdapter;
import com.renroto.yonhu.bean.Advertise;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.HospitalDynamic;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.HorizontalListView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.yonhu.MFZXActivity;
import com.renroto.yonhu.yonhu.MyGhActivity;
import com.renroto.yonhu.yonhu.MzjlActivity;
import com.renroto.yonhu.yonhu.YspjActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 首页
 */
public class ShouYeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView iv_jj;
	/**
	 * Tile containers; initView binds each to this activity's onClick, and most of them open a
	 * screen only once hp is known.
	 */
	private LinearLayout zn_l, pd_l, qb_l, js_l,jy_l, gh_l, mf_l,yn_l,
			mz_l, zx_l, dd_l;
	private TextView sousuo,empty;
	private DatabaseHelper db = null;
	/**
	 * Banner page views rebuilt by setAp; MyAdapter keeps this same list object, so position n
	 * here matches thismylist and urls at n.
	 */
	List<View> list = new ArrayList<View>();
	/**
	 * Last advertisement list received; handler message 3 rebuilds the pager, urls and indicator
	 * dots from it.
	 */
	List<Advertise> thismylist = new ArrayList<Advertise>();
	private ViewPager view_pager;
	private LinearLayout limg;
	private View item;
	/**
	 * Sent as strings to UpdateAsyn together with pageNum, so the news request asks for page 1 of
	 * 10 items.
	 */
	private int pageSize = 10;
	private int pageNum = 1;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private ImageView image;
	private Hospital hp;
	private HorizontalListView hlv;
	/**
	 * Decimal string of the hospital id; it stays null until a hospital is parsed from cache or
	 * fetched, and onClick passes it through Integer.valueOf for two tiles.
	 */
	private String hospitalId;
	private String userId;
	/**
	 * Backing list of the doctor strip adapter ha; UpdateAsyn1 refills it in place.
	 */
	private List<Doctor> lp  = new ArrayList<Doctor>();
	private xDoctorAdapter ha =null;
	private TextView btn_pj;
	private RatingBar ratingBar1;
	
	private ListView Yy_lisetview;
	private DynamicAdapter Dcadapter;
	private List<HospitalDynamic> datas;
	private LoadingView dialog;
	/**
	 * Points to the HospitalNameAsyn that last ran onPreExecute, so the loading view's cancel
	 * listener cancels that task.
	 */
	private HospitalNameAsyn hospitalNameTask;
	private LoadingView loadDialog;
	
	private View indicatorLayout;
	
	// 医院数据加载状态：0 加载中，1 成功，2 失败
	private int fetchStatus = 0;
	
	/**
	 * Banner image options: cached on disk but not in memory, decoded as RGB_565.
	 */
	@SuppressWarnings("deprecation")
	DisplayImageOptions options;
	private ScrollView scrollview_container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye);
		// The order matters: initView dereferences the views that findViewById looks up, so it
		// must come last.
		createDb();
		findViewById();
		initView();
	}

	/**
	 * Looks up the views used later; view_pager, limg and the indicator are looked up in initView
	 * instead.
	 */
	@Override
	protected void findViewById() {
		iv_jj = (ImageView) findViewById(R.id.iv_jj);

		scrollview_container = (ScrollView) findViewById(R.id.scrollview_container);
	
		zn_l = (LinearLayout) findViewById(R.id.zn_l);
		pd_l = (LinearLayout) findViewById(R.id.pd_l);
		qb_l = (LinearLayout) findViewById(R.id.qb_l);
		js_l = (LinearLayout) findViewById(R.id.js_l);
		gh_l = (LinearLayout) findViewById(R.id.gh_l);
		mf_l = (LinearLayout) findViewById(R.id.mf_l);
		sousuo = (TextView) findViewById(R.id.sousuo);
		mz_l = (LinearLayout) findViewById(R.id.mz_l);
		zx_l = (LinearLayout) findViewById(R.id.zx_l);
		dd_l = (LinearLayout) findViewById(R.id.dd_l);
		jy_l = (LinearLayout)findViewById(R.id.jy_l);
		yn_l = (LinearLayout) findViewById(R.id.yn_l);
		Yy_lisetview = (ListView) findViewById(R.id.Yy_lisetview);
		empty = (TextView)findViewById(R.id.empty);
		
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		hlv = (HorizontalListView)findViewById(R.id.hlv);
		btn_pj=(TextView)findViewById(R.id.btn_pj);
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void initView() {

		// With no cached JSON, Gson yields null, hp.getLevel() throws, and the catch leaves hp and
		// hospitalId null, so the tiles fall back to returnMsg until a fetch succeeds.
		try {
			Gson g = new Gson();
			String str = Dao.getInstance("dtb").getData(this, "htp");
			hp = g.fromJson(str, new TypeToken<Hospital>() {
			}.getType());
			setLevel(hp.getLevel());
			ComUtil.hospital = hp;
			hospitalId = hp.getHospitalId() + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		zn_l.setOnClickListener(this);
		pd_l.setOnClickListener(this);
		qb_l.setOnClickListener(this);
		js_l.setOnClickListener(this);
		gh_l.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		mf_l.setOnClickListener(this);
		mz_l.setOnClickListener(this);
		zx_l.setOnClickListener(this);
		dd_l.setOnClickListener(this);
		jy_l.setOnClickListener(this);
		yn_l.setOnClickListener(this);
		btn_pj.setOnClickListener(this);
		iv_jj.setOnClickListener(this);
		Yy_lisetview.setOnItemClickListener(this);
		
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// sa is the only ServiceApi field; each AsyncTask here builds its own ServiceApi.
		sa = new ServiceApi(this);
		
		// Set before the two loops start, because both loop only while it is true.
		mybl = true;
		
		hlv.setOnItemClickListener(this);
		// The adapter reads lp directly, so UpdateAsyn1 only needs to change lp and call
		// notifyDataSetChanged.
		ha = new xDoctorAdapter(this, lp);
		hlv.setAdapter(ha);
		
		datas = new ArrayList<HospitalDynamic>();
		Dcadapter = new DynamicAdapter(this, datas);
		// The ListView shows the empty TextView while datas has no rows; UpdateAsyn also toggles
		// both views explicitly.
		Yy_lisetview.setEmptyView(empty);
		Yy_lisetview.setAdapter(Dcadapter);
		loadDialog.setShow(true);
		
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		limg = (LinearLayout) findViewById(R.id.limg);
		ComUtil.setSH(this, view_pager, limg);
		indicatorLayout=findViewById(R.id.indicator);
		inflater = LayoutInflater.from(this);
		// MyThread sends message 2 at once, so the first advertisement fetch starts right after
		// creation; MyThreadAnim waits 5 s before its first tick.
		new Thread(new MyThread()).start();
		new Thread(new MyThreadAnim()).start();
		//注册网络连接验证
		IntentFilter mFilter = new  IntentFilter();
		// In the shown code this receiver is the only place that starts the hospital, news and
		// doctor tasks, so that data is fetched only when a connectivity broadcast arrives.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(myNetReceiver, mFilter);
	}
	/**
	 * Called from handler message 1 after the news list is refreshed; focus is requested at once,
	 * and the input-method calls are posted back to sousuo because TimerTask runs on the Timer's
	 * own thread.
	 */
	public void showKeyboard() {
		sousuo.setFocusable(true);
		sousuo.setFocusableInTouchMode(true);
		sousuo.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sousuo.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) sousuo
								.getContext().getSystemService(  "input_method"); 
						inputManager.showSoftInput(sousuo, 0);
					}
				});
			}
		}, 998);
		// Both tasks use the same 998 ms delay on one Timer and post their work to the UI thread;
		// the second task also cancels the Timer.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				sousuo.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = ((InputMethodManager) sousuo
								.getContext().getSystemService(  "input_method"));
						imm.hideSoftInputFromWindow(sousuo.getWindowToken(), 0);
					}
				});

			}
		}, 998);

	}

	
	/**
	 * Clears list and then inflates num new pages, so the page count always equals num; page i
	 * gets a text label with the zero-based index i.
	 */
	public void setAp(int num) {
		list.clear();
		for (int i = 0; i < num; i++) {
			item = inflater.inflate(R.layout.item, null);
			((TextView) item.findViewById(R.id.text_view))
					.setText("第 " + (i) + " 个 viewPager");
			list.add(item);

		}
	}
	/**
	 * Gives a ListView inside a ScrollView the height of all its rows, so the outer ScrollView
	 * handles scrolling. Each row is measured with measure(0, 0), which is an unspecified spec;
	 * then the dividers and 5 extra pixels are added. Example: 3 rows of 40 px with a 1 px divider
	 * give 120 + 2 + 5 = 127. With no rows the divider term goes negative: 5 minus the divider
	 * height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height +=5;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 创建数据库
	private void createDb() {
		// getWritableDatabase opens the database now, which makes SQLiteOpenHelper create or
		// upgrade the schema before any other code uses it.
		db = new DatabaseHelper(this);
		db.getWritableDatabase();
	}
	
	/**
	 * 设置等级星星
	 * @param l
	 */
	private void setLevel(String l) {
		// Maps ten grade strings to ratings in half-star steps, from 0.5 up to 5; for example,
		// "二甲" gives 3. A null or unknown grade gives 0.
		if ("一丙".equals(l)) {
			ratingBar1.setRating(0.5f);// 0.5
		} else if ("一乙".equals(l)) {
			ratingBar1.setRating(1f);// 1分
		} else if ("一甲".equals(l)) {
			ratingBar1.setRating(1.5f);// 1.5分
		} else if ("二丙".equals(l)) {
			ratingBar1.setRating(2f);
		} else if ("二乙".equals(l)) {
			ratingBar1.setRating(2.5f);
		} else if ("二甲".equals(l)) {
			ratingBar1.setRating(3f);
		} else if ("三丙".equals(l)) {
			ratingBar1.setRating(3.5f);
		} else if ("三乙".equals(l)) {
			ratingBar1.setRating(4f);
		} else if ("三甲".equals(l)) {
			ratingBar1.setRating(4.5f);
		} else if ("三特".equals(l)) {
			ratingBar1.setRating(5f);
		} else {
			ratingBar1.setRating(0f);
		}
	}
	
	/**
	 * Shows a toast only while hp is null: status 0 means the fetch is still pending and status 2
	 * means it failed; status 1 with hp null shows nothing.
	 */
	public void returnMsg() {
		if(hp==null){
			if(fetchStatus==0){
				Toast.makeText(this, "正在加载医院数据，请稍候！", Toast.LENGTH_LONG).show();
			}else if(fetchStatus==2){
				Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Keep the extra keys and value types as they are: some screens read "hospitalId" and
		// others "hospital_id", and the payment and queue screens get an Integer where the rest
		// get a String.
		switch (v.getId()) {
		case R.id.news:// 最新消息
			Intent news = new Intent(this, NewsActivity.class);
			startActivity(news);
			break;
		case R.id.sousuo:// 搜索医院等
			Intent sousuo = new Intent(this, SearchActivity.class);
			startActivity(sousuo);
			break;
		case R.id.qb_l:// 自助取报告
			if(hp==null){
				returnMsg();
			} else{
				Intent qubg = new Intent(this, ReportActivity.class);
				qubg.putExtra("hospitalId", hospitalId+"");
				qubg.putExtra("hospitalName", hp.getName());
				startActivity(qubg);
			}
			break;
		case R.id.iv_jj:// 医院简介
			if(hp==null){
				returnMsg();
			} else{
				Intent ii = new Intent(this, HpProfileActivity.class);
				ii.putExtra("hospital", hp);
				startActivity(ii);
			}
			
			break;
		case R.id.btn_pj:// 医院评价
			if(hp==null){
				returnMsg();
			} else{
				Intent iii = new Intent(this, YspjActivity.class);
				iii.putExtra("doctor_id", "");// 传个空参数
				iii.putExtra("hospitalId",hospitalId+"");
				iii.putExtra("title","医院评价");
				startActivity(iii);
			}
			
			break;
		case R.id.gh_l:// 预约挂号
			if(hp==null){
				returnMsg();
			} else{
				Intent gh = new Intent(this, MyGhActivity.class);
				gh.putExtra("hospital_id", hospitalId+"");
				startActivity(gh);
			}
			
			break;
		case R.id.zx_l:// 我的咨询
			if(hp==null){
				returnMsg();
			} else{
				Intent zx = new Intent(this, SelectRoomActivity.class);// 点击直接进入房间
				zx.putExtra("hospital_id", hospitalId+"");
				zx.putExtra("zx", "1");
				startActivity(zx);
			}
			
			break;
		case R.id.js_l:// 网上缴费
			if(hp==null){
				returnMsg();
			} else{
				Intent js = new Intent(this, MyPayActivity.class);
				// Integer.valueOf throws NumberFormatException if hospitalId is not a decimal
				// integer.
				js.putExtra("hospitalId", Integer.valueOf(hospitalId));
				js.putExtra("hospitalName", hp.getName());
				startActivity(js);
			}
			
			break;
		case R.id.zn_l:// 智能叫号
			if(hp==null){
				returnMsg();
			} else{
				Intent i = new Intent(this, ZhinengActivity.class);
				i.putExtra("hospitalId", hospitalId);
				startActivity(i);
			}
			
			break;
		case R.id.pd_l:// 我的排队
			if(hp==null){
				returnMsg();
			} else{
				Intent pd = new Intent(this, WaitiingActivity.class);
				pd.putExtra("hospitalId", Integer.valueOf(hospitalId));
				pd.putExtra("hospitalName", hp.getName());
				startActivity(pd);
			}
			
			break;
		case R.id.mz_l:// 看诊记录
			if(hp==null){
				returnMsg();
			} else{
				Intent pd = new Intent(this, MzjlActivity.class);
				pd.putExtra("hospital_id", hospitalId+"");
				startActivity(pd);
			}
			
			break;
		case R.id.dd_l:// 我的订单
			// The order and guide tiles need no hospital, so they skip the hp check.
			Intent dd = new Intent(this, MyOrderActivity.class);
			startActivity(dd);
			break;
		case R.id.mf_l:// 免费咨询
			if(hp==null){
				returnMsg();
			} else{
				Intent ppp = new Intent(this, MFZXActivity.class);
				ppp.putExtra("hospital_id", hospitalId+"");
				startActivity(ppp);
			}
			
			break;
		case R.id.jy_l:// 就医指南
			Intent jy = new Intent(this, JyMessageActivity.class);
			startActivity(jy);
			break;

		default:
			break;
		}
	}

	public void myClickHandler(ImageView view) {
		// The cast throws ClassCastException if the view's background is not an AnimationDrawable;
		// otherwise each call toggles the animation between running and stopped.
		AnimationDrawable myAnimationDrawable = (AnimationDrawable) view
				.getBackground();
		if (myAnimationDrawable.isRunning()) {
			myAnimationDrawable.stop();
		} else {
			myAnimationDrawable.start();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Brings the screen back to the top each time the activity resumes.
		scrollview_container.smoothScrollTo(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends each loop only after its current sleep, which for MyThread can
		// take up to 180 s.
		mybl = false;
		if(myNetReceiver!=null){
			unregisterReceiver(myNetReceiver);
		}
		super.onDestroy();
		
	}

	private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    /**
     * 网络连接监听
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three network types run the same three tasks; other network types, or no active
            // network, start nothing.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            	mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    /////////////网络连接
                    netInfo.getTypeName();
                     
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        /////WiFi网络
                    	new HospitalNameAsyn().execute(hospitalId, "");
                    	new UpdateAsyn().execute(hospitalId, pageNum+"",pageSize+"");
                    	new UpdateAsyn1().execute("", "","", "","1", "1","10","","1");
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        /////有线网络
                    	new HospitalNameAsyn().execute(hospitalId, "");
                    	new UpdateAsyn().execute(hospitalId, pageNum+"",pageSize+"");
                    	new UpdateAsyn1().execute("", "","", "","1", "1","10","","1");
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        /////////3g网络
                    	new HospitalNameAsyn().execute(hospitalId, "");
                    	new UpdateAsyn().execute(hospitalId, pageNum+"",pageSize+"");
                    	new UpdateAsyn1().execute("", "","", "","1", "1","10","","1");
                    }
                }
            }
        }};
        
        /**
         * Loop condition for MyThread and MyThreadAnim; it is set true in initView and false in
         * onDestroy.
         */
        private Boolean mybl = true;
	/**
	 * Fetches advertisements with the argument "1". A null result leaves the current banner
	 * untouched; any list, even an empty one, replaces thismylist and triggers a rebuild through
	 * message 3.
	 */
	class MyMsgTask extends AsyncTask<String, String, List<Advertise>> {
		@Override
		protected List<Advertise> doInBackground(String... params) {
			ServiceApi aa = new ServiceApi(ShouYeActivity.this);
			List<Advertise> str = aa.AdvertiseSearch(params[0]);
			return str;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Advertise> result) {
			if (result != null) {
				thismylist.clear();
				thismylist.addAll(result);
				handler.sendEmptyMessage(3);
			}
		}
	}
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (mybl) {
				try {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);

					// 180000 ms is three minutes between advertisement refreshes.
					Thread.sleep(180000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Runs on the main thread: 1 resizes the news list after UpdateAsyn, 2 starts MyMsgTask, 3
	 * rebuilds the banner from thismylist, and 4 moves the banner one page forward.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					setListViewHeightBasedOnChildren(Yy_lisetview);
					showKeyboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				new MyMsgTask().execute("1");
				break;
			case 3:
				scrollview_container.smoothScrollTo(0, 0);
				// urls must be filled before the new adapter is set, because instantiateItem reads
				// urls.get(position) for each page it shows.
				urls.clear();
				for (int i = 0; i < thismylist.size(); i++) {
					// Each banner URL is a fixed base address plus the advertisement's src value,
					// kept in the same order as thismylist.
					urls.add("http://www.clinic.example/" + thismylist.get(i).getAdvertisesrc());
				}
				setAp(thismylist.size());
				adapter = new MyAdapter(list);
				view_pager.setAdapter(adapter);
				view_pager.setOnPageChangeListener(new MyListener());
				// Gives one dot per advertisement, the same count as the pages, so onPageSelected
				// can index indicator_imgs by page position.
				initIndicator(thismylist.size());
				break;
			case 4:
				
				// Advances one page per tick from MyThreadAnim. Once the current item is no longer
				// below the last page, it wraps back to page 0.
				if(  adapter != null && adapter.getCount()-1 > view_pager.getCurrentItem() ){
					
					view_pager.setCurrentItem(view_pager.getCurrentItem()+1);
					 
				}else{
					view_pager.setCurrentItem(0);
				}
				break;
			default:
				break;
			}
		}

	};

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Resets every dot to bai and then marks the selected page's dot with lan.
			for (int i = 0; i < indicator_imgs.size(); i++) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}

			indicator_imgs.get(arg0).setBackgroundResource(R.drawable.lan);
		}
	}

	/**
	 * Serves views that are already inflated instead of creating them: instantiateItem adds the
	 * stored view and returns it as the key, and destroyItem removes that same view, so
	 * isViewFromObject can compare by identity.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;
		private AsyncImageLoader asyncImageLoader;

		public MyAdapter(List<View> list) {
			super();
			this.mList = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mList.get(position);

	  
			image = (ImageView) view.findViewById(R.id.image);
			// The position is stored as the tag so the click listener can find its advertisement;
			// only class "2" opens WebViewActivity with its URL and name, and any other class or
			// an exception does nothing.
			image.setTag(position);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						int i=Integer.parseInt(v.getTag()+"");
						if("2".equals(thismylist.get(  i).getAdclass())){
							Intent h=new Intent(ShouYeActivity.this,WebViewActivity.class);
							h.putExtra("url", thismylist.get(  i).getAdurl());
							h.putExtra("advertiseName", thismylist.get(  i).getAdvertisename());
							ShouYeActivity.this.startActivity(h);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		  
			 // The shared ImageLoader fills this page's image from urls at the same position,
			 // using the disk-only options set in initView.
			 ImageLoader.getInstance().displayImage( urls.get(position), image,options);

			container.addView(mList.get(position));
			return mList.get(position);
		}

	}

	/**
	 * Banner image URLs, rebuilt on each message 3 and indexed like thismylist.
	 */
	List<String> urls = new ArrayList<String>();

	public class MyThreadAnim implements Runnable {
		@Override
		public void run() {
			while (mybl) {
				try {
					// Sleeps before sending, so the first page change comes 5 s after start.
					Thread.sleep(5000);
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private List<ImageView> indicator_imgs = new ArrayList<ImageView>();
	/**
	 * Clears and rebuilds the dots so that a repeated advertisement refresh does not stack old
	 * ones. Each dot is 10 by 10 pixels with margins of 7 and 10; dot 0 starts as lan to match
	 * page 0.
	 */
	private void initIndicator(int size) {
		indicator_imgs.clear();

		((ViewGroup) indicatorLayout).removeAllViews();

		for (int i = 0; i < size; i++) {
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

			((ViewGroup) indicatorLayout).addView(indicator_imgs.get(i));
		}

	}
	/**
	 * Loads drawables from URLs into a map of soft references keyed by URL; cached drawables are
	 * returned at once and others are downloaded on a new thread.
	 */
	static class AsyncImageLoader {

		private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}
	 

	 
		@SuppressLint("HandlerLeak")
		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			// 如果缓存过就会从缓存中取出数据
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;

				}
			}
			// Created on the calling thread, so that thread needs a Looper; it carries the
			// downloaded drawable back to the callback there.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			// 建立新一个新的线程下载图片
			new Thread() {
				@Override
				public void run() {
					// A failed download yields null, which is cached and passed to the callback as
					// it is.
					Drawable drawable = loadImageFromUrl(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			// Null here means the download has started and the result will come only through the
			// callback.
			return null;
		}
	 
		/**
		 * Sets a 15 s connection timeout and decodes the body only on HTTP 200; any other status,
		 * or a protocol or IO error, returns null.
		 */
		public Drawable loadImageFromUrl(String url) {
			Drawable drawable = null;
			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
				HttpGet get = new HttpGet(url);
				HttpResponse resposne = client.execute(get);
				if (resposne.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = resposne.getEntity();
					InputStream is = entity.getContent();
					drawable = Drawable.createFromStream(is, "src");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}
		/**
		 * 清除缓存
		 */
		public void clearCache() {
		    if (imageCache.size() > 0) {
		        imageCache.clear();
		    }
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tells the two lists apart by adapter identity: rows from the news list open the news
		// detail screen, and anything else is treated as a doctor in the horizontal strip.
		if(parent.getAdapter()==Dcadapter){
			Intent h=new Intent(this,HpDynamicDetailsActivity.class);
			h.putExtra("hospitalDynamic", datas.get(position));
			startActivity(h);
		}else{
			try{
				Intent i = new Intent(this, HomeDoctorActivity.class);
				// The doctor's obj is replaced with an empty list before the doctor is put in the
				// Bundle as Serializable; any exception on this path is swallowed, so the click
				// then does nothing.
				lp.get(position).setObj(new ArrayList<>());
				Bundle b = new Bundle();
				b.putSerializable("doctor", lp.get(position));
				i.putExtra("zx", "2");
				i.putExtras(b);
				startActivity(i);
			}catch(Exception e){
				
			}
			
		}
		
	}

	private ServiceApi sa;

		/**
		 * Fetches the hospital record for hospitalId while a cancellable loading view is shown,
		 * then updates the shared hospital state.
		 */
		class HospitalNameAsyn extends
		AsyncTask<String, String, Hospital> {

	@Override
	protected Hospital doInBackground(String... arg0) {
		ServiceApi sa = new ServiceApi(ShouYeActivity.this);
		Hospital str = sa.apiHospitalName(arg0[0], arg0[1]);
		return str;
	}
	@Override
	protected void onPreExecute() {
		// Records this instance first, so the cancel listener that is built only once still
		// cancels the current task.
		hospitalNameTask = this;
		if (dialog == null) {
			dialog = new LoadingView(ShouYeActivity.this, "正在发送请求，请稍等 …",
					new LoadingView.OnCancelListener() {
						@Override
						public void onCancel() {
							hospitalNameTask.cancel(true);
						}
					});
		}
		dialog.showDalog();
	}

	@Override
	protected void onPostExecute(Hospital result) {
		if (dialog != null) {
			dialog.missDalog();
		}
		// Success sets status 1, updates hp, hospitalId, the rating and ComUtil.hospital, and
		// saves the JSON under the same Dao key that initView reads, so the next launch starts
		// with it; null sets status 2 for returnMsg.
		if (result != null) {
			fetchStatus=1; 
			hp=result;
			hospitalId = result.getHospitalId() + "";
			setLevel(result.getLevel());
			ComUtil.hospital = result;
			Gson g = new Gson();
			String json = g.toJson(result);
			Dao.getInstance("dtb").save(ShouYeActivity.this, "htp", json);
		}else{
			fetchStatus=2;
		}
	}

}
		/**
		 * Loads the hospital news list; a non-empty result replaces datas and shows the list,
		 * while null or empty shows the empty view and keeps the old rows.
		 */
		class UpdateAsyn extends AsyncTask<String, String, List<HospitalDynamic>> {

			@Override
			protected List<HospitalDynamic> doInBackground(String... arg0) {
				ServiceApi aa = new ServiceApi(ShouYeActivity.this);
				List<HospitalDynamic> str = aa.apiHospitalDynamicList(arg0[0], arg0[1], arg0[2],"");
				return str;
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(List<HospitalDynamic> result) {
				if (result != null && result.size()>0) {
					datas.clear();
					datas.addAll(result);
					Dcadapter.notifyDataSetChanged();
					empty.setVisibility(View.GONE);
					Yy_lisetview.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.VISIBLE);
					Yy_lisetview.setVisibility(View.GONE);
				}
				// Sent after both outcomes, so the list height is recomputed and showKeyboard runs
				// even when the result is empty.
				handler.sendEmptyMessage(1);
			}

		}

		/**
		 * Loads the doctor strip; lp is cleared before the result is checked, so a null or empty
		 * response leaves the strip empty.
		 */
		class UpdateAsyn1 extends AsyncTask<String, String, List<Doctor>> {

			@Override
			protected List<Doctor> doInBackground(String... arg0) {
				ServiceApi sa = new ServiceApi(ShouYeActivity.this);
				// Forwards the nine execute arguments in order, followed by the fixed values "0",
				// "", null and null.
				List<Doctor> list = sa.apiDoctorList(arg0[0],arg0[1],arg0[2],arg0[3],arg0[4],arg0[5],arg0[6],arg0[7],arg0[8],"0","",null,null);
				return list;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(List<Doctor> result) {
				lp.clear();// 先把原来的删除
				if (result != null && result.size() > 0) {
					lp.addAll(result);
				}
				ha.notifyDataSetChanged();
			}
		}
	}
