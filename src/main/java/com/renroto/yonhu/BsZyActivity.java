/*
 * Shows a map of nearby hospitals around the user's location and layers doctor-recommendation
 * overlays on top of it. onCreateView wires the views, starts location updates and sets up the
 * map. The first fix from LocationReceiver centers the map and calls onRedata, which runs
 * apiMapServicesHospitalList; that task's result fills lp, and addmap draws it as markers. A
 * marker click redraws the markers and opens an info window whose buttons, like those in the
 * overlays, run apiCallRecommDoctor to open a consultation. The filter dropdowns store their
 * choices in the tags of orderType_t and sourceDate_t, and four of the six AsyncTask classes check
 * the flag field before touching views.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
import com.bussinesscenter.AnyChatNewsActivity;
import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorWhyAdapter;
import com.renroto.yonhu.adapter.ServiceHyAdapter;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.BskyRegisterrecord;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.FindDoctorBean;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.MapHospitalBean;
import com.renroto.yonhu.bean.Product;
import com.renroto.yonhu.bean.ProductAll;
import com.renroto.yonhu.bean.ServiceType;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.PopMenu;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements the map click callbacks itself, but setLocal also registers mOnMapClickListener,
 * which is the one that hides the info window. The item click part serves the grid of alternative
 * doctors in the single-doctor overlay and forwards to change.
 */
@SuppressLint("NewApi")
public class BsZyActivity extends Fragment implements View.OnClickListener,
		BaiduMap.OnMapClickListener, AdapterView.OnItemClickListener {
	LinearLayout dh_t;
	private LinearLayout ll;

	GridView gv_view;
	public MapHospitalBean hospitalend;
	ImageView xc_tx;
	View hy_item;
	private ImageView updata_iv;
	private ProgressBar progressBar1;
	/**
	 * Holds the latest map hospital query so onRedata can cancel it before starting another. A
	 * cancelled AsyncTask skips onPostExecute, so a slow older reply cannot redraw over a newer
	 * one.
	 */
	apiMapServicesHospitalList up;
	// 筛选
	private LinearLayout orderType_l, sourceDate_l;
	private ImageView orderType_i, sourceDate_i;
	/**
	 * The tags of these two text views carry the active filters: the selected hospital id and the
	 * selected service code, or an empty string for all. onRedata and the hyiv click read them as
	 * query arguments.
	 */
	private TextView orderType_t, sourceDate_t;
	// 当前指定定位
	private TextView local;
	private ImageView hyiv;

	// 筛选下拉框
	PopMenu popMenu;
	private View v;

	public Context context;

	/**
	 * Main-thread handler shared by the overlay ring animation and the login prompt. Messages 2
	 * and 3 start the second and third rings after their delays. Message 1 opens LoginTwoActivity
	 * for request code 201 when an info window consult button is tapped with no stored userId.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WAVE2_ANIMATION:
				mWave2.startAnimation(mAnimationSet2);
				break;

			case MSG_WAVE3_ANIMATION:
				mWave3.startAnimation(mAnimationSet3);
				break;
			case 1:
				Intent inten = new Intent(getActivity(), LoginTwoActivity.class);
				startActivityForResult(inten, 201);
				break;
			}
		};
	};
	/**
	 * Same staggered ring scheme as mHandler, but for the rings inside the two-doctor map info
	 * window.
	 */
	private Handler mHandlermap = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WAVE2_ANIMATION:
				mWave2map.startAnimation(mAnimationSetMap2);
				break;

			case MSG_WAVE3_ANIMATION:
				mWave3map.startAnimation(mAnimationSetMap3);
				break;
			}
		};
	};
	/**
	 * Each ring gets its own AnimationSet, built in findViewById, so the three rings can run on
	 * separate start times without sharing one animation object.
	 */
	private AnimationSet mAnimationSetMap1;
	private AnimationSet mAnimationSetMap2;
	private AnimationSet mAnimationSetMap3;

	private AnimationSet mAnimationSet1;
	private AnimationSet mAnimationSet2;
	private AnimationSet mAnimationSet3;
	/**
	 * Message codes for mHandler and mHandlermap. Code 1 on mHandler is the login prompt, and the
	 * separate handler field gives 3 and 4 its own meanings.
	 */
	private static final int MSG_WAVE2_ANIMATION = 2;
	private static final int MSG_WAVE3_ANIMATION = 3;
	private XCRoundImageView mNormal;
	private XCRoundImageView mNormalmap;
	private XCRoundImageView mWave1;
	private XCRoundImageView mWave1map;
	private XCRoundImageView mWave2;
	private XCRoundImageView mWave2map;
	private XCRoundImageView mWave3;
	private XCRoundImageView mWave3map;
	/**
	 * Delay in milliseconds between ring starts. Ring two starts at 600 ms and ring three at 1200
	 * ms, and each cycle lasts 1800 ms, so the rings run a third of a cycle apart.
	 */
	private static final int OFFSET = 600;
	/**
	 * Gate for LocationReceiver: only the first broadcast after each location start is handled.
	 * InitLocation and the refresh icon set it back to true.
	 */
	private boolean isFirst = true;
	private boolean isFirstlode = true;
	/**
	 * Hospitals from the last successful map query. addmap draws one marker per entry, and each
	 * marker carries its entry back to the marker click listener.
	 */
	private List<MapHospitalBean> lp = new ArrayList<MapHospitalBean>();

	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	/**
	 * Stored login id, read in setLocal and again on every onResume. An empty value makes the info
	 * window consult buttons open the login screen instead of calling the server.
	 */
	private String userId = "";
	TextView job;
	TextView name;
	TextView hy_mechanism_txt;
	TextView specialty;
	private TextView look_btn;
	// item
	View yhy_item;
	// 定位管理
	private LocationService mLocationClient;
	private LocationReceiver receiver; // 定位
	/**
	 * Last location fix, copied from the application object. onRedata, addmap and addnull all use
	 * it, and the hyiv click refuses to query while it is null.
	 */
	private BDLocation location = null;

	// timeline

	private ViewPager view_pager;
	private RelativeLayout limg;
	private View indicator;

	RelativeLayout sp_t;
	private LayoutInflater inflater;
	// 图片加载
	DisplayImageOptions options, options1, options2;

	/**
	 * Order matters here. setDb prepares the image options, and findViewById must fill the view
	 * fields before initView and setLocal use them. InitLocation registers the receiver whose
	 * callback touches mBaidumap; that callback runs on the main thread, so it cannot fire before
	 * setLocal assigns the map in this same call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_bszy, container, false);

		context = getActivity();
		setDb();
		findViewById(v);
		initView();
		InitLocation();
		setLocal();
		return v;
	}

	/**
	 * Builds three image loader option sets that differ only in placeholder drawable. options is
	 * for doctor photos in map windows and pager pages, options1 for service type icons, and
	 * options2 for the photo in the single-doctor overlay. RGB_565 uses two bytes per pixel
	 * instead of four.
	 */
	public void setDb() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.logo_lolo)
				.showImageOnFail(R.drawable.logo_lolo)
				.showStubImage(R.drawable.logo_lolo).build();
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.fwln)
				.showImageOnFail(R.drawable.fwln)
				.showStubImage(R.drawable.fwln).build();
		options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.hy_yy)
				.showImageOnFail(R.drawable.hy_yy)
				.showStubImage(R.drawable.hy_yy).build();

	}

	/**
	 * Alternative doctors shown in the overlay grid. change swaps entries between this list and
	 * the doctor field, and dwa renders the list.
	 */
	private List<Doctor> bskyDoctorList = new ArrayList<Doctor>();
	private Doctor doctor = new Doctor();
	private DoctorWhyAdapter dwa;

	/**
	 * Builds the single-doctor overlay over the map for a recommendation result of view type 1,
	 * making the filter buttons unclickable until ifWhy removes it. The three consult buttons send
	 * the doctor id with consult types 1, 2 and 3 and an empty record id. The listeners read the
	 * doctor field at click time, so they follow any later swap done by change. The method ends by
	 * starting the staggered rings on this overlay's views.
	 */
	public void addWHyItem(FindDoctorBean result) {
		this.SetBttonNoOnclik();
		this.doctor = result.getDoctor();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		hy_item = LayoutInflater.from(getActivity()).inflate(R.layout.hy_item,
				null);
		mNormal = (XCRoundImageView) hy_item.findViewById(R.id.normal);
		mWave1 = (XCRoundImageView) hy_item.findViewById(R.id.wave1);
		mWave2 = (XCRoundImageView) hy_item.findViewById(R.id.wave2);
		mWave3 = (XCRoundImageView) hy_item.findViewById(R.id.wave3);
		job = (TextView) hy_item.findViewById(R.id.job);
		name = (TextView) hy_item.findViewById(R.id.name);
		hy_mechanism_txt = (TextView) hy_item
				.findViewById(R.id.hy_mechanism_txt);
		specialty = (TextView) hy_item.findViewById(R.id.specialty);
		look_btn = (TextView) hy_item.findViewById(R.id.look_btn);
		xc_tx = (ImageView) hy_item.findViewById(R.id.xc_tx);
		gv_view = (GridView) hy_item.findViewById(R.id.gv_view);
		tw_t = (LinearLayout) hy_item.findViewById(R.id.tw_t);
		dh_t = (LinearLayout) hy_item.findViewById(R.id.dh_t);
		sp_t = (RelativeLayout) hy_item.findViewById(R.id.sp_t);
		tw_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new apiCallRecommDoctor().execute(doctor.getDoctorId() + "", "1",
						"");
			}
		});
		look_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HyMsgActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("bean", doctor);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		dh_t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new apiCallRecommDoctor().execute(doctor.getDoctorId() + "", "2",
						"");
			}
		});
		sp_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new apiCallRecommDoctor().execute(doctor.getDoctorId() + "", "3",
						"");
			}
		});
		// The server list is copied into this field, and the adapter built next holds this same
		// list object, which change later rewrites in place before calling notifyDataSetChanged.
		bskyDoctorList.clear();
		bskyDoctorList.addAll(doctor.getBskyQtDoctorList());
		dwa = new DoctorWhyAdapter(getActivity(), bskyDoctorList);
		gv_view.setAdapter(dwa);
		gv_view.setOnItemClickListener(this);
		job.setText(doctor.getJob());
		name.setText(doctor.getName());
		if (doctor.getHospital() != null) {
			hy_mechanism_txt.setText(doctor.getHospital().getName());
		} else {
			hy_mechanism_txt.setText("");
		}

		specialty.setText("擅长:" + doctor.getSpecialty());
		ImageLoader.getInstance().displayImage(
				"http://www.health-app.example/" + doctor.getPhotourl(), xc_tx,
				options2);
		hy_item.setLayoutParams(lp);
		bszy_bg.addView(hy_item);
		this.showWaveAnimation();

	}

	/**
	 * Swaps the tapped grid doctor with the one in the header. With grid [A, B, C], header D and i
	 * = 1, the grid becomes [A, D, C] and the header shows B. The consult buttons are enabled at
	 * full opacity only when the new header doctor's online flag is 1; otherwise they are disabled
	 * at 0.3 alpha. The header texts and photo are rebound before the grid is refreshed.
	 */
	public void change(int i) {
		List<Doctor> bskyDoctortemp = new ArrayList<Doctor>();
		Doctor ds = bskyDoctorList.get(i);
		for (int u = 0; u < bskyDoctorList.size(); u++) {
			if (i == u) {
				bskyDoctortemp.add(doctor);
			} else {
				bskyDoctortemp.add(bskyDoctorList.get(u));
			}
		}
		bskyDoctorList.clear();
		bskyDoctorList.addAll(bskyDoctortemp);
		doctor = ds;
		tw_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new apiCallRecommDoctor().execute(doctor.getDoctorId() + "", "1",
						"");
			}
		});
		dh_t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new apiCallRecommDoctor().execute(doctor.getDoctorId() + "", "2",
						"");
			}
		});
		sp_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new apiCallRecommDoctor().execute(doctor.getDoctorId() + "", "3",
						"");
			}
		});
		if (doctor.getIsonlineView() != null
				&& doctor.getIsonlineView() == 1) {
			tw_t.setEnabled(true);
			tw_t.setAlpha(1f);
			dh_t.setEnabled(true);
			dh_t.setAlpha(1f);
			sp_t.setEnabled(true);
			sp_t.setAlpha(1f);
		} else {
			tw_t.setEnabled(false);
			tw_t.setAlpha(0.3f);
			dh_t.setEnabled(false);
			dh_t.setAlpha(0.3f);
			sp_t.setEnabled(false);
			sp_t.setAlpha(0.3f);
		}
		job.setText(doctor.getJob());
		name.setText(doctor.getName());
		if (doctor.getHospital() != null) {
			hy_mechanism_txt.setText(doctor.getHospital().getName());
		} else {
			hy_mechanism_txt.setText("");
		}
		specialty.setText("擅长:" + doctor.getSpecialty());
		ImageLoader.getInstance().displayImage(
				"http://www.health-app.example/" + doctor.getPhotourl(), xc_tx,
				options2);
		dwa.notifyDataSetChanged();
	}

	/**
	 * Nulling hy_item after removal is what lets ifWhy tell, on its next call, that no doctor
	 * overlay is showing.
	 */
	public void removeHyItem() {
		bszy_bg.removeView(hy_item);
		hy_item = null;
	}

	private RelativeLayout bszy_bg;

	private LinearLayout tw_t;

	/**
	 * Makes both filter rows unclickable while an overlay covers the map, so taps on them do
	 * nothing until SetBttonTrueOnclik runs.
	 */
	private void SetBttonNoOnclik() {
		orderType_l.setClickable(false);
		sourceDate_l.setClickable(false);

	}

	private void SetBttonTrueOnclik() {
		orderType_l.setClickable(true);
		sourceDate_l.setClickable(true);
	}

	/**
	 * Builds the carousel overlay for view type 2. The register records are copied into thismylist
	 * and the container layout is added to the map area. Message 3 on handler then inflates one
	 * page per record, sets the pager adapter and creates the indicator dots once this call has
	 * returned.
	 */
	public void addyHyFw(FindDoctorBean result) {
		this.SetBttonNoOnclik();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		thismylist.clear();
		thismylist.addAll(result.getBskyRegisterrecordList());
		yhy_item = LayoutInflater.from(getActivity()).inflate(R.layout.yhy_fw,
				null);
		yhy_item.setLayoutParams(lp);
		// 图层轮播初始化

		view_pager = (ViewPager) yhy_item.findViewById(R.id.view_pager);
		limg = (RelativeLayout) yhy_item.findViewById(R.id.limg);
		indicator = yhy_item.findViewById(R.id.indicator);
		inflater = LayoutInflater.from(getActivity());

		bszy_bg.addView(yhy_item);
		handler.sendEmptyMessage(3);
	}

	public void removeyHyItem() {
		bszy_bg.removeView(yhy_item);
		yhy_item = null;
	}

	/**
	 * flag is cleared first so the tasks that check it ignore replies arriving after the views are
	 * gone. The location client is then stopped, the receiver registered in InitLocation is
	 * unregistered, and the map view is destroyed as the map SDK requires.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
		mLocationClient.stop();
		getActivity().unregisterReceiver(receiver);
		mMapView.onDestroy();
	}

	/**
	 * Forwards the pause to the MapView; onResume does the matching resume.
	 */
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Looks up the main layout's views and creates the six animation sets. It must run before
	 * initView, which sets tags and listeners on these fields.
	 */
	protected void findViewById(View v) {
		local = (TextView) v.findViewById(R.id.local);
		updata_iv = (ImageView) v.findViewById(R.id.updata_iv);
		progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
		progressbar2 = (ProgressBar) v.findViewById(R.id.progressbar2);
		mMapView = (MapView) v.findViewById(R.id.mMapView);
		hyiv = (ImageView) v.findViewById(R.id.hyiv);
		this.v = v.findViewById(R.id.v);
		bszy_bg = (RelativeLayout) v.findViewById(R.id.bszy_bg);
		// 筛选
		orderType_l = (LinearLayout) v.findViewById(R.id.orderType_l);
		orderType_i = (ImageView) v.findViewById(R.id.orderType_i);
		orderType_t = (TextView) v.findViewById(R.id.orderType_t);
		sourceDate_l = (LinearLayout) v.findViewById(R.id.sourceDate_l);
		sourceDate_i = (ImageView) v.findViewById(R.id.sourceDate_i);
		sourceDate_t = (TextView) v.findViewById(R.id.sourceDate_t);
		ll = (LinearLayout) v.findViewById(R.id.ll);
		ll.setOnClickListener(this);

		mAnimationSet1 = initAnimationSet();
		mAnimationSet2 = initAnimationSet();
		mAnimationSet3 = initAnimationSet();
		mAnimationSetMap1 = initAnimationSetMap();
		mAnimationSetMap2 = initAnimationSetMap();
		mAnimationSetMap3 = initAnimationSetMap();
	}

	/**
	 * One ring cycle: the ring scales from 1.0 to 2.3 about the view center while alpha falls from
	 * 1.0 to 0.1, over 1800 ms, repeating forever. Passing true shares one interpolator across
	 * both animations.
	 */
	private AnimationSet initAnimationSet() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(1800);
		sa.setRepeatCount(Animation.INFINITE);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
		aa.setDuration(1800);
		aa.setRepeatCount(Animation.INFINITE);

		as.addAnimation(sa);
		as.addAnimation(aa);

		return as;
	}

	/**
	 * Same cycle as initAnimationSet. Its sets go only to the map info window rings, so the two
	 * groups of rings never share an animation object.
	 */
	private AnimationSet initAnimationSetMap() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(1800);
		sa.setRepeatCount(Animation.INFINITE);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
		aa.setDuration(1800);
		aa.setRepeatCount(Animation.INFINITE);

		as.addAnimation(sa);
		as.addAnimation(aa);

		return as;
	}

	/**
	 * Starts ring one now and queues rings two and three on mHandler 600 ms and 1200 ms later,
	 * which produces the staggered ripple.
	 */
	private void showWaveAnimation() {
		mWave1.startAnimation(mAnimationSet1);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, 2 * OFFSET);

	}

	private void showWaveAnimationmap() {
		mWave1map.startAnimation(mAnimationSetMap1);
		mHandlermap.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		mHandlermap.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, 2 * OFFSET);

	}

	/**
	 * Stops the three overlay rings; ifWhy calls this only when an overlay exists, so the ring
	 * fields have been assigned by then.
	 */
	private void clearWaveAnimation() {
		mWave1.clearAnimation();
		mWave2.clearAnimation();
		mWave3.clearAnimation();
	}

	/**
	 * Guarded because the map rings exist only after displayInfoWindow_w has inflated its layout.
	 */
	private void clearWaveAnimationmap() {
		if (mWave1map != null && mWave2map != null && mWave3map != null) {
			mWave1map.clearAnimation();
			mWave2map.clearAnimation();
			mWave3map.clearAnimation();
		}
	}

	/**
	 * Empty tags mean no hospital filter and no service filter. The spinner is shown and the
	 * refresh icon hidden until the first hospital query finishes.
	 */
	protected void initView() {
		orderType_t.setTag("");
		sourceDate_t.setTag("");
		updata_iv.setVisibility(View.GONE);
		progressBar1.setVisibility(View.VISIBLE);
		updata_iv.setOnClickListener(this);
		hyiv.setOnClickListener(this);
		sourceDate_l.setOnClickListener(this);
		orderType_l.setOnClickListener(this);
	}

	/**
	 * Each filter row first fetches its options from the server and then opens a dropdown. The
	 * refresh icon restarts location with isFirst reset, and hyiv asks for a doctor recommendation
	 * near the current fix.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The hospital options request uses the fixed arguments 1 and 1000, empty third and sixth
		// arguments, and the city and district from the last fix. The chosen hospital is applied
		// in the dropdown callback.
		case R.id.orderType_l:
			// 医院筛选
			new apiComServicesHospitalList().execute("1", "1000", "", cityName,
					areaName, "");
			break;
		case R.id.sourceDate_l:
			// 服务类型
			new apiServicesTypeList().execute();

			break;

		// On refresh, the dialog and spinner are shown and location is restarted. The next
		// broadcast then recenters the map and reruns the query through onRedata.
		case R.id.updata_iv:
			pDialog.showDalog();
			isFirst = true;
			progressBar1.setVisibility(View.VISIBLE);
			updata_iv.setVisibility(View.GONE);
			mLocationClient.start();
			break;

		case R.id.hyiv:

			// Without a fix there are no coordinates to send, so only a toast is shown.
			if (location == null) {
				Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
				break;
			}
			// Arguments are longitude, latitude, an empty string and the service filter tag, in
			// that order.
			new apiRecommDoctor().execute(location.getLongitude() + "",
					location.getLatitude() + "", "", sourceDate_t.getTag()
							+ "");
			break;
		default:
			break;
		}
	}

	/**
	 * Closes whichever overlay is open, checking the doctor overlay first, and reports whether
	 * there was none. false means an overlay was just removed; true means the map was already
	 * bare. The filter rows are made clickable again in every case.
	 */
	public Boolean ifWhy() {
		this.SetBttonTrueOnclik();
		boolean b;
		if (hy_item != null) {
			clearWaveAnimation();
			removeHyItem();
			b = false;
		} else if (yhy_item != null) {
			clearWaveAnimation();
			removeyHyItem();
			b = false;
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Starts the application's shared location service, shows the loading dialog and registers
	 * LocationReceiver for the refreshLocation broadcast. An earlier receiver is unregistered
	 * first, so repeated calls do not leave two receivers registered. The dialog built here has an
	 * empty cancel callback, and since it is created before any task runs, the tasks reuse it.
	 */
	private void InitLocation() {
		mLocationClient = ((BaseApplication) getActivity().getApplication()).mLocationClient;
		mLocationClient.start();
		LoadingView.setShow(true);
		if (pDialog == null)
			pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
					new LoadingView.OnCancelListener() {
						@Override
						public void onCancel() {

						}
					});
		pDialog.showDalog();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		isFirst = true;
		receiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter("refreshLocation");
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Configures the map before any fix arrives. It hides the zoom controls, centers on fixed
	 * default coordinates at zoom 15 and installs the marker click listener. mOnMapClickListener
	 * is registered after the fragment itself, and that listener hides the info window on map
	 * taps.
	 */
	public void setLocal() {
		userId = Dao.getInstance("user").getData(context, "userId");
		// 地图初始化
		mBaidumap = mMapView.getMap();
		mMapView.showZoomControls(false);
		LatLng cenpt = new LatLng(30.655394, 104.067087);
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaidumap.setMapStatus(mMapStatusUpdate);

		mBaidumap.setOnMapClickListener(this);

		// A marker click reads back the MapHospitalBean that addmap stored under hospital. It
		// redraws all markers with that hospital highlighted and its info window open; returning
		// true marks the click as handled.
		BaiduMap.OnMarkerClickListener maker = new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					Serializable s = bundle.getSerializable("hospital");
					if (s != null) {
						MapHospitalBean ddbean = (MapHospitalBean) s;
						addmap(ddbean, true);
					}
				}
				return true;
			}
		};

		mBaidumap.setOnMarkerClickListener(maker);
		mBaidumap.setOnMapClickListener(mOnMapClickListener);
	}

	/**
	 * Runs the map hospital query only when a fix exists and the address text is non-empty, which
	 * LocationReceiver sets only after a successful fix. The arguments are 1, 1000, the hospital
	 * filter tag, city, district and service filter tag. Otherwise it shows a failure toast, swaps
	 * the spinner for the refresh icon and closes the dialog.
	 */
	public void onRedata() {
		if (location != null && !"".equals(local.getText().toString())) {
			progressBar1.setVisibility(View.VISIBLE);
			updata_iv.setVisibility(View.GONE);
			if (up != null) {
				up.cancel(true);
			}
			up = new apiMapServicesHospitalList();
			up.execute("1", "1000", orderType_t.getTag() + "", cityName,
					areaName, sourceDate_t.getTag() + "");
		} else {
			Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
			progressBar1.setVisibility(View.GONE);
			updata_iv.setVisibility(View.VISIBLE);
			pDialog.missDalog();
		}
	}

	/**
	 * Returns half the screen width, which is used as the dropdown width; a 1080-pixel-wide
	 * display gives 540.
	 */
	public int getWidth() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = width / 2;
		return height;
	}

	/**
	 * Clears every overlay and draws only the user's own position marker; the map query uses this
	 * when the server reports an error code.
	 */
	public void addnull() {
		mBaidumap.clear();
		MarkerOptions mom = new MarkerOptions();
		LatLng cenptm = new LatLng(location.getLatitude(),
				location.getLongitude());
		mom.position(cenptm);
		BitmapDescriptorFactory bdm = new BitmapDescriptorFactory();
		mom.icon(BitmapDescriptorFactory.fromResource(R.drawable.mydian));
		mBaidumap.addOverlay(mom);

	}

	/**
	 * Redraws the whole map. It clears it, adds the user's own marker, then adds one marker per
	 * hospital in lp, built from an inflated view showing its count of online doctors. The
	 * hospital whose id matches hp recenters the map at zoom 15, but only while a hospital filter
	 * is chosen, and its info window opens when flag is true. Coordinates arrive as strings, and a
	 * parse or other failure is caught per hospital, so a bad entry loses only its own marker.
	 */
	@SuppressLint("NewApi")
	public void addmap(MapHospitalBean hp, boolean flag) {
		mBaidumap.clear();
		MarkerOptions mom = new MarkerOptions();
		LatLng cenptm = new LatLng(location.getLatitude(),
				location.getLongitude());
		mom.position(cenptm);
		BitmapDescriptorFactory bdm = new BitmapDescriptorFactory();
		mom.icon(BitmapDescriptorFactory.fromResource(R.drawable.mydian));
		mBaidumap.addOverlay(mom);
		int i = (int) mMapView.getX();
		int i1 = (int) mMapView.getX();
		Point p1 = new Point(getwidth(getActivity()) / 2, 260);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i2 = 0; i2 < lp.size(); i2++) {
			try {
				LatLng cenpt;
				MarkerOptions mo = new MarkerOptions();
				cenpt = new LatLng(Double.parseDouble(lp.get(i2).getHospital()
						.getLatitude()), Double.parseDouble(lp.get(i2)
						.getHospital().getLongitude()));
				mo.position(cenpt);
				if (hp.getHospital().getHospitalId() == lp.get(i2)
						.getHospital().getHospitalId()) {
					if (!"".equals(orderType_t.getText().toString())) {
						MapStatus mMapStatus = new MapStatus.Builder()
								.target(cenpt).zoom(15).build();
						MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
								.newMapStatus(mMapStatus);
						mBaidumap.setMapStatus(mMapStatusUpdate);
					}
					LinearLayout mFloatLayout = (LinearLayout) inflater
							.inflate(R.layout.map_dian, null);
					ImageView map_iv = (ImageView) mFloatLayout
							.findViewById(R.id.map_iv);
					TextView map_tv = (TextView) mFloatLayout
							.findViewById(R.id.map_tv);
					map_iv.setImageResource(R.drawable.new_hospital_icon_leo);
					if (hp.getHospital().getOnlineBskyHospital() == 1) {
					}
					map_tv.setText(lp.get(i2).getHospital()
							.getOnlineBskyDoctors()
							+ "人\n已开通网络问诊");
					// 图片生成BitmapDescriptor
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
							.fromView(mFloatLayout);
					mo.icon(bitmapDescriptor);
					if (flag) {
						displayInfoWindow(cenpt, lp.get(i2));
						displayInfoWindow(cenpt, lp.get(i2));
					}

				} else {
					LinearLayout mFloatLayout = (LinearLayout) inflater
							.inflate(R.layout.map_dian, null);
					ImageView map_iv = (ImageView) mFloatLayout
							.findViewById(R.id.map_iv);
					TextView map_tv = (TextView) mFloatLayout
							.findViewById(R.id.map_tv);
					if (lp.get(i2).getHospital().getOnlineBskyHospital() == 1) {
						map_iv.setImageResource(R.drawable.new_hospital_icon_leo);
					} else {
						map_iv.setImageResource(R.drawable.new_hospital_icon_leo);
					}
					map_tv.setText(lp.get(i2).getHospital()
							.getOnlineBskyDoctors()
							+ "人\n已开通网络问诊");
					// 图片生成BitmapDescriptor
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
							.fromView(mFloatLayout);
					mo.icon(bitmapDescriptor);
				}

				// Each marker carries its bean, so the marker click listener in setLocal can tell
				// which hospital was tapped.
				Bundle bundle = new Bundle();
				bundle.putSerializable("hospital", lp.get(i2));
				mo.extraInfo(bundle);
				mBaidumap.addOverlay(mo);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the full screen width in pixels, read from the display metrics.
	 */
	public int getwidth(Activity c) {
		DisplayMetrics dm = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int i = (width / 3) - 20;
		return width;
	}

	/**
	 * First and second recommended doctors of the hospital whose info window was built last. They
	 * are reset on each build and read by the window's click listeners at tap time.
	 */
	Doctor one = null;
	Doctor two = null;

	/**
	 * Builds the one-doctor info window for a hospital. With 0 recommended doctors one stays null,
	 * which hides the doctor block and the service button; with 1 or more one is filled, and with
	 * 2 or more two is also filled. tw_t and sp_t carry the doctor id in their tag and dh_t the
	 * service type id. Each click sends its tag with type 1, 3 or 2, or opens login when userId is
	 * empty. The window is anchored at latLng with a vertical offset of -47.
	 */
	@SuppressLint("NewApi")
	private void displayInfoWindow(LatLng latLng, final MapHospitalBean ddbean) {
		this.hospitalend = ddbean;
		int size = ddbean.getRecommDoctorList().size();

		one = null;
		two = null;
		if (size >= 2) {
			one = ddbean.getRecommDoctorList().get(0);
			two = ddbean.getRecommDoctorList().get(1);
		} else if (size >= 1) {
			one = ddbean.getRecommDoctorList().get(0);
		}
		// 标注层

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout mFloatLayout = (LinearLayout) inflater.inflate(
				R.layout.map_item_w, null);
		final LinearLayout tw_t = (LinearLayout) mFloatLayout
				.findViewById(R.id.tw_t);
		final LinearLayout doctor_layout = (LinearLayout) mFloatLayout
				.findViewById(R.id.map_item_doctor_layout);
		LinearLayout sp_t = (LinearLayout) mFloatLayout
				.findViewById(R.id.sp_t);
		final ImageView xc_tx = (ImageView) mFloatLayout
				.findViewById(R.id.xc_tx);

		final TextView job = (TextView) mFloatLayout.findViewById(R.id.job);
		final TextView name = (TextView) mFloatLayout.findViewById(R.id.name);
		final TextView dd = (TextView) mFloatLayout.findViewById(R.id.dd);
		final TextView isonline = (TextView) mFloatLayout
				.findViewById(R.id.isonline);
		TextView map_tv = (TextView) mFloatLayout.findViewById(R.id.map_tv);
		TextView hospitalname = (TextView) mFloatLayout
				.findViewById(R.id.hospitalname);
		ImageView serviceType_i = (ImageView) mFloatLayout
				.findViewById(R.id.serviceType_i);
		final TextView serviceType_t = (TextView) mFloatLayout
				.findViewById(R.id.serviceType_t);
		LinearLayout dh_t = (LinearLayout) mFloatLayout.findViewById(R.id.dh_t);
		LinearLayout flagdoc = (LinearLayout) mFloatLayout
				.findViewById(R.id.flagdoc);
		hospitalname.setText(ddbean.getHospital().getName());
		if (one == null || "".equals(one.getDoctorId() + "")) {
			doctor_layout.setVisibility(View.INVISIBLE);
		}
		if (ddbean.getHospital() != null) {
			map_tv.setText("已有" + ddbean.getHospital().getOnlineBskyDoctors()
					+ "人开通");
		}
		if (one == null) {
			dh_t.setVisibility(View.INVISIBLE);
			flagdoc.setVisibility(View.INVISIBLE);
		} else {
			job.setText(one.getJob());
			name.setText(one.getName());
			tw_t.setTag(one.getDoctorId() + "");
			sp_t.setTag(one.getDoctorId() + "");
			if (one.getIsonlineView() != null
					&& one.getIsonlineView() == 1) {
				isonline.setText("在线");
			} else {
				isonline.setText("不在线");
			}
			dd.setText("已完成" + one.getServiceCount() + "单");
			ImageLoader.getInstance().displayImage(
					"http://www.health-app.example/" + one.getPhotourl(), xc_tx,
					options);
			// The service button needs both the bsky doctor and its service type; without them it
			// stays hidden and gets no tag.
			if (one.getBskyDoctor() != null
					&& one.getBskyDoctor().getServiceType() != null) {
				ImageLoader.getInstance().displayImage(
						"http://www.health-app.example/"
								+ one.getBskyDoctor().getServiceType()
										.getServiceIconUrl(), serviceType_i,
						options1);
				dh_t.setTag(one.getBskyDoctor().getServiceType().getId());
				serviceType_t.setText(one.getBskyDoctor().getServiceType()
						.getServiceName());
			} else {
				dh_t.setVisibility(View.INVISIBLE);
			}
		}

		hospitalname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BsHospitalActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("hos", ddbean.getHospital());
				intent.putExtras(bd);
				getActivity().startActivity(intent);
			}
		});
		tw_t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId)) {
					mHandler.sendEmptyMessage(1);
				} else {
					new apiCallRecommDoctor().execute(v.getTag() + "", "1", "");
				}
			}
		});
		sp_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId)) {
					mHandler.sendEmptyMessage(1);
				} else {
					new apiCallRecommDoctor().execute(v.getTag() + "", "3", "");
				}
			}
		});
		dh_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId)) {
					mHandler.sendEmptyMessage(1);
				} else {
					new apiCallRecommDoctor().execute(v.getTag() + "", "2", "");
				}
			}
		});
		// The buttons are enabled at full opacity only when one exists and its online flag equals
		// 1; otherwise they are disabled and drawn at 0.3 alpha.
		if (one != null && one.getIsonlineView() != null
				&& one.getIsonlineView() == 1) {
			tw_t.setEnabled(true);
			tw_t.setAlpha(1f);
			dh_t.setEnabled(true);
			dh_t.setAlpha(1f);
			sp_t.setEnabled(true);
			sp_t.setAlpha(1f);
		} else {
			tw_t.setEnabled(false);
			tw_t.setAlpha(0.3f);
			dh_t.setEnabled(false);
			dh_t.setAlpha(0.3f);
			sp_t.setEnabled(false);
			sp_t.setAlpha(0.3f);
		}

		// Opens the doctor detail screen with the one field as it stands at tap time.
		xc_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewDoctorDateActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("doctor", one);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});

		InfoWindow infoWindow = new InfoWindow(mFloatLayout, latLng, -47);
		mBaidumap.showInfoWindow(infoWindow);
	}

	/**
	 * 显示自定义infowindow
	 * 
	 * @param latLng
	 */
	@SuppressLint("NewApi")
	private void displayInfoWindow_w(LatLng latLng, final MapHospitalBean ddbean) {
		// Two-doctor variant of displayInfoWindow using the map_item layout. one and two each get
		// a column, a missing doctor hides its column, and the consult buttons act for whichever
		// column is selected. The map rings in this layout are restarted on every build and every
		// column switch.
		this.hospitalend = ddbean;
		int size = ddbean.getRecommDoctorList().size();

		one = null;
		two = null;
		if (size >= 2) {
			one = ddbean.getRecommDoctorList().get(0);
			two = ddbean.getRecommDoctorList().get(1);
		} else if (size >= 1) {
			one = ddbean.getRecommDoctorList().get(0);
		}
		// 标注层

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout mFloatLayout = (LinearLayout) inflater.inflate(
				R.layout.map_item, null);
		final LinearLayout ll = (LinearLayout) mFloatLayout
				.findViewById(R.id.ll);
		final LinearLayout ll1 = (LinearLayout) mFloatLayout
				.findViewById(R.id.ll1);
		final LinearLayout tx_l = (LinearLayout) mFloatLayout
				.findViewById(R.id.tx_l);
		final LinearLayout tx_l1 = (LinearLayout) mFloatLayout
				.findViewById(R.id.tx_l1);
		final LinearLayout tw_t = (LinearLayout) mFloatLayout
				.findViewById(R.id.tw_t);
		final LinearLayout doctor_layout = (LinearLayout) mFloatLayout
				.findViewById(R.id.map_item_doctor_layout);
		final LinearLayout flagLi = (LinearLayout) mFloatLayout
				.findViewById(R.id.flagLi);
		RelativeLayout sp_t = (RelativeLayout) mFloatLayout
				.findViewById(R.id.sp_t);

		ImageView map_close = (ImageView) mFloatLayout
				.findViewById(R.id.map_close);
		final ImageView xc_tx = (ImageView) mFloatLayout
				.findViewById(R.id.xc_tx);
		final ImageView xc_tx1 = (ImageView) mFloatLayout
				.findViewById(R.id.xc_tx1);
		final TextView job = (TextView) mFloatLayout.findViewById(R.id.job);
		final TextView name = (TextView) mFloatLayout.findViewById(R.id.name);
		final TextView dd = (TextView) mFloatLayout.findViewById(R.id.dd);
		final TextView isonline = (TextView) mFloatLayout
				.findViewById(R.id.isonline);
		final TextView job1 = (TextView) mFloatLayout.findViewById(R.id.job1);
		final TextView name1 = (TextView) mFloatLayout.findViewById(R.id.name1);
		final TextView dd1 = (TextView) mFloatLayout.findViewById(R.id.dd1);
		final TextView isonline1 = (TextView) mFloatLayout
				.findViewById(R.id.isonline1);
		TextView hospitalname = (TextView) mFloatLayout
				.findViewById(R.id.hospitalname);
		ImageView serviceType_i = (ImageView) mFloatLayout
				.findViewById(R.id.serviceType_i);
		final TextView serviceType_t = (TextView) mFloatLayout
				.findViewById(R.id.serviceType_t);
		LinearLayout dh_t = (LinearLayout) mFloatLayout.findViewById(R.id.dh_t);

		// These fields now point at this window's rings, which lets clearWaveAnimationmap stop
		// them on the next build or switch.
		mNormalmap = (XCRoundImageView) mFloatLayout.findViewById(R.id.normal);
		mWave1map = (XCRoundImageView) mFloatLayout.findViewById(R.id.wave1);
		mWave2map = (XCRoundImageView) mFloatLayout.findViewById(R.id.wave2);
		mWave3map = (XCRoundImageView) mFloatLayout.findViewById(R.id.wave3);

		clearWaveAnimationmap();
		showWaveAnimationmap();
		hospitalname.setText(ddbean.getHospital().getName());
		if (one == null || "".equals(one.getDoctorId() + "")) {
			doctor_layout.setVisibility(View.INVISIBLE);
		}
		if (one == null) {
			ll.setVisibility(View.GONE);
			dh_t.setVisibility(View.INVISIBLE);
		} else {
			job.setText(one.getJob());
			name.setText(one.getName());
			tw_t.setTag(one.getDoctorId() + "");
			sp_t.setTag(one.getDoctorId() + "");
			if (one.getIsonlineView() != null
					&& one.getIsonlineView() == 1) {
				isonline.setText("在线");
			} else {
				isonline.setText("不在线");
			}
			dd.setText("已完成" + one.getServiceCount() + "单");
			ImageLoader.getInstance().displayImage(
					"http://www.health-app.example/" + one.getPhotourl(), xc_tx,
					options);
			if (one.getBskyDoctor() != null
					&& one.getBskyDoctor().getServiceType() != null) {
				ImageLoader.getInstance().displayImage(
						"http://www.health-app.example/"
								+ one.getBskyDoctor().getServiceType()
										.getServiceIconUrl(), serviceType_i,
						options1);
				dh_t.setTag(one.getBskyDoctor().getServiceType().getId());
				serviceType_t.setText(one.getBskyDoctor().getServiceType()
						.getServiceName());
			} else {
				dh_t.setVisibility(View.INVISIBLE);
			}
		}
		if (two == null) {
			ll1.setVisibility(View.GONE);
		} else {
			job1.setText(two.getJob());
			name1.setText(two.getName());
			if (two.getIsonlineView() != null
					&& two.getIsonlineView() == 1) {
				isonline1.setText("在线");
			} else {
				isonline1.setText("不在线");
			}
			dd1.setText("已完成" + two.getServiceCount() + "单");
			ImageLoader.getInstance().displayImage(
					"http://www.health-app.example/" + two.getPhotourl(), xc_tx1,
					options);
		}

		map_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaidumap.hideInfoWindow();
			}
		});

		hospitalname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BsHospitalActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("hos", ddbean.getHospital());
				intent.putExtras(bd);
				getActivity().startActivity(intent);
			}
		});
		// Selecting the first column turns its texts to color_15 at 16 and 14 sp and dims the
		// other column to 0.5 alpha with smaller texts. Column weights become 4 to 3 and the
		// avatars 250 and 170 px. The consult tags move to one's doctor id and service type, and a
		// new InfoWindow built from the changed layout is shown.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				job.setTextColor(getResources().getColor(R.color.color_15));
				job.setTextSize(16);
				name.setTextColor(getResources().getColor(R.color.color_15));
				name.setTextSize(14);
				dd.setTextColor(getResources().getColor(R.color.color_15));
				dd.setTextSize(14);
				isonline.setTextColor(getResources().getColor(R.color.color_15));
				isonline.setTextSize(14);

				job1.setTextColor(getResources().getColor(R.color.color_14));
				job1.setTextSize(13);
				name1.setTextColor(getResources().getColor(R.color.color_9));
				name1.setTextSize(11);
				dd1.setTextColor(getResources().getColor(R.color.color_9));
				dd1.setTextSize(11);
				isonline1
						.setTextColor(getResources().getColor(R.color.color_9));
				isonline1.setTextSize(11);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT, 4);
				ll.setLayoutParams(lp2);
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
				ll1.setLayoutParams(lp3);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						250, 250);
				xc_tx.setLayoutParams(lp);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						170, 170);
				xc_tx1.setLayoutParams(lp1);
				tx_l.setBackground(null);
				tx_l1.setBackground(null);
				tx_l1.setAlpha(0.5f);
				tx_l.setAlpha(1.0f);
				tw_t.setTag(one.getDoctorId() + "");
				sp_t.setTag(one.getDoctorId() + "");
				if (one.getBskyDoctor() != null
						&& one.getBskyDoctor().getServiceType() != null) {

					ImageLoader.getInstance().displayImage(
							"http://www.health-app.example/"
									+ one.getBskyDoctor().getServiceType()
											.getServiceIconUrl(), serviceType_i,
							options1);
					serviceType_t.setText(one.getBskyDoctor().getServiceType()
							.getServiceName());
					dh_t.setVisibility(View.VISIBLE);
					dh_t.setTag(one.getBskyDoctor().getServiceType().getId());
				} else {
					dh_t.setVisibility(View.INVISIBLE);
				}
				clearWaveAnimationmap();
				showWaveAnimationmap();
				InfoWindow infoWindow = new InfoWindow(mFloatLayout, latLng,
						-47);
				mBaidumap.showInfoWindow(infoWindow);
			}

		});
		// Mirror of the first column's handler for two. It is reachable only when two is set,
		// since that column is GONE otherwise.
		ll1.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				job1.setTextColor(getResources().getColor(R.color.color_15));
				job1.setTextSize(16);
				name1.setTextColor(getResources().getColor(R.color.color_15));
				name1.setTextSize(14);
				dd1.setTextColor(getResources().getColor(R.color.color_15));
				dd1.setTextSize(14);
				isonline1
						.setTextColor(getResources().getColor(R.color.color_15));
				isonline1.setTextSize(14);

				job.setTextColor(getResources().getColor(R.color.color_14));
				job.setTextSize(13);
				name.setTextColor(getResources().getColor(R.color.color_9));
				name.setTextSize(11);
				dd.setTextColor(getResources().getColor(R.color.color_9));
				dd.setTextSize(11);
				isonline.setTextColor(getResources().getColor(R.color.color_9));
				isonline.setTextSize(11);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT, 4);
				ll1.setLayoutParams(lp2);
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
				ll.setLayoutParams(lp3);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						250, 250);
				xc_tx1.setLayoutParams(lp);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						170, 170);
				xc_tx.setLayoutParams(lp1);
				tx_l1.setBackground(null);
				tx_l.setBackground(null);
				tx_l.setAlpha(0.5f);
				tx_l1.setAlpha(1.0f);
				tw_t.setTag(two.getDoctorId() + "");
				sp_t.setTag(two.getDoctorId() + "");
				if (two.getBskyDoctor() != null
						&& two.getBskyDoctor().getServiceType() != null) {
					ImageLoader.getInstance().displayImage(
							"http://www.health-app.example/"
									+ two.getBskyDoctor().getServiceType()
											.getServiceIconUrl(), serviceType_i,
							options1);
					serviceType_t.setText(two.getBskyDoctor().getServiceType()
							.getServiceName());
					dh_t.setTag(two.getBskyDoctor().getServiceType().getId());
					dh_t.setVisibility(View.VISIBLE);
				} else {
					dh_t.setVisibility(View.INVISIBLE);
				}
				clearWaveAnimationmap();
				showWaveAnimationmap();
				InfoWindow infoWindow = new InfoWindow(mFloatLayout, latLng,
						-47);
				mBaidumap.showInfoWindow(infoWindow);
			}
		});
		tw_t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId)) {
					mHandler.sendEmptyMessage(1);
				} else {
					new apiCallRecommDoctor().execute(v.getTag() + "", "1", "");
				}
			}
		});
		sp_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId)) {
					mHandler.sendEmptyMessage(1);
				} else {
					new apiCallRecommDoctor().execute(v.getTag() + "", "3", "");
				}
			}
		});
		dh_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId)) {
					mHandler.sendEmptyMessage(1);
				} else {
					new apiCallRecommDoctor().execute(v.getTag() + "", "2", "");
				}
			}
		});
		// The enabled state of these window buttons follows the doctor field of the single-doctor
		// overlay rather than one or two.
		if (doctor.getIsonlineView() != null
				&& doctor.getIsonlineView() == 1) {
			tw_t.setEnabled(true);
			tw_t.setAlpha(1f);
			dh_t.setEnabled(true);
			dh_t.setAlpha(1f);
			sp_t.setEnabled(true);
			sp_t.setAlpha(1f);
		} else {
			tw_t.setEnabled(false);
			tw_t.setAlpha(0.3f);
			dh_t.setEnabled(false);
			dh_t.setAlpha(0.3f);
			sp_t.setEnabled(false);
			sp_t.setAlpha(0.3f);
		}
		// The starting state matches a click on the first column: one is emphasized and two
		// dimmed. The hospital name and the column row get fixed widths of 570 and 630 px.
		job.setTextColor(getResources().getColor(R.color.color_15));
		job.setTextSize(16);
		name.setTextColor(getResources().getColor(R.color.color_15));
		name.setTextSize(14);
		dd.setTextColor(getResources().getColor(R.color.color_15));
		dd.setTextSize(14);
		isonline.setTextColor(getResources().getColor(R.color.color_15));
		isonline.setTextSize(14);

		job1.setTextColor(getResources().getColor(R.color.color_14));
		job1.setTextSize(13);
		name1.setTextColor(getResources().getColor(R.color.color_9));
		name1.setTextSize(11);
		dd1.setTextColor(getResources().getColor(R.color.color_9));
		dd1.setTextSize(11);
		isonline1.setTextColor(getResources().getColor(R.color.color_9));
		isonline1.setTextSize(11);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 4);
		ll.setLayoutParams(lp2);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 3);
		ll1.setLayoutParams(lp3);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(250, 250);
		xc_tx.setLayoutParams(lp);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(170, 170);
		xc_tx1.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(570,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hospitalname.setLayoutParams(lp4);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(630,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		flagLi.setLayoutParams(lp5);
		tx_l.setBackground(null);
		tx_l1.setBackground(null);
		tx_l1.setAlpha(0.5f);
		tx_l.setAlpha(1.0f);
		InfoWindow infoWindow = new InfoWindow(mFloatLayout, latLng, -47);
		mBaidumap.showInfoWindow(infoWindow);
	}

	/**
	 * Map taps close any open info window; POI taps are not consumed.
	 */
	private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			return false;
		}

		@Override
		public void onMapClick(LatLng arg0) {
			mBaidumap.hideInfoWindow();
		}
	};

	/**
	 * The fragment's own map callbacks do nothing; map taps that change the screen go to
	 * mOnMapClickListener.
	 */
	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	/**
	 * City and district from the last successful fix, sent with each hospital query; they stay
	 * empty until then.
	 */
	private String areaName = "";
	private String cityName = "";
	/**
	 * Options behind the two dropdowns. Index 0 in a dropdown is the all entry, so dropdown index
	 * n maps to entry n - 1 here.
	 */
	private List<Hospital> lps = new ArrayList<Hospital>();
	private List<ServiceType> lpst = new ArrayList<ServiceType>();

	/**
	 * 筛选查询医院
	 */
	class apiComServicesHospitalList extends
			AsyncTask<String, String, List<Hospital>> {
		/**
		 * Runs the hospital filter request off the main thread, passing the six string arguments
		 * through unchanged to ServiceApi.
		 */
		@Override
		protected List<Hospital> doInBackground(String... params) {
			List<Hospital> result = new ServiceApi(getActivity())
					.apiComServicesHospitalList(params[0], params[1],
							params[2], params[3], params[4], params[5]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								apiComServicesHospitalList.this.cancel(true);
								progressBar1.setVisibility(View.GONE);
								updata_iv.setVisibility(View.VISIBLE);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			// A reply is accepted when the list is non-empty, its first element's hospital id is
			// not -11, and that element's json bean carries error code 00. The menu then lists the
			// all entry plus each name. With three hospitals the array has four items, and picking
			// index 2 sets the tag to the id of lps entry 1 and reruns onRedata.
			if (flag) {
				lps.clear();
				if (result != null && result.size() > 0
						&& result.get(0).getHospitalId() != -11
						&& result.get(0).getJsonBean() != null
						&& "00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					lps.addAll(result);
					String[] str = new String[result.size() + 1];
					str[0] = "全部";
					for (int i = 0; i < result.size(); i++) {
						str[i + 1] = result.get(i).getName();
					}
					popMenu = new PopMenu(getActivity(), getWidth(), v,
							orderType_i, orderType_t,0);
					popMenu.setShow(1);
					popMenu.addItems(str);
					popMenu.setOnPopMenuItemClickListener(new PopMenu.OnPopupItemClickListener() {

						@Override
						public void onItemClick(int index) {
							switch (index) {
							case 0:
								orderType_t.setTag("");
								orderType_t.setText("");
								break;
							default:
								orderType_t.setTag(""
										+ lps.get(index - 1).getHospitalId());
								orderType_t.setText(""
										+ lps.get(index - 1).getName());
								break;
							}
							onRedata();
						}
					});

					popMenu.showAsDropDown(orderType_l);
				} else if (result != null && result.size() > 0
						&& result.get(0).getJsonBean() != null
						&& !"00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					// A non-00 code shows the server's message. Any other failure, including a
					// null or empty list, shows a generic toast.
					Toast.makeText(
							getActivity(),
							result.get(0).getJsonBean().getMsg(getActivity()),
							Toast.LENGTH_SHORT).show();
					msg = result.get(0).getJsonBean().getMsg(getActivity());
				} else {
					Toast.makeText(getActivity(), "获取相关数据失败",
							Toast.LENGTH_SHORT).show();
				}
				// The dialog and spinner are reset in every branch, but only while flag is still
				// true.
				pDialog.missDalog();
				progressBar1.setVisibility(View.GONE);
				updata_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 服务查询
	 */
	class apiServicesTypeList extends AsyncTask<String, String, List<ServiceType>> {
		/**
		 * Fetches the service types for the second dropdown; it takes no arguments.
		 */
		@Override
		protected List<ServiceType> doInBackground(String... params) {
			List<ServiceType> result = new ServiceApi(getActivity())
					.apiServicesTypeList();
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								apiServicesTypeList.this.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<ServiceType> result) {
			// Uses the same acceptance test as the hospital list, except that the id is compared
			// with the string -11. A picked entry stores its service code, not its id, in the tag,
			// and the dropdown is anchored under the hospital filter row.
			if (flag) {
				lpst.clear();
				if (result != null && result.size() > 0
						&& !"-11".equals(result.get(0).getId())
						&& result.get(0).getJsonBean() != null
						&& "00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					lpst.addAll(result);

					String[] str = new String[result.size() + 1];
					str[0] = "全部";
					for (int i = 0; i < result.size(); i++) {
						str[i + 1] = result.get(i).getServiceName();
					}
					popMenu = new PopMenu(getActivity(), getWidth(), v,
							sourceDate_i, sourceDate_t, 0);
					popMenu.setShow(1);
					popMenu.addItems(str);
					popMenu.setOnPopMenuItemClickListener(new PopMenu.OnPopupItemClickListener() {

						@Override
						public void onItemClick(int index) {
							switch (index) {
							case 0:
								sourceDate_t.setTag("");
								sourceDate_t.setText("");
								break;
							default:
								sourceDate_t.setTag(""
										+ lpst.get(index - 1).getServiceCode());
								sourceDate_t.setText(""
										+ lpst.get(index - 1).getServiceName());
								break;
							}
							onRedata();
						}
					});

					popMenu.showAsDropDown(orderType_l);
				} else if (result != null && result.size() > 0
						&& result.get(0).getJsonBean() != null
						&& !"00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					Toast.makeText(
							getActivity(),
							result.get(0).getJsonBean().getMsg(getActivity()),
							Toast.LENGTH_SHORT).show();
					msg = result.get(0).getJsonBean().getMsg(getActivity());
				} else {
					Toast.makeText(getActivity(), "获取相关数据失败",
							Toast.LENGTH_SHORT).show();
				}
				pDialog.missDalog();
			}
		}
	}

	/**
	 * Last server message from a failed list reply, written by the list tasks.
	 */
	private String msg = "";
	class apiMapServicesHospitalList extends
			AsyncTask<String, String, List<MapHospitalBean>> {
		/**
		 * Runs the main map query that onRedata builds.
		 */
		@Override
		protected List<MapHospitalBean> doInBackground(String... params) {
			List<MapHospitalBean> result = new ServiceApi(getActivity())
					.apiMapServicesHospitalList(params[0], params[1],
							params[2], params[3], params[4], params[5]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								apiMapServicesHospitalList.this.cancel(true);
								progressBar1.setVisibility(View.GONE);
								updata_iv.setVisibility(View.VISIBLE);
							}

						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<MapHospitalBean> result) {
			// On success, lp is replaced and addmap draws every hospital, highlighting the first
			// without opening its window. A non-00 reply clears the map down to the user's marker
			// through addnull. Other failures leave the map as it was, although lp is already
			// empty.
			if (flag) {
				lp.clear();
				if (result != null && result.size() > 0
						&& result.get(0).getId() != -11
						&& result.get(0).getJsonBean() != null
						&& "00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					lp.addAll(result);
					addmap(result.get(0), false);
				} else if (result != null && result.size() > 0
						&& result.get(0).getJsonBean() != null
						&& !"00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {

					Toast.makeText(
							getActivity(),
							result.get(0).getJsonBean().getMsg(getActivity()),
							Toast.LENGTH_SHORT).show();
					msg = result.get(0).getJsonBean().getMsg(getActivity());
					addnull();
				} else {
					Toast.makeText(getActivity(), "获取相关数据失败",
							Toast.LENGTH_SHORT).show();
				}

				pDialog.missDalog();
				progressBar1.setVisibility(View.GONE);
				updata_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	private ProgressBar progressbar2;
	/**
	 * Handles the refreshLocation broadcast, reading the fix from the application object rather
	 * than from the intent. Only location types 61 and 161 count as success: the address text,
	 * city and district are set and the location service is stopped. Any other type shows a toast
	 * but still centers the map on the reported coordinates. Either way onRedata runs next, and it
	 * refuses to query while the address text is still empty.
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (isFirst) {
				// 得到定位结果，停止定位服务
				location = ((BaseApplication) BaseApplication.applicationContext).location;

				if ((location.getLocType() == 61)
						|| (location.getLocType() == 161)) {
					// 显示当前位置
					local.setText(" " + location.getAddress().address);
					cityName = location.getCity();
					areaName = location.getDistrict();
					mLocationClient.stop();
				} else {
					Toast.makeText(getActivity(), "无法定位到您当前的位置",
							Toast.LENGTH_LONG).show();
				}
				// Cleared whatever the outcome, so later broadcasts are ignored until a refresh or
				// InitLocation sets it again.
				isFirst = false;
				LatLng cenpt = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(15).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaidumap.setMapStatus(mMapStatusUpdate);
				onRedata();
			}
		}
	}

	/**
	 * Fetches a doctor recommendation for the hyiv button. A 00 reply of view type 1 opens the
	 * single-doctor overlay and view type 2 the carousel of register records; any other view type
	 * shows nothing.
	 */
	class apiRecommDoctor extends
			AsyncTask<String, String, FindDoctorBean> {
		@Override
		protected FindDoctorBean doInBackground(String... params) {
			FindDoctorBean result = new ServiceApi(getActivity())
					.apiRecommDoctor(params[0], params[1], params[2],
							params[3]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								apiRecommDoctor.this.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(FindDoctorBean result) {
			if (flag) {
				if (result != null && result.getJsonBean() != null
						&& "00".equals(result.getJsonBean().getErrorcode())) {
					if ("1".equals(result.getViewType())) {
						addWHyItem(result);
					} else if ("2".equals(result.getViewType())) {
						addyHyFw(result);
					}
				} else if (result != null && result.getJsonBean() != null
						&& !"00".equals(result.getJsonBean().getErrorcode())) {
					Toast.makeText(
							getActivity(),
							result.getJsonBean().getMsg(getActivity()),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "获取相关数据失败",
							Toast.LENGTH_SHORT).show();
				}
				pDialog.missDalog();
			}
		}
	}

	/**
	 * Loading dialog shared by every task and by InitLocation. Each task builds one only when the
	 * field is null, so the cancel callback in effect is the one attached by whoever built it.
	 */
	private LoadingView pDialog;
	/**
	 * Cleared in onDestroy; the list tasks and apiRecommDoctor skip their result handling once it
	 * is false.
	 */
	private boolean flag = true;

	/**
	 * Looks up service products. With more than one result it opens the list screen with all of
	 * them wrapped in ProductAll; with exactly one it opens that product's detail screen.
	 */
	class apiBskyServiceProductList extends
			AsyncTask<String, String, List<Product>> {

		@Override
		protected List<Product> doInBackground(String... params) {
			List<Product> result = new ServiceApi(getActivity())
					.apiBskyServiceProductList(params[0], params[1],
							params[2]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								apiBskyServiceProductList.this.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Product> result) {

			// The message branch needs the first id to be -11 together with a non-00 code; every
			// other failing shape falls through to the generic toast.
			if (result != null && result.size() > 0
					&& !"-11".equals(result.get(0).getId() + "")
					&& result.get(0).getJsonBean() != null
					&& "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				if (result.size() > 1) {
					ProductAll pa = new ProductAll();
					pa.setResult(result);
					Intent intent = new Intent(getActivity(),
							BsZfListActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("ProductAll", pa);
					intent.putExtras(bd);
					getActivity().startActivity(intent);
				} else if (result.size() == 1) {
					Intent intent = new Intent(getActivity(),
							BsZfMsgActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("product", result.get(0));
					intent.putExtras(bd);
					getActivity().startActivity(intent);
				}
			} else if (result != null && result.size() > 0
					&& "-11".equals(result.get(0).getId() + "")
					&& result.get(0).getJsonBean() != null
					&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				String msg = result.get(0).getJsonBean().getMsg(getActivity());
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "获取相关数据失败",
						Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
		}
	}

	// timeline

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Resets every indicator dot to the unselected drawable, then marks the dot at the new
		 * position. The dot list has one entry per page, built by initIndicator.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < indicator_imgs.size(); i++) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}
			indicator_imgs.get(position).setBackgroundResource(R.drawable.lan);
		}
	}

	/**
	 * Register records for the carousel. setAp builds one page view per record in the same order,
	 * so a page position indexes both lists.
	 */
	List<BskyRegisterrecord> thismylist = new ArrayList<BskyRegisterrecord>();

	// handler
	private Handler handler = new Handler() {
		// Message 3 builds the carousel after addyHyFw has attached its layout. Message 4 advances
		// one page and wraps: with three pages on page 2, 3 - 1 is not greater than 2, so it
		// returns to page 0.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				setAp(thismylist);
				// pager设置适配器
				adapter = new MyAdapter(list, thismylist);
				view_pager.setAdapter(adapter);
				// 注册page改变事件监听器
				view_pager.setOnPageChangeListener(new MyListener());
				// 指示器根据集合的内容添加点
				initIndicator(thismylist.size());
				break;

			case 4:
				// 使viewPager页面滑动
				if (view_pager.getChildCount() > 0) {
					// Moves forward while the current index is below the last page, otherwise
					// wraps to the first page.
					if (adapter.getCount() - 1 > view_pager
							.getCurrentItem()) {
						view_pager.setCurrentItem(view_pager.getCurrentItem() + 1);
					} else {
						// 滑动到头后返回第一页
						view_pager.setCurrentItem(0);
					}
				}
				break;
			}
		}
	};
	private List<ImageView> indicator_imgs = new ArrayList<ImageView>();

	/**
	 * 初始化指示器
	 * 
	 * @param sm
	 */
	private void initIndicator(int sm) {
		// Rebuilds the dots from scratch. Each is a 10 by 10 px image with 7 px side margins and
		// 10 px top and bottom margins; the first gets the selected drawable and the rest the
		// unselected one. Zero pages leave the indicator empty.
		indicator_imgs.clear();
		((ViewGroup) indicator).removeAllViews();
		for (int i = 0; i < sm; i++) {
			ImageView imgView = new ImageView(getActivity());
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

	private Boolean mybl = true;

	/**
	 * Pager adapter over prebuilt page views paired with register records. Pages are not recycled:
	 * destroyItem only detaches a view, and instantiateItem binds and reattaches the same view.
	 */
	private class MyAdapter extends PagerAdapter {

		private List<View> mList;
		private List<BskyRegisterrecord> lb;
		private AsyncImageLoader asyncImageLoader;

		public MyAdapter(List<View> list, List<BskyRegisterrecord> lb) {
			mList = list;
			this.lb = lb;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int postion, Object object) {
			container.removeView(mList.get(postion));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Binds the record at position to its page: the doctor fields, a line with the level count
		 * over the total count, a product grid from the doctor's hospital, consult buttons that
		 * also send the record id, and two detail links. It also points the shared ring fields at
		 * this page's rings and starts them, so those fields follow whichever page was
		 * instantiated last.
		 */
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = mList.get(position);
			final BskyRegisterrecord br = lb.get(position);
			final Doctor dc = br.getBskyDoctor();
			// Stays empty when the doctor, its hospital or the product list is missing, which
			// gives an empty grid.
			List<Product> bskyHosProductList = new ArrayList<Product>();
			if (br.getBskyDoctor() != null
					&& br.getBskyDoctor().getHospital() != null
					&& br.getBskyDoctor().getHospital().getBskyHosProductList() != null) {
				bskyHosProductList.addAll(br.getBskyDoctor().getHospital()
						.getBskyHosProductList());
			}
			mNormal = (XCRoundImageView) view.findViewById(R.id.normal);
			mWave1 = (XCRoundImageView) view.findViewById(R.id.wave1);
			mWave2 = (XCRoundImageView) view.findViewById(R.id.wave2);
			mWave3 = (XCRoundImageView) view.findViewById(R.id.wave3);
			final ImageView xc_tx = (ImageView) view.findViewById(R.id.xc_tx);
			GridView gv = (GridView) view.findViewById(R.id.gv);
			final TextView job = (TextView) view.findViewById(R.id.job);
			final TextView name = (TextView) view.findViewById(R.id.name);
			final TextView mechanism = (TextView) view
					.findViewById(R.id.yhy_mechanism_txt);
			final TextView levelservicetimes = (TextView) view
					.findViewById(R.id.levelservicetimes);
			final TextView specialty = (TextView) view
					.findViewById(R.id.specialty);
			final LinearLayout tw_t = (LinearLayout) view
					.findViewById(R.id.tw_t);
			final LinearLayout dh_t = (LinearLayout) view
					.findViewById(R.id.dh_t);
			RelativeLayout sp_t = (RelativeLayout) view.findViewById(R.id.sp_t);
			tw_t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new apiCallRecommDoctor().execute(dc.getDoctorId() + "", "1",
							br.getId());
				}
			});
			dh_t.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new apiCallRecommDoctor().execute(dc.getDoctorId() + "", "2",
							br.getId());
				}
			});
			sp_t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new apiCallRecommDoctor().execute(dc.getDoctorId() + "", "3",
							br.getId());
				}
			});
			// The consult buttons are enabled only when the record's doctor reports an online flag
			// of 1.
			if (dc.getIsonlineView() != null
					&& dc.getIsonlineView() == 1) {
				tw_t.setEnabled(true);
				tw_t.setAlpha(1f);
				dh_t.setEnabled(true);
				dh_t.setAlpha(1f);
				sp_t.setEnabled(true);
				sp_t.setAlpha(1f);
			} else {
				tw_t.setEnabled(false);
				tw_t.setAlpha(0.3f);
				dh_t.setEnabled(false);
				dh_t.setAlpha(0.3f);
				sp_t.setEnabled(false);
				sp_t.setAlpha(0.3f);
			}

			final TextView HYXQ = (TextView) view.findViewById(R.id.hy_hy_xq);
			HYXQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					br.getProductSnap();

					// Opens ServiceDateActivity with the record's product snapshot under product,
					// for request code 201.
					Intent intent = new Intent(context, ServiceDateActivity.class);
					intent.putExtra("product", br.getProductSnap());
					startActivityForResult(intent, 201);
				}
			});

			look_btn = (TextView) view.findViewById(R.id.look_btn);
			look_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), HyMsgActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("bean", dc);
					intent.putExtras(bd);
					startActivity(intent);
				}
			});

			ServiceHyAdapter shya = new ServiceHyAdapter(getActivity(), bskyHosProductList);
			gv.setAdapter(shya);
			// A product tap opens its detail screen, reading the product back from the grid's own
			// adapter.
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent(getActivity(), BsZfMsgActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("product", ((ServiceHyAdapter) arg0
							.getAdapter()).getItem(arg2));
					intent.putExtras(bd);
					getActivity().startActivity(intent);
				}
			});
			job.setText(dc.getJob());
			name.setText(dc.getName());
			levelservicetimes.setText("服务 第" + br.getLevelservicetimes() + "/"
					+ br.getAllservicetimes() + "次");
			specialty.setText("擅长:" + dc.getSpecialty());
			mechanism.setText(dc.getHospitalname());

			ImageLoader.getInstance().displayImage(
					"http://www.health-app.example/" + dc.getPhotourl(), xc_tx,
					options);
			showWaveAnimation();
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	/**
	 * Wraps a view so its layout width and height can be read and set as ints. The setters write
	 * the layout params and request a new layout, while the getters read the params rather than
	 * the cached fields. The view must already have layout params.
	 */
	class WrapView {
		private View view;
		private int width;
		private int height;

		public WrapView(View v) {
			view = v;
		}

		public int getWidth() {
			return view.getLayoutParams().width;
		}

		public void setWidth(int w) {
			width = w;
			view.getLayoutParams().width = w;
			view.requestLayout();
		}

		public int getHeight() {
			return view.getLayoutParams().height;
		}

		public void setHeight(int h) {
			this.height = h;
			view.getLayoutParams().height = h;
			view.requestLayout();
		}
	}

	/**
	 * Page views for the carousel, rebuilt by setAp and handed by reference to MyAdapter.
	 */
	List<View> list = new ArrayList<View>();
	private MyAdapter adapter;

	/**
	 * Resumes the MapView and rereads the stored login id, so a login made from the prompt applies
	 * to later consult taps.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		userId = Dao.getInstance("user").getData(context, "userId");
	}

	class apiCallRecommDoctor extends
			AsyncTask<String, String, UserInterrogation> {

		/**
		 * The arguments are the id from the tapped button (a doctor id, or the service type id for
		 * dh_t in map windows), the consult type 1, 2 or 3, and a register record id that is empty
		 * outside the carousel.
		 */
		@Override
		protected UserInterrogation doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiCallRecommDoctor(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								apiCallRecommDoctor.this.cancel(true);
							}
						});
			} else {
				// An existing dialog gets its message reset because other tasks share it.
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserInterrogation uan) {
			// A 00 reply with interrogation type 1, 2 or 3 opens the chat screen through the host
			// activity, so the result for request code 202 goes to the activity's
			// onActivityResult. Other types show nothing. This task does not check flag.
			if (uan.getJsonBean() != null
					&& "00".equals(uan.getJsonBean().getErrorcode())) {
				if ("1".equals(uan.getInterrogationtype() + "")
						|| "2".equals(uan.getInterrogationtype() + "")
						|| "3".equals(uan.getInterrogationtype() + "")) {
					Intent intent = new Intent(getActivity(),
							AnyChatNewsActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("uan", uan);
					intent.putExtras(bd);
					intent.putExtra("onekey", 1);
					getActivity().startActivityForResult(intent, 202);
				}

			} else if (uan.getJsonBean() != null
					&& !"00".equals(uan.getJsonBean().getErrorcode())) {
				Toast.makeText(getActivity(),
						uan.getJsonBean().getMsg(getActivity()),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_LONG)
						.show();
			}
			pDialog.missDalog();
		}
	}

	/**
	 * Rebuilds the page list with one freshly inflated yhy_item view per record; binding to the
	 * record happens later in instantiateItem.
	 */
	public void setAp(List<BskyRegisterrecord> bskyRegisterrecordList) {
		list.clear();
		for (int i = 0; i < bskyRegisterrecordList.size(); i++) {
			list.add(addyHyItem(bskyRegisterrecordList.get(i)));
		}
	}

	/**
	 * Inflates one carousel page and gives it match-parent layout params.
	 */
	public View addyHyItem(BskyRegisterrecord bskyRegisterrecordList) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View yhy_item = LayoutInflater.from(getActivity()).inflate(
				R.layout.yhy_item, null);
		yhy_item.setLayoutParams(lp);
		return yhy_item;
	}

	/**
	 * Reruns onResume when the fragment becomes visible while already resumed, refreshing the map
	 * and the login id.
	 */
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		if (visible && isResumed()) {
			onResume();
		}
	}

	/**
	 * Grid taps in the single-doctor overlay swap the tapped doctor into the header.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		change(arg2);
	}

	/**
	 * URL-keyed drawable cache held through soft references, so entries can be dropped under
	 * memory pressure. loadDrawable answers a live cache hit at once, through both the callback
	 * and the return value. On a miss it returns null, downloads on a new thread, caches the
	 * result and delivers it through a Handler created on the calling thread, which therefore
	 * needs a Looper.
	 */
	static class AsyncImageLoader {
		private HashMap<String, SoftReference<Drawable>> imageCache;

		public AsyncImageLoader() {
			this.imageCache = new HashMap<String, SoftReference<Drawable>>();
		}

		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			// 如果缓存过就从缓存中取出数据
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					// A failed download is cached and delivered as a null drawable too.
					Drawable drawable = loadImageFromUrl(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable)); // 保存到缓存中
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			return null;
		}

		/** 从网络上下载图片 */
		public Drawable loadImageFromUrl(String url) {
			// Returns a drawable only for status 200; other statuses and I/O errors give null. The
			// connection timeout is 15000 ms.
			Drawable drawable = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// 超时设置
				httpClient.getParams().setParameter(
						"http.connection.timeout", 15000);
				HttpGet get = new HttpGet(url);
				HttpResponse response = httpClient.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					drawable = Drawable.createFromStream(entity.getContent(),
							"src");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}

		/** 清空缓存 */
		public void clearCache() {
			if (imageCache.size() > 0) {
				imageCache.clear();
			}
		}

		/**
		 * Receives the drawable, which may be null, together with the URL it came from.
		 */
		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}
	}
}
