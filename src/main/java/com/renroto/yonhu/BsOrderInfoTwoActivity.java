/*
 * Lets the user book a service product: it reads the product from the launching intent, fetches a
 * default hospital (and, for service way "0", a default doctor), fills in a default appointment
 * date and time slot, and submits the order. The time picker works in one of two modes. For
 * product type "1", a year→month→day→slot tree is downloaded per hospital into yearTime. For other
 * types, a local calendar is built into month/moday/daytime from DataTime. Four wheels cascade:
 * finishing a scroll on one rebuilds the wheel below it, and ok_btn copies the chosen values into
 * the switch_time_* views, which btn_yz reads when it builds the BskySaveProductOrder request.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.renroto.R;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.BskySaveProductOrder;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.YearTime;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.yonhu.MyServiceListviewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hong.specialEffects.wheel.OnWheelScrollListener;
import hong.specialEffects.wheel.WheelView;
import hong.specialEffects.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BsOrderInfoTwoActivity<T> extends BaseActivity implements View.OnClickListener,
		OnWheelScrollListener {
	private ImageView smallPicture, btn_back,sq;
	private TextView name, contractRule, totalPrice, btn_yz, reset, ok_btn,
			txt_rule, switch_time_day, switch_time_way, titletext,
			switch_time_time, hosaddress, hosname, switch_job, switch_doctor,
			time_txt,
			// dialog
			del_yes_news_service, del_no_news_service;
	private View diaservice_news,sq_v;
	private WebView del_tip_service;
	private Dialog dialog_service_news;

	private CheckBox rule;
	private LinearLayout tjdoc, more_l, hos_switch;
	private Context context;
	private EditText addname, mobileNo;
	/**
	 * Replaced in findViewById by the product's service way; "0" shows the doctor row, makes a
	 * doctor mandatory on submit and triggers the default-doctor request.
	 */
	private String serviceWay = "0";
	/**
	 * Created lazily by whichever task's onPreExecute runs first, then shared by every task; each
	 * task dismisses it in onPostExecute.
	 */
	LoadingView pDialog;
	/**
	 * Set by each task in onPreExecute, so the loading dialog's cancel listener cancels the most
	 * recently started task.
	 */
	private AsyncTask<?, ?, ?> runningTask;
	private WheelView time1, time2, time3, time0;
	/**
	 * Local calendar source: each map entry's key is treated as a month and its value as a day of
	 * that month.
	 */
	List<HashMap<String, String>> monthandday = new ArrayList<HashMap<String, String>>();
	/**
	 * Distinct month keys in first-seen order; this list backs wheel time1, and its index matches
	 * time1's current item.
	 */
	private List<String> month = new ArrayList<String>();
	// 天
	HashMap<String, List<String>> moday = new HashMap<String, List<String>>();
	// 小时
	HashMap<String, List<String>> daytime = new HashMap<String, List<String>>();

	/** daytime's key for day d of month m: the month and the day joined by "-". */
	private String dayKey(int m, int d) {
		// Throws if m or d is out of range. For example, if month 0 is "3" and its first day is
		// "7", the key is "3-7".
		return month.get(m) + "-" + moday.get(month.get(m)).get(d);
	}
	/**
	 * Twelve one-hour labels from settime; the same list instance is stored in daytime for every
	 * day except today.
	 */
	private List<String> time = new ArrayList<String>();
	/**
	 * Maps a month key to its year, so the year can be prefixed when the date text is assembled.
	 */
	private HashMap<String, String> yearandday = new HashMap<String, String>();
	/**
	 * Server tree for product type "1"; the current items of time0, time1, time2 and time3 index
	 * year, month, day and slot in turn.
	 */
	List<YearTime> yearTime = new ArrayList<YearTime>();
	/**
	 * Id of the server slot currently shown in switch_time_time; it is sent on submit only for
	 * product type "1".
	 */
	private String sourcedetailid = "";

	private Hospital hos = null;
	private Doctor doc = null;
	/**
	 * Request codes that let onActivityResult tell the hospital picker result from the doctor
	 * picker result.
	 */
	private final int BSSELECT = 1;
	private final int BSSELECTD = 2;
	/**
	 * Both coordinates stay null when no location is available, and the hospital request is sent
	 * with them anyway.
	 */
	private String longitude;
	private String latitude;

	private com.renroto.yonhu.bean.Product product;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bstwoorderinfo);
		context = this;
		// findViewById reads the product from the intent, and initView and InitLocation both use
		// it, so this order is required.
		findViewById();
		initView();

		InitLocation();
	}

	private BDLocation location;

	private void InitLocation() {
		// The location is read from the application object rather than requested here; it may be
		// null.
		location = ((BaseApplication) BaseApplication.applicationContext).location;
		if (location != null) {
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
		}
		// Starts the startup chain: hospital list, then addmr for the default time, then the
		// doctor list when serviceWay is "0".
		new apiServiceProductHospitalList().execute(longitude, latitude, product.getId() + "");
	}

	@Override
	protected void findViewById() {
		// 显示图片的配置
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片Uri为空的时候显示的图片
				.showImageForEmptyUri(R.drawable.logo_lolo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.logo_lolo)
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.logo_lolo).build();

		// The intent must carry a serializable "product"; without it the next line throws.
		product = (com.renroto.yonhu.bean.Product) getIntent().getSerializableExtra("product");
		serviceWay = product.getServiceType().getServiceWay();
		btn_back = (ImageView) findViewById(R.id.btn_back);
		time_txt = (TextView) findViewById(R.id.time_txt);
		titletext = (TextView) findViewById(R.id.titletext);
		smallPicture = (ImageView) findViewById(R.id.smallPicture);
		name = (TextView) findViewById(R.id.name);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		contractRule = (TextView) findViewById(R.id.contractRule);
		rule = (CheckBox) findViewById(R.id.rule);
		tjdoc = (LinearLayout) findViewById(R.id.tjdoc);
		addname = (EditText) findViewById(R.id.addname);
		mobileNo = (EditText) findViewById(R.id.mobileNo);
		switch_time_day = (TextView) findViewById(R.id.switch_time_day);
		switch_time_way = (TextView) findViewById(R.id.switch_time_way);
		switch_time_time = (TextView) findViewById(R.id.switch_time_time);
		more_l = (LinearLayout) findViewById(R.id.more_l);
		reset = (TextView) findViewById(R.id.reset);
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		txt_rule = (TextView) findViewById(R.id.txt_rule);
		sq = (ImageView) findViewById(R.id.sq);
		sq_v= findViewById(R.id.sq_v);
		time1 = (WheelView) findViewById(R.id.time1);// 月
		time2 = (WheelView) findViewById(R.id.time2);// 日
		time3 = (WheelView) findViewById(R.id.time3);// 时
		time0 = (WheelView) findViewById(R.id.time0);// 年

		btn_yz = (TextView) findViewById(R.id.btn_yz);

		hos_switch = (LinearLayout) findViewById(R.id.hos_switch);
		hosname = (TextView) findViewById(R.id.hosname);
		hosaddress = (TextView) findViewById(R.id.hosaddress);

		switch_doctor = (TextView) findViewById(R.id.switch_doctor);
		switch_job = (TextView) findViewById(R.id.switch_job);
		// The agreement box starts checked; the dialog's yes and no buttons set it again.
		rule.setChecked(true);
		// 弹出框 服务协议
		diaservice_news = View.inflate(this, R.layout.dialog_service_news, null);
		del_yes_news_service = (TextView) diaservice_news.findViewById(R.id.del_yes_news_service);
		del_no_news_service = (TextView) diaservice_news.findViewById(R.id.del_no_news_service);
		del_tip_service = (WebView) diaservice_news.findViewById(R.id.del_tip_service);
		dialog_service_news = new Dialog(this, R.style.mydialog);
		dialog_service_news.setContentView(diaservice_news);
		del_yes_news_service.setOnClickListener(this);
		del_no_news_service.setOnClickListener(this);

		rule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}

		});
		 addname.addTextChangedListener(new TextWatcher() {
			 // Holds the latest text from onTextChanged so afterTextChanged can measure it.
			 private CharSequence temp;
			 private int editStart ;
			 private int editEnd ;
			 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			 /**
			 * 编辑框内容改变的时候会执行该方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// The cursor position is captured before trimming, so the caret can be put back
				// after the text is replaced.
				editStart = addname.getSelectionStart();
				editEnd = addname.getSelectionEnd();
			 
				// Caps the contact name at 15 characters by deleting the character just before the
				// cursor. For example, typing a 16th character at the end gives editStart 16, and
				// delete(15, 16) removes it. Calling setText runs this watcher again, but the text
				// is then 15 long, so it does not repeat.
				if (temp.length() > 15) {
				Toast.makeText(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				 s.delete(editStart - 1, editEnd);
				 int tempSelection = editStart;
				 addname.setText(s);
				addname.setSelection(tempSelection);
				 }
			 }
			});

	}

	@Override
	protected void initView() {
		titletext.setText("预约信息");
		reset.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		btn_yz.setOnClickListener(this);
		sq.setOnClickListener(this);
		sq_v.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		txt_rule.setOnClickListener(this);
		switch_time_day.setOnClickListener(this);
		switch_time_time.setOnClickListener(this);
		switch_time_way.setOnClickListener(this);
		switch_job.setOnClickListener(this);
		hos_switch.setOnClickListener(this);
		// The same serviceWay check decides whether a doctor is required in btn_yz and whether the
		// doctor list is fetched after the hospital list.
		if ("0".equals(serviceWay)) {
			tjdoc.setVisibility(View.VISIBLE);
		} else {
			tjdoc.setVisibility(View.GONE);
		}
		// The agreement HTML is loaded with an about:blank base; when the product has none, the
		// WebView stays empty.
		if (product.getAgreement() != null) {
			WebSettings webSettings = del_tip_service.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			del_tip_service.loadDataWithBaseURL("about:blank", product.getAgreement(), "text/html",
					"utf-8", null);
		}
		name.setText(product.getName());
		totalPrice.setText("￥" + product.getTotalPrice());
		// The rule text is rendered as HTML; a null rule shows as an empty string.
		if (product.getRule() != null)
			contractRule.setText(Html.fromHtml(product.getRule()));
		else
			contractRule.setText("");
		name.setText(product.getName());
		// The image path is appended to a fixed base address, and the logo set in options is shown
		// while loading, for an empty path or on failure.
		asyncloadImage(smallPicture, "http://www.healthshop.example/" + product.getSmallPicture());
		// 设置wheelview 关联自己的修改adapter
		time1.setType(1);
		time2.setType(2);
		time3.setType(3);
		time0.setType(4);

		// Must run before addmr or addtime, because both copy the time list into daytime.
		settime();

	}

	public void settime() {
		// Builds labels for the hours 9 to 20: "09:00~10:00", "10:00~11:00", … "20:00~21:00". Only
		// hour 9 gets a leading zero.
		for (int i = 9; i < 21; i++) {
			if (i < 10) {
				time.add("0" + i + ":00~" + (i + 1) + ":00");
			} else {
				time.add(i + ":00" + "~" + (i + 1) + ":00");
			}
		}
	}

	/**
	 * Fills the summary fields with a default time without opening the picker. Type "1" needs a
	 * hospital and continues in addtime1Mr after the download; other types build the local
	 * calendar here.
	 */
	public void addmr() {
		if ("1".equals(product.getProductType())) {
			time_txt.setText("预约时间:");
			if (hos != null) {
				new apiBskyJmHospitalYearTimeListMr().execute(hos.getHospitalId() + "");
			} else {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
			}
		} else {
			time_txt.setText("希望上门时间：");
			// All calendar collections are cleared first, so repeated calls do not pile up
			// duplicate months or days.
			monthandday.clear();
			month.clear();
			monthandday.addAll(DataTime.getMM(0, 6));
			yearandday.clear();
			daytime.clear();
			moday.clear();
			yearandday = DataTime.getyM(0, 6);
			for (int i = 0; i < monthandday.size(); i++) {
				Iterator<Map.Entry<String, String>> iter = monthandday.get(i).entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					// The day is appended under its month. The month is appended only after the
					// scan reaches the last existing entry without a match. For example, month
					// ["3"] with key "4" gives ["3","4"], while key "3" hits the break.
					if (moday.get(key + "") != null) {
						moday.get(key + "").add(val + "");
					} else {
						List<String> day = new ArrayList<String>();
						day.add(val + "");
						moday.put(key + "", day);
					}
					int size = month.size();
					if (size == 0) {
						month.add(key + "");
					} else {
						for (int t = 0; t < size; t++) {
							if (!month.get(t).equals(key + "")) {
								if (t == size - 1) {
									month.add(key + "");
								}
							} else {
								break;
							}
						}
					}
				}
			}

			Iterator<java.util.Map.Entry<String, List<String>>> iter = moday.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, List<String>> entry = iter.next();
				Object key = entry.getKey();
				List<String> val = entry.getValue();
				// Only the key equal to DataTime.getTime(0) gets a trimmed slot list; every other
				// day gets the full time list.
				String keyval = DataTime.getTime(0);
				for (int u = 0; u < val.size(); u++) {
					if (keyval.equals(key + "-" + val.get(u))) {
						List<String> onetime = new ArrayList<String>();
						String str = DataTime.getYYMMDD();
						int t = 0;
						for (int j = 0; j < time.size(); j++) {
							// The first label containing the string from DataTime.getYYMMDD is
							// skipped along with the three labels after it, and the rest are kept.
							// For example, a match at index 2 gives slots from index 6
							// ("15:00~16:00") onward. With no match, the list stays empty.
							if (time.get(j).indexOf(str) != -1) {
								t = 1;
								j = j + 3;
								continue;
							}
							if (t == 1) {
								onetime.add(time.get(j));
							}
						}
						daytime.put(key + "-" + val.get(u), onetime);
					} else {
						daytime.put(key + "-" + val.get(u), time);
					}
				}
			}

			// If the first day has no slots left, it is dropped, and its month is dropped too once
			// it has no days. This assumes month is not empty.
			String str = dayKey(0, 0);
			if (!(daytime.get(str) != null && daytime.get(str).size() > 0)) {
				moday.get(month.get(0)).remove(0);
				if (moday.get(month.get(0)).isEmpty()) {
					month.remove(0);
				}
			}
			String str1 = dayKey(0, 0);
			if (daytime.get(str1) != null && daytime.get(str1).size() > 0) {

			} else {
				ArrayList<String> areas = new ArrayList<String>();
				areas.add("");
			}
			try {
				if ("1".equals(product.getProductType())) {
					String year = yearTime.get(0).getName() + "-"
							+ yearTime.get(0).getMonthtime().get(0).getName() + "-"
							+ yearTime.get(0).getMonthtime().get(0).getDaytime().get(0).getName();
					String time = yearTime.get(0).getMonthtime().get(0).getDaytime().get(0)
							.getKybbJmOpenNumsourceDetailList().get(0).getStartTime()
							+ "-"
							+ yearTime.get(0).getMonthtime().get(0).getDaytime().get(0)
									.getKybbJmOpenNumsourceDetailList().get(0).getEndTime();
					switch_time_day.setText(year);
					switch_time_way.setText("(" + DataTime.getWeek(year) + ")     ");
					switch_time_time.setText(time);
				} else {
					// The date is built as year-month-day from the first remaining day, and the
					// time is that day's first slot. Any empty list throws, and the catch shows
					// the "choose a time slot" toast.
					String year = yearandday.get(month.get(0)) + "-" + month.get(0) + "-"
							+ moday.get(month.get(0)).get(0);
					String time = daytime.get(str1).get(0);
					switch_time_day.setText(year);
					switch_time_way.setText("(" + DataTime.getWeek(year) + ") ");
					switch_time_time.setText(time);
				}
			} catch (Exception e) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请选择时间段", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

	}

	/**
	 * Works like addmr but fills the wheels and opens the picker panel. Type "1" continues in
	 * addtime1 once the tree arrives.
	 */
	public void addtime() {
		if ("1".equals(product.getProductType())) {
			if (hos != null) {
				new apiBskyJmHospitalYearTimeList().execute(hos.getHospitalId() + "");
			} else {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
			}
		} else {
			// The year wheel is hidden in local mode because the year comes from yearandday.
			time0.setVisibility(View.GONE);
			monthandday.clear();
			month.clear();
			monthandday.addAll(DataTime.getMM(0, 6));
			yearandday.clear();
			daytime.clear();
			moday.clear();
			yearandday = DataTime.getyM(0, 6);
			for (int i = 0; i < monthandday.size(); i++) {
				Iterator<Map.Entry<String, String>> iter = monthandday.get(i).entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					if (moday.get(key + "") != null) {
						moday.get(key + "").add(val + "");
					} else {
						List<String> day = new ArrayList<String>();
						day.add(val + "");
						moday.put(key + "", day);
					}
					int size = month.size();
					if (size == 0) {
						month.add(key + "");
					} else {
						for (int t = 0; t < size; t++) {
							if (!month.get(t).equals(key + "")) {
								if (t == size - 1) {
									month.add(key + "");
								}
							} else {
								break;
							}
						}
					}
				}
			}
			Iterator<java.util.Map.Entry<String, List<String>>> iter = moday.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, List<String>> entry = iter.next();
				Object key = entry.getKey();
				List<String> val = entry.getValue();
				String keyval = DataTime.getTime(0);
				for (int u = 0; u < val.size(); u++) {
					if (keyval.equals(key + "-" + val.get(u))) {
						List<String> onetime = new ArrayList<String>();
						String str = DataTime.getYYMMDD();
						int t = 0;
						for (int j = 0; j < time.size(); j++) {
							if (time.get(j).indexOf(str) != -1) {
								t = 1;
								j = j + 3;
								continue;
							} else {
								if (t == 1) {
									onetime.add(time.get(j));
								}
							}
						}
						daytime.put(key + "-" + val.get(u), onetime);
					} else {
						daytime.put(key + "-" + val.get(u), time);
					}
				}
			}
			String str = dayKey(0, 0);
			if (!(daytime.get(str) != null && daytime.get(str).size() > 0)) {
				moday.get(month.get(0)).remove(0);
				if (moday.get(month.get(0)).isEmpty()) {
					month.remove(0);
				}
			}
			// Each wheel is seeded from the first month and the first day. An empty slot list is
			// swapped for a single blank row so time3 still has an adapter.
			setAdap(time1, month, 0);
			setAdap(time2, moday.get(month.get(0)), 0);
			String str1 = dayKey(0, 0);
			if (daytime.get(str1) == null || daytime.get(str1).size() == 0) {
				ArrayList<String> areas = new ArrayList<String>();
				areas.add("");
				setAdap(time3, areas, 0);
			} else {
				setAdap(time3, daytime.get(str1), 0);
			}
			// Opens the picker; ok_btn applies the choice, and reset, sq or sq_v close it without
			// applying.
			more_l.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Points all four wheels at the first branch of yearTime. If any level is empty, the exception
	 * is only logged, and more_l stays hidden because its line is never reached.
	 */
	public void addtime1() {
		try {
			time0.setVisibility(View.VISIBLE);
			setAdap(time0, yearTime, 7);
			setAdap(time1, yearTime.get(0).getMonthtime(), 4);
			setAdap(time2, yearTime.get(0).getMonthtime().get(0).getDaytime(), 5);
			setAdap(time3, yearTime.get(0).getMonthtime().get(0).getDaytime().get(0)
					.getKybbJmOpenNumsourceDetailList(), 6);
			more_l.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addtime1Mr() {
		try {
			try {
				if ("1".equals(product.getProductType())) {
					// The first slot of the first day becomes the default, and its id is stored so
					// a submit without opening the picker still sends the slot that is shown.
					YearTime.Detail slot = yearTime.get(0).getMonthtime().get(0).getDaytime().get(0)
							.getKybbJmOpenNumsourceDetailList().get(0);
					sourcedetailid = slot.getId();
					String year = yearTime.get(0).getName() + "-"
							+ yearTime.get(0).getMonthtime().get(0).getName() + "-"
							+ yearTime.get(0).getMonthtime().get(0).getDaytime().get(0).getName();
					String time = slot.getStartTime() + "-" + slot.getEndTime();
					switch_time_day.setText(year);
					switch_time_way.setText("(" + DataTime.getWeek(year) + ")     ");
					switch_time_time.setText(time);
				} else {
					String year = yearandday.get(month.get(0)) + "-" + month.get(0) + "-"
							+ moday.get(month.get(0)).get(0);
					String time = daytime.get(dayKey(0, 0)).get(0);
					switch_time_day.setText(year);
					switch_time_way.setText("(" + DataTime.getWeek(year) + ") ");
					switch_time_time.setText(time);
				}
			} catch (Exception e) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请选择时间段", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs a fresh adapter on every call and resets the wheel to item 0, which is why lower
	 * wheels return to their first entry when an upper wheel changes. A null list leaves the wheel
	 * unchanged.
	 */
	public <T> void setAdap(WheelView time, List<T> uiadd2, int i) {
		if (uiadd2 != null) {
			ArrayWheelAdapter<T> adapter = new ArrayWheelAdapter<T>(this, uiadd2, i);

			adapter.setTextSize(16);
			adapter.setTextColor(getResources().getColor(R.color.color_9));
			time.setViewAdapter(adapter);
			adapter.setCity(time);
			// 添加change事件
			time.addScrollingListener(this);
			// 设置可见条目数量
			time.setVisibleItems(3);
			time.setCurrentItem(0);
		}
	}

	/**
	 * Highlights the row at position p with color_c and returns rows p-1 and p+1 to color_9, using
	 * the adapter's getHm lookup. The month, day and year wheels also add 月, 日 or 年 to the
	 * selected label, stripping it first so it is never doubled, and remove it from the
	 * neighbours. Each lookup has its own try, so a missing neighbour at either end is only
	 * logged.
	 */
	public void setCo(WheelView time, int p) {
		if (time == time1) {
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(p);
				vt1.setTextColor(getResources().getColor(R.color.color_c));
				vt1.setText(vt1.getText().toString().replaceAll("月", "") + "月");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt2 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p + 1);
				vt2.setTextColor(getResources().getColor(R.color.color_9));
				vt2.setText(vt2.getText().toString().replaceAll("月", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt3 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p - 1);
				vt3.setTextColor(getResources().getColor(R.color.color_9));
				vt3.setText(vt3.getText().toString().replaceAll("月", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (time == time2) {
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(p);
				vt1.setTextColor(getResources().getColor(R.color.color_c));
				vt1.setText(vt1.getText().toString().replaceAll("日", "") + "日");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt2 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p + 1);
				vt2.setTextColor(getResources().getColor(R.color.color_9));
				vt2.setText(vt2.getText().toString().replaceAll("日", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt3 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p - 1);
				vt3.setTextColor(getResources().getColor(R.color.color_9));
				vt3.setText(vt3.getText().toString().replaceAll("日", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (time == time0) {
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(p);
				vt1.setTextColor(getResources().getColor(R.color.color_c));
				vt1.setText(vt1.getText().toString().replaceAll("年", "") + "年");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt2 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p + 1);
				vt2.setTextColor(getResources().getColor(R.color.color_9));
				vt2.setText(vt2.getText().toString().replaceAll("年", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt3 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p - 1);
				vt3.setTextColor(getResources().getColor(R.color.color_9));
				vt3.setText(vt3.getText().toString().replaceAll("年", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(p);
				vt1.setTextColor(getResources().getColor(R.color.color_c));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt2 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p + 1);
				vt2.setTextColor(getResources().getColor(R.color.color_9));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				TextView vt3 = (TextView) ((ArrayWheelAdapter) time.getViewAdapter()).getHm().get(
						p - 1);
				vt3.setTextColor(getResources().getColor(R.color.color_9));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Each wheel rebuilds only the wheel directly below it, using the current items of the
		// wheels above it in the tree.
		if ("1".equals(product.getProductType())) {
			if (wheel == time0) {
				setAdap(time1, yearTime.get(time0.getCurrentItem()).getMonthtime(), 4);
			} else if (wheel == time1) {
				setAdap(time2, yearTime.get(time0.getCurrentItem()).getMonthtime()
						.get(time1.getCurrentItem()).getDaytime(), 5);
			} else if (wheel == time2) {
				setAdap(time3, yearTime.get(time0.getCurrentItem()).getMonthtime()
						.get(time1.getCurrentItem()).getDaytime().get(time2.getCurrentItem())
						.getKybbJmOpenNumsourceDetailList(), 6);
			} else if (wheel == time3) {
			}
			setCo(wheel, wheel.getCurrentItem());
		} else {

			// After time2 is rebuilt it is back at item 0, so time3 is filled with the slots of
			// the first day of the chosen month.
			if (wheel == time1) {
				if (moday.get(month.get(time1.getCurrentItem())).size() > 0) {
					setAdap(time2, moday.get(month.get(time1.getCurrentItem())), 0);
				} else {
					ArrayList<String> cities = new ArrayList<String>();
					cities.add("");
					setAdap(time2, cities, 0);
				}
				// This guard stops dayKey from reading past the end of the month's day list;
				// otherwise a single blank row is shown.
				if (moday.get(month.get(time1.getCurrentItem())).size() > time2.getCurrentItem()) {
					setAdap(time3,
							daytime.get(dayKey(time1.getCurrentItem(), time2.getCurrentItem())), 0);
				} else {
					ArrayList<String> areas = new ArrayList<String>();
					areas.add("");
					setAdap(time3, areas, 0);
				}
			} else if (wheel == time2) {
				if (moday.get(month.get(time1.getCurrentItem())).size() > time2.getCurrentItem()) {
					setAdap(time3,
							daytime.get(dayKey(time1.getCurrentItem(), time2.getCurrentItem())), 0);
				} else {
					ArrayList<String> areas = new ArrayList<String>();
					areas.add("");
					setAdap(time3, areas, 0);
				}
			} else if (wheel == time3) {

			}
			setCo(wheel, wheel.getCurrentItem());
		}
	}

	private void asyncloadImage(ImageView imageView, String uri) {
		// Uses the cache and fallback settings built in findViewById.
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -1 equals Activity.RESULT_OK, so a cancelled picker changes nothing.
		if (requestCode == BSSELECT && resultCode == -1) {
			hos = (Hospital) data.getSerializableExtra("hos");
			hosname.setText(hos.getName());
			hosaddress.setText(hos.getAddress());
			// Doctor and time depend on the hospital, so they are cleared and addmr fills in a new
			// default time for the new hospital.
			doc = null;
			switch_doctor.setText("");
			switch_job.setText("");
			switch_time_day.setText("");
			switch_time_way.setText("");
			switch_time_time.setText("");
			addmr();
		} else if (requestCode == BSSELECTD && resultCode == -1) {
			doc = (Doctor) data.getSerializableExtra("doc");
			switch_doctor.setText(doc.getName());
			switch_job.setText(doc.getJob());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yz:
			// The checks run in this order: hospital, doctor when serviceWay is "0", date, contact
			// name, phone, agreement. The first failure shows a toast and stops the submit.
			if (hos == null) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请选择社区医院", Toast.LENGTH_LONG).show();
				return;
			}
			if ("0".equals(serviceWay)) {
				if (doc == null) {
					Toast.makeText(BsOrderInfoTwoActivity.this, "请选择医生", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if ("".equals(switch_time_day.getText().toString())) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请选择预约时间", Toast.LENGTH_LONG).show();
				return;
			}
			if ("".equals(addname.getText().toString().trim())) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请输入联系人", Toast.LENGTH_LONG).show();
				return;
			}
			if ("".equals(mobileNo.getText().toString().trim())) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请输入联系电话", Toast.LENGTH_LONG).show();
				return;
			}
			if (rule.isChecked() == false) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请勾选同意服务协议", Toast.LENGTH_LONG).show();
				return;
			}

			BskySaveProductOrder bsp = new BskySaveProductOrder();
			if (doc != null)
				bsp.setDoctorId(doc.getDoctorId() + "");
			else
				bsp.setDoctorId("");
			bsp.setHospitalId(hos.getHospitalId() + "");
			bsp.setPeoplename(addname.getText().toString().trim());
			bsp.setPeopletelphone(mobileNo.getText().toString().trim());
			bsp.setProductId(product.getId() + "");
			bsp.setProductordersource("2");
			bsp.setSourcedate(switch_time_day.getText().toString());
			// Local slot labels use "~" and server slots use "-". Converting means both send, for
			// example, "09:00-10:00".
			bsp.setSourcetime(switch_time_time.getText().toString().replaceAll("~", "-"));
			if ("1".equals(product.getProductType())) {
				// The detail id is the one stored with the slot shown in switch_time_time.
				bsp.setSourcedetailid(sourcedetailid);
			} else {
				bsp.setSourcedetailid("");
			}

			bsp.setUseraddressId("");
			// The flag is cleared before the request and set again in onPostExecute or
			// onCancelled, so a second tap while a request is pending only shows the loading
			// dialog again.
			if (falg) {
				falg = false;
				new apiBskySaveProductOrder().execute(bsp);
			} else {
				pDialog.showDalog();
			}

			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_rule:
			dialog_service_news.show();
			break;
		case R.id.hos_switch:
			Intent intent = new Intent(this, BsSelectHospitalActivity.class);
			intent.putExtra("productId", product.getId() + "");
			startActivityForResult(intent, BSSELECT);
			break;
		// Tapping any of the three time views opens the picker.
		case R.id.switch_time_day:
			addtime();

			break;
		case R.id.switch_time_way:
			addtime();

			break;
		case R.id.switch_time_time:
			addtime();
			break;
		// Tapping the name or the job view opens the doctor picker for the chosen hospital;
		// without a hospital, only a toast is shown.
		case R.id.switch_doctor:
			if (hos != null) {
				Intent intent1 = new Intent(this, BsSelectDoctorActivity.class);
				intent1.putExtra("productId", product.getId() + "");
				intent1.putExtra("hospitalId", hos.getHospitalId() + "");
				startActivityForResult(intent1, BSSELECTD);
			} else {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.switch_job:
			if (hos != null) {
				Intent intent1 = new Intent(this, BsSelectDoctorActivity.class);
				intent1.putExtra("productId", product.getId() + "");
				intent1.putExtra("hospitalId", hos.getHospitalId() + "");
				startActivityForResult(intent1, BSSELECTD);
			} else {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ok_btn:
			try {
				// Reads the wheels' current items back through the tree, or through the local
				// calendar, and stores the chosen slot's id for type "1". A blank placeholder row
				// makes the lookup throw, so a toast is shown and the panel stays open.
				if ("1".equals(product.getProductType())) {
					String year = yearTime.get(time0.getCurrentItem()).getName() + "-"
							+ yearTime.get(time0.getCurrentItem()).getMonthtime()
									.get(time1.getCurrentItem()).getName() + "-"
							+ yearTime.get(time0.getCurrentItem()).getMonthtime()
									.get(time1.getCurrentItem()).getDaytime()
									.get(time2.getCurrentItem()).getName();
					YearTime.Detail slot = yearTime.get(time0.getCurrentItem()).getMonthtime()
							.get(time1.getCurrentItem()).getDaytime().get(time2.getCurrentItem())
							.getKybbJmOpenNumsourceDetailList().get(time3.getCurrentItem());
					String time = slot.getStartTime() + "-" + slot.getEndTime();
					switch_time_day.setText(year);
					switch_time_way.setText("(" + DataTime.getWeek(year) + ")     ");
					switch_time_time.setText(time);
					sourcedetailid = slot.getId();
					more_l.setVisibility(View.GONE);
				} else {
					String year = yearandday.get(month.get(time1.getCurrentItem())) + "-"
							+ month.get(time1.getCurrentItem()) + "-"
							+ moday.get(month.get(time1.getCurrentItem())).get(
									time2.getCurrentItem());
					String time = daytime
							.get(dayKey(time1.getCurrentItem(), time2.getCurrentItem())).get(time3.getCurrentItem());
					switch_time_day.setText(year);
					switch_time_way.setText("(" + DataTime.getWeek(year) + ")     ");
					switch_time_time.setText(time);
					more_l.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Toast.makeText(BsOrderInfoTwoActivity.this, "请选择时间段", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			break;
		case R.id.del_yes_news_service:
			dialog_service_news.dismiss();
			// The agreement dialog's yes and no buttons only dismiss it and check or uncheck the
			// box.
			rule.setChecked(true);
			break;
		case R.id.del_no_news_service:
			dialog_service_news.dismiss();
			rule.setChecked(false);
			break;
		case R.id.reset:
			more_l.setVisibility(View.GONE);
			break;
		case R.id.sq:
			more_l.setVisibility(View.GONE);
			break;
		case R.id.sq_v:
			more_l.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 服务产品可用医院
	class apiServiceProductHospitalList extends AsyncTask<String, String, List<Hospital>> {

		/**
		 * Called with longitude, latitude and product id, in that order, from InitLocation.
		 */
		@Override
		protected List<Hospital> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(BsOrderInfoTwoActivity.this);
			List<Hospital> result = null;
			result = sa.apiServiceProductHospitalList(params[0], params[1], params[2]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Each task registers itself, so cancelling the shared dialog cancels the request
			// currently running.
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(BsOrderInfoTwoActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}

						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			// The first hospital becomes the default unless the list is empty or its id is -11,
			// which this code treats as having no hospital.
			if (result != null && !result.isEmpty() && result.get(0).getHospitalId() != -11) {
				hos = result.get(0);
				hosname.setText(hos.getName());
				hosaddress.setText(hos.getAddress());
				addmr();
			}
			// When the doctor request is chained, the dialog stays up and that task dismisses it;
			// otherwise it is dismissed here.
			if ("0".equals(serviceWay) && hos != null) {
				new apiServiceProductDoctorList().execute(hos.getHospitalId() + "", product.getId()
						+ "");
			} else {
				pDialog.missDalog();
			}

		}
	}

	// 服务产品可用医生
	class apiServiceProductDoctorList extends AsyncTask<String, String, List<Doctor>> {

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(BsOrderInfoTwoActivity.this);
			List<Doctor> result = null;
			result = sa.apiServiceProductDoctorList(params[0], params[1]);
			return result;
		}

		/**
		 * The pre-step is empty because this task runs while the hospital task's dialog is still
		 * showing.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			// The first returned doctor becomes the default; an empty list leaves doc unchanged.
			if (result != null && result.size() > 0) {
				doc = result.get(0);
				switch_doctor.setText(doc.getName());
				switch_job.setText(doc.getJob());
			}
			pDialog.missDalog();
		}
	}

	/**
	 * True while no order request is pending; it is read and cleared in the btn_yz branch of
	 * onClick.
	 */
	private boolean falg = true;// 防止重复提交

	// 商品产品下单
	class apiBskySaveProductOrder extends AsyncTask<BskySaveProductOrder, String, ProductOrder> {

		@Override
		protected ProductOrder doInBackground(BskySaveProductOrder... params) {
			ServiceApi sa = new ServiceApi(BsOrderInfoTwoActivity.this);
			ProductOrder result = null;
			result = sa.apiBskySaveProductOrder(params[0]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(BsOrderInfoTwoActivity.this, "正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}

						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(ProductOrder result) {
			falg = true;
			// An error code of "00" means success. A pay type of 8 goes to the service list; any
			// other opens the details screen with the order and the shown date and time. Either
			// way this screen finishes.
			if (result != null && result.getJsonBean() != null
					&& "00".equals(result.getJsonBean().getErrorcode())) {
				if (result.getPopaytype() == 8) {
					Intent intent = new Intent(BsOrderInfoTwoActivity.this,
							MyServiceListviewActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BsOrderInfoTwoActivity.this,
							BsRrDetailsTwoActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("ProductOrder", result);
					bd.putString("what", switch_time_day.getText() + " " + switch_time_time.getText());
					intent.putExtras(bd);
					startActivity(intent);
				}
				finish();
			} else if (result != null && result.getJsonBean() != null
					&& !"00".equals(result.getJsonBean().getErrorcode())) {
				Toast.makeText(BsOrderInfoTwoActivity.this,
						result.getJsonBean().getMsg(BsOrderInfoTwoActivity.this), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(BsOrderInfoTwoActivity.this, "操作失败", Toast.LENGTH_LONG).show();
			}
			pDialog.missDalog();
		}

		@Override
		protected void onCancelled() {
			// Re-enables submitting when the loading dialog's cancel listener stops the request.
			falg = true;
		}
	}

	// 得到服务产品可用年份 列表
	class apiBskyJmHospitalYearTimeList extends AsyncTask<String, String, List<YearTime>> {

		/**
		 * Launched from addtime for type "1"; on success it opens the picker through addtime1.
		 */
		@Override
		protected List<YearTime> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(BsOrderInfoTwoActivity.this);
			List<YearTime> result = null;
			result = sa.apiBskyJmHospitalYearTimeList(params[0]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(BsOrderInfoTwoActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}

						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<YearTime> result) {
			// Accepted only when the first entry's id is not "-11" and its error code is "00". A
			// "-11" entry with another code shows the server's message, and any other combination
			// only closes the dialog.
			if (result != null && !"-11".equals(result.get(0).getId())
					&& result.get(0).getJsonBean() != null
					&& "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				yearTime = result;
				addtime1();
			} else if (result != null && "-11".equals(result.get(0).getId())
					&& result.get(0).getJsonBean() != null
					&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				Toast.makeText(BsOrderInfoTwoActivity.this,
						result.get(0).getJsonBean().getMsg(BsOrderInfoTwoActivity.this),
						Toast.LENGTH_LONG).show();
			}
			pDialog.missDalog();
		}
	}

	// 得到服务产品可用年份 列表
	class apiBskyJmHospitalYearTimeListMr extends AsyncTask<String, String, List<YearTime>> {

		/**
		 * Same request as the picker version, but on success it calls addtime1Mr, which fills in
		 * the default date and slot without opening the picker.
		 */
		@Override
		protected List<YearTime> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(BsOrderInfoTwoActivity.this);
			List<YearTime> result = null;
			result = sa.apiBskyJmHospitalYearTimeList(params[0]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(BsOrderInfoTwoActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}

						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<YearTime> result) {
			// Uses the same acceptance rules as the picker version; only the method called on
			// success differs.
			if (result != null && !"-11".equals(result.get(0).getId())
					&& result.get(0).getJsonBean() != null
					&& "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				yearTime = result;
				addtime1Mr();
			} else if (result != null && "-11".equals(result.get(0).getId())
					&& result.get(0).getJsonBean() != null
					&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				Toast.makeText(BsOrderInfoTwoActivity.this,
						result.get(0).getJsonBean().getMsg(BsOrderInfoTwoActivity.this),
						Toast.LENGTH_LONG).show();
			}
			pDialog.missDalog();
		}
	}
}
