/*
 * Shows a booking form for the product passed in the "product" intent extra, with its name, price,
 * rule text and image, and submits an order for it. A background task fetches an address through
 * ServiceApi, and the user can also pick one in MyAddrrActivity. The user picks a month, a day and
 * an hourly slot on three linked wheels. settime builds the twelve hourly slots first, and addmr
 * then builds the month, day and slot tables and writes a default time into switch_time. addtime
 * rebuilds those tables and binds them to the wheels each time the time panel opens, and btn_yz
 * splits the switch_time text into the order's date and time. Both background tasks share
 * runningTask and pDialog, and falg blocks a second order while one is in flight.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.BskySaveProductOrder;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.UserAddress;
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

/**
 * 预约信息
 * 
 */
public class BsOrderInfoActivity<T> extends BaseActivity implements View.OnClickListener,OnWheelScrollListener {
	private ImageView btn_back,smallPicture;
	private TextView titletext,name,totalPrice,contractRule;
	LoadingView pDialog;
	private AsyncTask<?, ?, ?> runningTask;
	private com.renroto.yonhu.bean.Product product;
	private TextView  addname, mobileNo,address;
	private  ImageView sq;
	private LinearLayout add_addr,look_addr;
	private View sq_v;
	/**
	 * Request code for MyAddrrActivity; it is also sent as the "XZADDR" extra, and
	 * onActivityResult accepts only results carrying it.
	 */
	private final int XZADDR = 1;
	private TextView switch_time;
	private LinearLayout more_l;
	private WheelView time0, time1,time2,time3;
	private TextView reset,ok_btn,btn_yz;
	private CheckBox rule;
	private TextView del_yes_news_service,del_no_news_service,txt_rule;
	private WebView del_tip_service;
	private View diaservice_news;
	/**
	 * Stays null until the address task succeeds or an address comes back from MyAddrrActivity;
	 * btn_yz refuses to submit while it is null.
	 */
	private UserAddress ud = null;
	
	/**
	 * Filled from DataTime.getMM(0, 6); each map's entries pair a month key with a day, and the
	 * builders fold them into month and moday.
	 */
	List<HashMap<String, String>> monthandday=new ArrayList<HashMap<String, String>>();
	/**
	 * Distinct month keys in the order they first appear; time1 shows this list and its index
	 * picks the key for moday and yearandday.
	 */
	private List<String> month = new ArrayList<String>();
	/**
	 * Month key to that month's day list; time2 shows the list for the month selected on time1.
	 */
	HashMap<String, List<String>> moday=new HashMap<String, List<String>>();
	/**
	 * Month-day key to the slot list for that day; every day except the current one maps to the
	 * shared time list itself, not a copy.
	 */
	HashMap<String, List<String>> daytime=new HashMap<String, List<String>>();

	/** daytime's key for day d of month m: the month and the day joined by "-". */
	private String dayKey(int m, int d) {
		// Both indexes must be in range, for month and for that month's day list, or get throws.
		return month.get(m)+"-"+moday.get(month.get(m)).get(d);
	}
	/**
	 * Month key to year from DataTime.getyM; it supplies the year part of the date written into
	 * switch_time.
	 */
	private HashMap<String, String> yearandday = new HashMap<String, String>();

	/** 预约时间数据集合 **/
	private List<String> time = new ArrayList<String>();
	DisplayImageOptions options;
	private Dialog dialog_service_news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsorderinfo);
		// findViewById must run first because initView dereferences the views and product it
		// assigns.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		  options = new DisplayImageOptions.Builder()  
			.cacheInMemory(true)  
			.cacheOnDisk(true)  
			.considerExifParams(true)  
			.bitmapConfig(Bitmap.Config.RGB_565)  
			.showImageForEmptyUri(R.drawable.logo_lolo) 
			.showImageOnFail(R.drawable.logo_lolo) 
			.showStubImage(R.drawable.logo_lolo) 
			.build(); 
		
		// initView reads this object without a null check, so the activity needs the extra to
		// start.
		product = (com.renroto.yonhu.bean.Product) getIntent().getSerializableExtra("product");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		smallPicture= (ImageView) findViewById(R.id.smallPicture);
		name= (TextView) findViewById(R.id.name);
		totalPrice =(TextView) findViewById(R.id.totalPrice);
		contractRule =(TextView) findViewById(R.id.contractRule);
		
		rule  =(CheckBox) findViewById(R.id.rule);
		add_addr =  (LinearLayout) findViewById(R.id.add_addr);
		look_addr = (LinearLayout) findViewById(R.id.look_addr);
		time0= (WheelView) findViewById(R.id.time0);  
		addname =(TextView) findViewById(R.id.addname); 
		mobileNo =(TextView) findViewById(R.id.mobileNo); 
		address =(TextView) findViewById(R.id.address); 
		switch_time= (TextView) findViewById(R.id.switch_time);  
		more_l= (LinearLayout) findViewById(R.id.more_l); 
		reset = (TextView) findViewById(R.id.reset);
		ok_btn = (TextView) findViewById(R.id.ok_btn);
		sq = (ImageView) findViewById(R.id.sq);
		sq_v = findViewById(R.id.sq_v);
		time1= (WheelView) findViewById(R.id.time1);     
		time2= (WheelView) findViewById(R.id.time2);  
		time3= (WheelView) findViewById(R.id.time3);  
		btn_yz = (TextView) findViewById(R.id.btn_yz);
		txt_rule = (TextView) findViewById(R.id.txt_rule);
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
		add_addr.setOnClickListener(this);
		//默认是添加地址状态
		look_addr.setVisibility(View.GONE);
		look_addr.setOnClickListener(this);
		switch_time.setOnClickListener(this);
		txt_rule.setOnClickListener(this);
		
		name.setText(product.getName());
		switch_time.setText("");
		totalPrice.setText("￥"+product.getTotalPrice());
		if (product.getRule()!=null) {
			contractRule.setText(android.text.Html.fromHtml(product.getRule()));
		}else{
			contractRule.setText("");
		}
		name.setText(product.getName());
		// The display options make an empty uri or a failed load show the logo drawable instead.
		asyncloadImage(smallPicture, "http://www.img-host.example/"+product.getSmallPicture());
		
		
		time1.setType(1);
		time2.setType(2);
		time3.setType(3);

		// The agreement dialog is built once here and reused; txt_rule shows it, and its two
		// buttons set the rule checkbox.
		diaservice_news = View.inflate(this, R.layout.dialog_service_news, null);
			
		del_yes_news_service = (TextView)diaservice_news.findViewById(R.id.del_yes_news_service);
		del_no_news_service = (TextView)diaservice_news.findViewById(R.id.del_no_news_service);
		del_tip_service = (WebView)diaservice_news.findViewById(R.id.del_tip_service);
		
		dialog_service_news = new Dialog(this, R.style.mydialog);
		dialog_service_news.setContentView(diaservice_news);
		
		del_yes_news_service.setOnClickListener(this);
		del_no_news_service.setOnClickListener(this);
		
		// Agreement starts accepted; the listener does nothing, so btn_yz reads the box state
		// directly.
		rule.setChecked(true);
		rule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
		    }  
		}); 
		// The WebView is loaded only when an agreement exists; otherwise the dialog opens with an
		// empty page.
		if (product.getAgreement()!=null) {
			WebSettings webSettings = del_tip_service.getSettings(); 
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			del_tip_service.loadDataWithBaseURL("about:blank",product.getAgreement(), "text/html", "utf-8",null);
		}
		
		// settime must run before addmr, which copies or filters the time list into daytime; the
		// address task starts last and does not depend on either.
		settime();
		addmr();
		new apiMrUserAddress().execute();
	}
	/**
	 * apiMrUserAddress获取默认地址
	 */
	class apiMrUserAddress extends AsyncTask<String, String, UserAddress> {

		@Override
		protected UserAddress doInBackground(String... params) {
			// Runs off the main thread; only onPostExecute touches views.
			ServiceApi sa = new ServiceApi(BsOrderInfoActivity.this);
			return sa.apiMrUserAddress();
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// Stored so that the shared pDialog's cancel listener can cancel this task.
			runningTask = this;
			// pDialog is created once and reused by both tasks. Its cancel listener cancels
			// whichever task showed it last.
			if (pDialog == null) {
				pDialog = new LoadingView(BsOrderInfoActivity.this, "正在获取地址列表，请稍等 …",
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
		protected void onPostExecute(UserAddress result) {
			pDialog.missDalog();
			// "00" is the success code: the address fills the look panel and replaces the add
			// panel. Any other code keeps the add panel silently, and a null result or null bean
			// shows a toast.
			if (result != null && result.getJsonBean() != null && "00".equals(result.getJsonBean().getErrorcode())) {
				ud = result;
				addname.setText(ud.getName());
				mobileNo.setText(ud.getMobileNo());
				String str = ud.getProvince()+","+ud.getCity()+","+ud.getArea()+","+ud.getUserLocation()+","+ud.getDetailedAddress();
				address.setText(str);
				add_addr.setVisibility(View.GONE);
				look_addr.setVisibility(View.VISIBLE);
				
			} else if (result != null && result.getJsonBean() != null && !"00".equals(result.getJsonBean().getErrorcode())) {

			} else {
				Toast.makeText(BsOrderInfoActivity.this, "操作失败", Toast.LENGTH_LONG).show();
			}

		}
	}
	
	public void settime(){
		// Builds twelve slots, for hours 9 to 20: i = 9 gives "09:00~10:00" and i = 20 gives
		// "20:00~21:00". It appends, so it must run only once.
		for (int i = 9; i < 21; i++) {
			if (i<10) {
				time.add("0"+i + ":00~"+(i+1)+":00");
			}else{
				time.add(i + ":00~"+(i+1)+":00");	
			}
		}
	}

	/**
	 * Builds the tables at start-up without clearing month or moday first, so it relies on being
	 * called only once; addtime clears them itself.
	 */
	public void addmr(){
		//获取第一次的时候时间的数据集合,获取六个月,当前月开始
		monthandday.clear();
		monthandday.addAll(DataTime.getMM(0, 6));
		yearandday.clear();
		yearandday=DataTime.getyM(0, 6);
		// Every entry of every map is merged: its day is appended to that month's day list,
		// creating the list on the month's first entry.
		for (int i = 0; i < monthandday.size(); i++) {
			
			Iterator<Map.Entry<String, String>> iter = monthandday.get(i).entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				if(moday.get(key+"") != null){
					//已有这个月时，往这个月的天数中添一个
					moday.get(key+"").add(val+"");
				} else {
					//一次进来加一个当前月中的是第几天
					List<String> dal = new ArrayList<String>();
					dal.add(val+"");
					moday.put(key+"",dal);
				}
				//月的数量
				int count = month.size();
				if (count == 0) {
					//第一次添加时间月份，时间中第一个添加
					month.add(key+"");
				}else{
					//当前判断月份是否在之前月的数量中已经存在了，不存在就添加
					for (int i2 = 0; i2 < count; i2++) {
						// The scan stops at the first equal key; a key is added only after every
						// existing month has been compared without a match, so month keeps
						// first-seen order with no duplicates.
						if (!month.get(i2).equals(key+"")) {
							if (i2 == count-1) {
								//一直到最后
								month.add(key+"");
								break;
							}
						}else{
							break;
						}
					}
				}
			}
		}
		Iterator<Map.Entry<String, List<String>>> iter = moday.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<String>> entry = iter.next();
			Object key = entry.getKey();
			List<String> val = entry.getValue();
			// Key for the current date, compared against each month-day pair to find the one day
			// whose slots are filtered.
			String keyval = DataTime.getTime(0);
			for (int i = 0; i < val.size(); i++) {
				if(keyval.equals(key+"-"+val.get(i))){
					//如果当前日期
						List<String> pk = new ArrayList<String>();
						String str = DataTime.getYYMMDD();
						boolean b = false;
						// Slots are kept only after a slot containing str is found. With a match
						// at index 3 ("12:00~13:00"), j becomes 6 and the loop's j++ makes it 7,
						// so indices 3 to 6 are skipped and "16:00~17:00" onward are kept. With no
						// match, pk stays empty.
						for (int j = 0; j < time.size(); j++) {
							if(time.get(j).indexOf(str) != -1){
								//跳过匹配的时段及其后三个时段，之后的时段才加入
								j = j+3;
								b = true;
							}else{
								if(b == true){
									pk.add(time.get(j));
								}
							}
						}
					// daytime is keyed by month and day joined by "-".
					daytime.put(key+"-"+val.get(i), pk);
				}else{
					// Other days share the one time list, so a change to time would reach all of
					// them.
					daytime.put(key+"-"+val.get(i), time);
				}
			}
		}
		String str = dayKey(0,0);
		// If the first day has no slots left, that day is dropped, and so is its month when it was
		// the month's only day; the default then falls to the next day.
		if(daytime.get(str) != null && daytime.get(str).size() != 0){}else{
			moday.get(month.get(0)).remove(0);
			if (moday.get(month.get(0)).isEmpty()) {
				month.remove(0);
			}
		}
		String str1 = dayKey(0,0);
		if(daytime.get(str1) != null && daytime.get(str1).size() != 0){}else{
			ArrayList<String> mm = new ArrayList<String>();
			mm.add("");
		}
		 //设置默认时间
	    try {
	    	// Default text is year-month-day, a space, then the first slot; btn_yz later splits on
	    	// that space. If a lookup throws, switch_time keeps the empty text set in initView.
	    	String data=yearandday.get(month.get(0))+"-"+month.get(0)+"-"+moday.get(month.get(0)).get(0)+" "+ daytime.get(str1)
	    	.get(0);
	    	 switch_time.setText(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs each time switch_time is tapped, so the tables reflect the current date when the panel
	 * opens.
	 */
	public void addtime(){
		time0.setVisibility(View.GONE);
		// month and moday are cleared so repeated openings do not append duplicates; daytime is
		// not cleared but its entries are overwritten key by key.
		moday.clear();
		month.clear();
		
		//获取第一次的时候时间的数据集合,获取六个月,当前月开始
		monthandday.clear();
		monthandday.addAll(DataTime.getMM(0, 6));
		yearandday.clear();
		yearandday=DataTime.getyM(0, 6);
		for (int i = 0; i < monthandday.size(); i++) {
			
			Iterator<Map.Entry<String, String>> iter = monthandday.get(i).entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				if(moday.get(key+"") != null){
					//已有这个月时，往这个月的天数中添一个
					moday.get(key+"").add(val+"");
				} else {
					//一次进来加一个当前月中的是第几天
					List<String> dal = new ArrayList<String>();
					dal.add(val+"");
					moday.put(key+"",dal);
				}
				//月的数量
				int count = month.size();
				if (count == 0) {
					//第一次添加时间月份，时间中第一个添加
					month.add(key+"");
				}else{
					//当前判断月份是否在之前月的数量中已经存在了，不存在就添加
					for (int i2 = 0; i2 < count; i2++) {
						if (!month.get(i2).equals(key+"")) {
							if (i2 == count-1) {
								//一直到最后
								month.add(key+"");
								break;
							}
						}else{
							break;
						}
					}
				}
			}
		}
		Iterator<Map.Entry<String, List<String>>> iter = moday.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<String>> entry = iter.next();
			Object key = entry.getKey();
			List<String> val = entry.getValue();
			String keyval = DataTime.getTime(0);
			for (int i = 0; i < val.size(); i++) {
				if(keyval.equals(key+"-"+val.get(i))){
					//如果当前日期
					List<String> pk = new ArrayList<String>();
					String str = DataTime.getYYMMDD();
					boolean b = false;
					for (int j = 0; j < time.size(); j++) {
						if(time.get(j).indexOf(str) != -1){
							//跳过匹配的时段及其后三个时段，之后的时段才加入
							j = j+3;
							b = true;
						}else{
							if(b == true){
								pk.add(time.get(j));
							}
						}
					}
					daytime.put(key+"-"+val.get(i), pk);
				}else{
					daytime.put(key+"-"+val.get(i), time);
				}
			}
		}

		// Same removal as in addmr: a current day with no slots is dropped before the wheels are
		// bound.
		String str = dayKey(0,0);
		if(daytime.get(str) != null && daytime.get(str).size() != 0){
				
		}else{
			moday.get(month.get(0)).remove(0);
			if (moday.get(month.get(0)).isEmpty()) {
				month.remove(0);
			}
		}
		setAdap(time1, month,0);//绑定月
		setAdap(time2, moday.get(month.get(0)), 0);//绑定日
		String str1 = dayKey(0,0);
		// The slot wheel gets a single blank entry when the first day has no slot list.
		if(daytime.get(str1) != null && daytime.get(str1).size() != 0){
			setAdap(time3, daytime.get(str1),0);//绑定时段
		}else{
			ArrayList<String> mm = new ArrayList<String>();
			mm.add("");
			setAdap(time3, mm,0);//绑定时段
		}
	
	}

	/**
	 * 给滚轮绑定数据
	 */
	public <T>  void setAdap(WheelView time,List<T> items,int selectedIndex){
		// A null list leaves the wheel as it was.
		if (items!=null) {
			ArrayWheelAdapter<T> adapter =new ArrayWheelAdapter<T>(this,items,selectedIndex);
			adapter.setTextSize(16);
			adapter.setTextColor(getResources().getColor(R.color.color_9));
			time.setViewAdapter(adapter);
			
			adapter.setCity(time);
			// This activity is registered as a scroll listener on each bind, so
			// onScrollingFinished receives the wheel's scroll events.
			time.addScrollingListener(this);
			time.setVisibleItems(3);
			// The wheel always restarts at the first item; onScrollingFinished relies on this when
			// it reads time2 right after rebinding it.
			time.setCurrentItem(0);
		} 
	}
	
	/**
	 * 设置选中
	 */
	public void setCo(WheelView time,int position ){
		// Highlights the item at position with color_c and resets the items just after and before
		// it to color_9. For months and days it also strips "月" or "日" before adding it back, so
		// the selected item shows the suffix exactly once. Each update sits in its own try, so a
		// failed lookup, such as the item before the first, does not stop the others.
		if(time == time1){
			try {
				TextView vt = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position);
				vt.setTextColor(getResources().getColor(R.color.color_c));
				vt.setText(vt.getText().toString().replaceAll("月", "")+"月");
			} catch (Exception e) {
				e.printStackTrace();
			}
			//设置之后的
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position+1);
				vt1.setTextColor(getResources().getColor(R.color.color_9));
				vt1.setText(vt1.getText().toString().replaceAll("月", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//设置之前的
			try {
				TextView vt2 = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position-1);
				vt2.setTextColor(getResources().getColor(R.color.color_9));
				vt2.setText(vt2.getText().toString().replaceAll("月", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(time == time2){
			try {
				TextView vt = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position);
				vt.setTextColor(getResources().getColor(R.color.color_c));
				vt.setText(vt.getText().toString().replaceAll("日", "")+"日");
			} catch (Exception e) {
				e.printStackTrace();
			}
			//设置之后的
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position+1);
				vt1.setTextColor(getResources().getColor(R.color.color_9));
				vt1.setText(vt1.getText().toString().replaceAll("日", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//设置之前的
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position-1);
				vt1.setTextColor(getResources().getColor(R.color.color_9));
				vt1.setText(vt1.getText().toString().replaceAll("日", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				TextView vt = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position);
				vt.setTextColor(getResources().getColor(R.color.color_c));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//设置之后的
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position+1);
				vt1.setTextColor(getResources().getColor(R.color.color_9));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//设置之前的
			try {
				TextView vt1 = (TextView) ((ArrayWheelAdapter)time.getViewAdapter()).getHm().get(position-1);
				vt1.setTextColor(getResources().getColor(R.color.color_9));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
	
	/**
	 * Reacts only when scrolling ends, so the day and slot wheels are rebuilt once per gesture,
	 * not on every step.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		//判断滚动
		if (wheel == time1) {
			// A month change rebinds the day wheel to that month's days, or to one blank entry
			// when the list is empty.
			if (moday.get(month.get(time1.getCurrentItem())).size() >0) {
				setAdap(time2, moday.get(month.get(time1.getCurrentItem())),0);
			}else{
				ArrayList<String> cities = new ArrayList<String>();
				cities.add("");
				setAdap(time2, cities,0);
			}
			// time2 was just reset to 0 by setAdap, so this binds the slots of the first day of
			// the new month.
			if (moday.get(month.get(time1.getCurrentItem())).size()>time2.getCurrentItem()) {
				setAdap(time3, daytime.get(dayKey(time1.getCurrentItem(),time2.getCurrentItem())),0);
			}else{
				ArrayList<String> areas = new ArrayList<String>();
				areas.add("");
				setAdap(time3, areas,0);
			}
		} else if (wheel == time2) {
			// A day change rebinds only the slot wheel, for the month and day now selected.
			if (moday.get(month.get(time1.getCurrentItem())).size()>time2.getCurrentItem()) {
				setAdap(time3, daytime.get(dayKey(time1.getCurrentItem(),time2.getCurrentItem())),0);
			}else{
				ArrayList<String> areas = new ArrayList<String>();
				areas.add("");
				setAdap(time3, areas,0);
			}
		} else if (wheel == time3) {
		}
		// Runs for every wheel, including time3, so the selected item is always highlighted.
		setCo(wheel,wheel.getCurrentItem());
	}
	
    private void asyncloadImage(ImageView imageView, String uri) {
        // 图片加载
       ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
	
   //选择地址后返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to the XZADDR request is used, and its Intent must carry a
		// UserAddress under "ud".
		if (requestCode == XZADDR) {
			if (resultCode == RESULT_OK) {
				ud = (UserAddress) data.getSerializableExtra("ud");
				addname.setText(ud.getName());
				mobileNo.setText(ud.getMobileNo());
				String str = ud.getProvince()+","+ud.getCity()+","+ud.getArea()+","+ud.getUserLocation()+","+ud.getDetailedAddress();
				address.setText(str);
				add_addr.setVisibility(View.GONE);
				look_addr.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Set false while an order request is in flight. Further taps only re-show the loading dialog
	 * instead of sending a second order. It is reset in onPostExecute, or in onCancelled.
	 */
	private boolean falg = true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yz:
			// The checks run in order: address, then time, then agreement; the first failure shows
			// a toast and sends nothing.
			if (ud == null) {
				Toast.makeText(this, "请选择地址", Toast.LENGTH_LONG).show();
				return;
			}
			if ("".equals(switch_time.getText().toString())) {
				Toast.makeText(this, "请选择预约时间", Toast.LENGTH_LONG).show();
				return;
			}
			if (!rule.isChecked()) {
				Toast.makeText(this, "请勾选同意服务协议", Toast.LENGTH_LONG).show();
				return;
			}
			BskySaveProductOrder bsp  = new BskySaveProductOrder();
			bsp.setDoctorId("");
			bsp.setHospitalId("");
			bsp.setPeoplename("");
			bsp.setPeopletelphone("");
			// Doctor, hospital and contact fields are sent as empty strings; only the product,
			// source, date, time and address id carry values.
			bsp.setProductId(product.getId()+"");
			bsp.setProductordersource("2");
			// Splits the switch_time text at the space: "2020-05-07 16:00~17:00" gives the date
			// "2020-05-07" and, after "~" is replaced, the time "16:00-17:00".
			String[] time = switch_time.getText().toString().split(" ");
			bsp.setSourcedate(time[0]);
			bsp.setSourcetime(time[1].replaceAll("~", "-"));
			bsp.setUseraddressId(ud.getId());
			// falg is set false before execute, so a second tap while the order is pending only
			// shows the loading dialog again.
			if (falg) {
				falg =false;
				new apiBskySaveProductOrder().execute(bsp);
			}else{
				pDialog.showDalog();
			}
			
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.add_addr:
			// Both address panels open the same picker; the answer arrives in onActivityResult.
			Intent intent1 = new Intent(this,MyAddrrActivity.class);
			intent1.putExtra("XZADDR", XZADDR);
			startActivityForResult(intent1, XZADDR);
			break;
		case R.id.look_addr:
			Intent intent0 = new Intent(this,MyAddrrActivity.class);
			intent0.putExtra("XZADDR", XZADDR);
			startActivityForResult(intent0, XZADDR);
			break;	
		case R.id.switch_time:
			// Rebuilds the tables and binds the wheels before the panel becomes visible.
			addtime();
			more_l.setVisibility(View.VISIBLE);
			break;	
		case R.id.txt_rule:
			dialog_service_news.show();
			break;	
			case R.id.ok_btn:
				//月份，天数，时间
				try {
					// Reads the wheels' current indexes to build the same year-month-day plus slot
					// text as the default. If a lookup throws, for example on an empty slot list
					// behind a blank wheel entry, the panel stays open and the old text is kept.
					String data=yearandday.get(month.get(time1.getCurrentItem()))+"-"+month.get(time1.getCurrentItem())+"-"+moday.get(month.get(time1.getCurrentItem())).get(time2.getCurrentItem())+" "+
				daytime.get(dayKey(time1.getCurrentItem(),time2.getCurrentItem())).get(time3.getCurrentItem());
					 switch_time.setText(data);
					 more_l.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
			case R.id.del_yes_news_service:
				dialog_service_news.dismiss();
				rule.setChecked(true);
				break;
			case R.id.del_no_news_service:
				dialog_service_news.dismiss();
				rule.setChecked(false);
				break;
			// reset, sq and sq_v all just close the panel without changing switch_time.
			case R.id.reset://"重置"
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
	
	class apiBskySaveProductOrder extends AsyncTask<BskySaveProductOrder, String, ProductOrder> {

		@Override
		protected ProductOrder doInBackground(BskySaveProductOrder... params) {
			ServiceApi sa = new ServiceApi(BsOrderInfoActivity.this);
			return sa.apiBskySaveProductOrder(params[0]);
		}

		@Override
		protected void onPreExecute() {
			// Set before the dialog exists so that a cancel from the shared dialog stops this
			// task.
			runningTask = this;
			// The address task runs first from initView and has already created pDialog, so this
			// branch's message is normally not the one shown.
			if (pDialog == null) {
				pDialog = new LoadingView(BsOrderInfoActivity.this, "正在获取列表，请稍等 …",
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
			// Reset before the result is checked, so the user can resubmit after any error.
			falg = true;
			if (result != null && result.getJsonBean() != null && "00".equals(result.getJsonBean().getErrorcode())) {
				// Pay type 8 opens MyServiceListviewActivity. Any other pay type opens
				// BsRrDetailsTwoActivity, with the order and the chosen time text sent as extras.
				// Either way this screen then finishes.
				if (result.getPopaytype()==8) {
					Intent intent = new Intent(BsOrderInfoActivity.this, MyServiceListviewActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(BsOrderInfoActivity.this, BsRrDetailsTwoActivity.class);
					Bundle bd = new Bundle();  
					bd.putSerializable("ProductOrder", result);
					bd.putString("what", switch_time.getText().toString());
					intent.putExtras(bd);
					startActivity(intent);
				}
				finish();
			} else if (result != null && result.getJsonBean() != null && !"00".equals(result.getJsonBean().getErrorcode())) {
				// A non-"00" code shows the server's message; a null result or bean shows a
				// generic failure toast.
				Toast.makeText(BsOrderInfoActivity.this, result.getJsonBean().getMsg(BsOrderInfoActivity.this), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(BsOrderInfoActivity.this, "操作失败", Toast.LENGTH_LONG).show();
			}
			pDialog.missDalog();
		}

		@Override
		protected void onCancelled() {
			falg = true;
		}
	}
}
