/*
 * Lists a logged-in user's fee items for one medical card at one hospital, lets the user tick
 * items into a running total, and sends the ticked items to PayResultActivity as an OrderBean. On
 * create it reads the stored user and card data, then opens login (request 201), asks for
 * verification, or prepares the hospital. Fees are loaded by UpdateAsyn only once a medicare
 * number sits in option_jz, normally after JZXActivity returns a card (request 200). The three
 * AsyncTask classes share one lazily created LoadingView and record themselves in loadTask, so its
 * cancel handler stops the task that is running. RecipeAdapter reports each tick through
 * OnSumChange, which keeps the total in the field i; the fee list sits inside a pull-to-refresh
 * scroll view, so its height is recomputed by hand after each load, expand and collapse.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.RecipeAdapter;
import com.renroto.yonhu.adapter.RecipeAdapter.OnReFreshListener;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.HospitalFee;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.IDCardUtil;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.Dialog_Zhunshiming;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.LoadingView.OnCancelListener;
import com.renroto.yonhu.view.RefreshScroll.PullToRefreshBase;
import com.renroto.yonhu.view.RefreshScroll.PullToRefreshBase.OnRefreshListener;
import com.renroto.yonhu.view.RefreshScroll.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyPayActivity extends BaseActivity implements
		OnClickListener, OnGroupClickListener, OnChildClickListener,
		OnItemClickListener, OnReFreshListener, OnGroupExpandListener, OnGroupCollapseListener {
	private RecipeAdapter adapter;
	private TextView titletext;
	private ImageView back;
	private ScrollView scrollView;
	private Button jiesuan;
	private ExpandableListView refreshableView;
	private List<HospitalFee> listHF;
	private HashMap<Integer, List<HospitalFee>> hospitals;
	private TextView hospital;
	private LinearLayout empty, empty2;
	private List<Hospital> hospitalList;
	private ArrayAdapter hopitalAdapter;
	private Dialog dialog;
	private View dialog_list;
	private ListView lv_hospital;
	private LinearLayout select_hospital, foot;
	/**
	 * Id of the selected hospital as text; empty until an entry extra, a picked hospital or a
	 * returned card sets it, and sent as the second argument of every fee load.
	 */
	private String hospitaled = "";
	private TextView total_money, option_jz;
	private LinearLayout linear;
	private LoadingView loadDialog;
	/**
	 * The task whose onPreExecute ran last; the shared LoadingView's cancel handler cancels
	 * whatever this points to.
	 */
	private AsyncTask<?, ?, ?> loadTask;
	private PullToRefreshScrollView mPullScrollView;
	private ScrollView mScrollView;
	/**
	 * Formats the pull-to-refresh last-updated label, so a refresh at 14:05 on 3 March shows 03-03
	 * 14:05.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private View view;
	private String cardId, userId, bindFlags, hospitalName;
	/**
	 * Hospital id from the starting intent, or -1 when the caller fixed none; any other value
	 * locks the hospital picker and is passed on to JZXActivity.
	 */
	private int receiveId;
	private Dialog_Zhunshiming zhunshiming;
	private String patientName, age, city_id;
	private String isOpenAlipay;
	/**
	 * Card returned by JZXActivity; null until request 200 comes back with RESULT_OK.
	 */
	private UserCardsInfo jz;

	/**
	 * The inflated activity_mypay2 view must exist before findViewById runs, because most widgets
	 * are looked up inside it, and getDt must run before initView, which branches on the user,
	 * card and hospital values it loads.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_mypayoutner);
		zhunshiming = new Dialog_Zhunshiming(this);
		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.outner);
		mPullScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Without a user id the pull ends and the login screen opens through hd; with a
				// user but no card id the list is hidden and the Dialog_Zhunshiming dialog is
				// shown instead of loading.
				if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId)) {
					if (TextUtils.isEmpty(userId)) {
						mPullScrollView.onPullDownRefreshComplete();
						hd.sendEmptyMessage(1);
					} else if (!TextUtils.isEmpty(userId)
							&& TextUtils.isEmpty(cardId)) {
						((TextView) findViewById(R.id.no_net))
								.setHint("为防止您的隐私泄露，请先进行准实名认证!");
						empty.setVisibility(View.VISIBLE);
						empty2.setVisibility(View.VISIBLE);
						refreshableView.setVisibility(View.GONE);
						mPullScrollView.onPullDownRefreshComplete();
						zhunshiming.showDalog();
					}
				} else {
					loadDialog.setShow(false);
					// A real refresh drops every tick and resets the running total to zero, so the
					// reloaded list starts unselected; the label here shows a bare 0 without the 元
					// suffix.
					adapter.clearSelected();
					total_money.setText(""+(i = 0));
					// Fees are requested only once a medicare number has been chosen; otherwise
					// nothing loads and the refresh indicator is not completed on this path.
					if (!"".equals(option_jz.getText().toString())) {
						new UpdateAsyn().execute(userId, hospitaled + "",
								option_jz.getText().toString());
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		// The page content is inflated separately and added as the only child of the
		// pull-to-refresh ScrollView, with fill-viewport so short content still stretches to full
		// height.
		view = View.inflate(this, R.layout.activity_mypay2, null);
		linear = (LinearLayout) view.findViewById(R.id.linear);
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setFillViewport(true);
		mScrollView.addView(view);
		setLastUpdateTime();
		getDt();
		findViewById();
		initView();
		// The settle button stays greyed and disabled until UpdateAsyn returns at least one fee.
		jiesuan.setBackgroundResource(R.drawable.btn_go_h);
		jiesuan.setEnabled(false);
	}

	/**
	 * Reloads login and card state from the user store of Dao and the caller's hospital extras; it
	 * runs again after login returns, so the fields reflect the new session.
	 */
	private void getDt() {
		bindFlags = Dao.getInstance("user").getData(this, "bindFlag");
		cardId = Dao.getInstance("user").getData(this, "cardId");
		userId = Dao.getInstance("user").getData(this, "userId");
		patientName = Dao.getInstance("user").getData(this, "patientName");
		age = Dao.getInstance("user").getData(this, "age");
		receiveId = getIntent().getIntExtra("hospitalId", -1);
		hospitalName = getIntent().getStringExtra("hospitalName");
		city_id = getIntent().getStringExtra("city_id");
	}

	@Override
	public void onGroupCollapse(int arg0) {
		setListViewHeightBasedOnChildren(refreshableView);
	}

	@Override
	protected void findViewById() {
		foot = (LinearLayout) findViewById(R.id.foot);
		titletext = (TextView) findViewById(R.id.titletext);
		back = (ImageView) findViewById(R.id.btn_back);
		select_hospital = (LinearLayout) view
				.findViewById(R.id.select_hospital);
		patientNameTV =  (TextView) view.findViewById(R.id.patientName);
		ageTV = (TextView) view.findViewById(R.id.age);
		total_money = (TextView) findViewById(R.id.total_money);
		hospital = (TextView) view.findViewById(R.id.hospital_name);
		jiesuan = (Button) findViewById(R.id.jiesuan);
		dialog_list = View.inflate(this, R.layout.mypay_hospital_dialog, null);
		lv_hospital = (ListView) dialog_list.findViewById(R.id.select_hospital);
		refreshableView = (ExpandableListView) view.findViewById(R.id.refreshable_view);
		empty = (LinearLayout) view.findViewById(R.id.empty);
		empty2 = (LinearLayout) view.findViewById(R.id.empty2);
		option_jz = (TextView) findViewById(R.id.option_jz);

	}


	@Override
	protected void initView() {
		// On the first call from onCreate jz is still null, so option_jz starts empty and no fee
		// load below starts until a card is picked.
		if (jz!=null) {
			option_jz.setText(jz.getMedicareno());
		}
		option_jz.setOnClickListener(this) ;
		titletext.setText("我的缴费");
		back.setOnClickListener(this);
		jiesuan.setOnClickListener(this);
		select_hospital.setOnClickListener(this);
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(dialog_list);

		listHF = new ArrayList<HospitalFee>();
		// RecipeAdapter gets this activity as its listener, so each tick or untick calls
		// OnSumChange.
		adapter = new RecipeAdapter(this, listHF, this);
		refreshableView.setAdapter(adapter);
		refreshableView.setOnGroupClickListener(this);
		refreshableView.setOnChildClickListener(this);
		refreshableView.setOnGroupExpandListener(this);
		refreshableView.setOnGroupCollapseListener(this);

		lv_hospital.setOnItemClickListener(this);
		hospitals = new HashMap<Integer, List<HospitalFee>>();
		hospitalList = new ArrayList<Hospital>();
		// Hospitals appear with their toString text in the item_daozhen row; the picker dialog
		// shows this list, which UpdateAsyn2 fills.
		hopitalAdapter = new ArrayAdapter<Hospital>(this,
				R.layout.item_daozhen, R.id.daozhen, hospitalList);
		lv_hospital.setAdapter(hopitalAdapter);

		// Login opens only when both ids are empty; a user id without a card id shows the
		// verification prompt instead.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId)) {
			if (TextUtils.isEmpty(userId)) {
				if (TextUtils.isEmpty(cardId)) {
					hd.sendEmptyMessage(1);
				}
			} else if (!TextUtils.isEmpty(userId)
					&& TextUtils.isEmpty(cardId)) {
				loadDialog.setShow(true);
				((TextView) findViewById(R.id.no_net))
						.setHint("为防止您的隐私泄露，请先进行准实名认证!");
				empty.setVisibility(View.VISIBLE);
				empty2.setVisibility(View.VISIBLE);
				refreshableView.setVisibility(View.GONE);
				zhunshiming.showDalog();
			}
		} else {
			// With a hospital fixed by the caller its name is shown and its id becomes hospitaled;
			// without one, an offline device gets the no-network hint, and otherwise only the
			// loading dialog is shown.
			if (-1 != receiveId) {
				hospital.setText(hospitalName);
				hospitaled = "" + receiveId;
				if (!"".equals(option_jz.getText().toString())) {
					new UpdateAsyn().execute(userId, hospitaled + "",
							option_jz.getText().toString());
				}
			} else if (!NetUtils.hasNetwork(this)) {
				((TextView) findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
				empty.setVisibility(View.VISIBLE);
				mPullScrollView.onPullDownRefreshComplete();
			} else {
				loadDialog.setShow(true);
			}
			// empty2 is hidden only when the stored bindFlag is exactly "1".
			if ("1".equals(bindFlags)) {
				empty2.setVisibility(View.GONE);
			} else {
				empty2.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.option_jz:
			// Request code 200 brings the chosen card back to onActivityResult; with a fixed
			// hospital the card list also receives its id, name and a validateTypeFlg of "0".
			Intent intent2 = new Intent(this, JZXActivity.class);
			// 医保就诊卡：同一就诊人的几张卡到 JZTwo 里选；入口定下了医院时只看该院的卡
			intent2.putExtra("ismedicalcard", "1");
			if (-1 != receiveId) {
				intent2.putExtra("hospitalId", receiveId + "");
				intent2.putExtra("hospitalname", hospitalName);
				intent2.putExtra("validateTypeFlg", "0");
			}
			startActivityForResult(intent2, 200);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.select_hospital:
			// The picker opens only after hospitals are loaded and when the caller fixed no
			// hospital.
			if (hospitalList.size() > 0) {
				if (receiveId == -1) {
					dialog.show();
				}
			}
			break;
		case R.id.jiesuan:
			// adapter.ids holds the ids of the ticked items; with none ticked only a toast is
			// shown.
			if (adapter.ids.size() == 0) {
				Toast.makeText(this, "至少勾选一项！", Toast.LENGTH_SHORT).show();
			} else {
				StringBuilder sb = new StringBuilder();
				for (String i : adapter.ids) {
					sb.append(i).append(",");
				}
				// Joining with a trailing comma and cutting at the last one turns ids a and b into
				// "a,b," and then "a,b".
				int index = sb.lastIndexOf(",");
				String idsStr = sb.substring(0, index).toString();
				OrderBean ob = new OrderBean();
				ob.setObjectId(idsStr);
				// The price is the running sum i at two decimals, so 12.5 becomes 12.50; the order
				// goes out with type "5" and state "0", and this screen closes.
				ob.setPoAllPrice("" + df.format(i));
				ob.setPoType("5");
				ob.setPoState("0");
				ob.setUserId(userId);
				ob.setHospitalId("" + hospitaled);
				ob.setIsOpenAlipay(isOpenAlipay);
				ob.setMedicareNO(option_jz.getText().toString());
				Dao.getInstance("user").getData(this, "bindFlag");
				Dao.getInstance("user").getData(this, "visitCardNum");
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("ob", ob);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only clicks from the hospital picker are handled; the chosen hospital's id and alipay
		// flag replace the current ones and the ticks are cleared before fees reload.
		if (arg0.getAdapter().equals(hopitalAdapter)) {
			String hospitalName = hospitalList.get(arg2).getName();
			hospitaled = "" + hospitalList.get(arg2).getHospitalId();
			isOpenAlipay = hospitalList.get(arg2).getIsopenalipay();
			hospital.setText(hospitalName);
			adapter.clearSelected();
			loadDialog.setShow(true);
			if (!"".equals(option_jz.getText().toString())) {
			new UpdateAsyn().execute(userId, hospitaled + "",
					option_jz.getText().toString());
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Message 1 opens LoginTwoActivity with request code 201, which onActivityResult handles.
	 */
	private Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(MyPayActivity.this,
						LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				// After login the stored ids are read again; if the card id is still empty the
				// screen closes, otherwise fees load for a fixed hospital or the no-network hint
				// appears when offline.
				getDt();
				if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId)) {
					if (TextUtils.isEmpty(cardId)) {
						finish();
					} else if (!TextUtils.isEmpty(userId)
							&& TextUtils.isEmpty(cardId)) {
						((TextView) findViewById(R.id.no_net))
								.setHint("为防止您的隐私泄露，请先进行准实名认证!");
						empty.setVisibility(View.VISIBLE);
						refreshableView.setVisibility(View.GONE);
						zhunshiming.showDalog();
					}
				} else {
					loadDialog.setShow(true);
					if (-1 != receiveId) {
						hospital.setText(hospitalName);
						hospitaled = receiveId + "";
						if (!"".equals(option_jz.getText().toString())) {
							new UpdateAsyn().execute(userId, hospitaled + "",
									option_jz.getText().toString());
						}
					} else {
						if (!NetUtils.hasNetwork(this)) {
							((TextView) findViewById(R.id.no_net))
									.setHint("当前网络不可用，请检查网络设置!");
							empty.setVisibility(View.VISIBLE);
							refreshableView.setVisibility(View.GONE);
							mPullScrollView.onPullDownRefreshComplete();
						}

					}
				}
				break;
			case Activity.RESULT_CANCELED:
				break;
			default:
				break;
			}
		}else if (requestCode == 200) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				
				// Request 200 returns the chosen card from JZXActivity. The card supplies the
				// medicare number, patient name, age and hospital, and then fees are reloaded for
				// it, with the previous card's checked items and total cleared.
				jz = (UserCardsInfo) data.getSerializableExtra("jz");
				option_jz.setText(jz.getMedicareno());
				patientNameTV.setText(jz.getPatientname());
								// The age shown is derived by IDCardUtil from the card's ID
								// number.
								ageTV.setText(""+IDCardUtil.getAge(jz.getPatientidcardno()));
				hospitaled = jz.getHospitalId();
				hospital.setText(jz.getHospitalname());
				adapter.clearSelected();
				OnSumChange(-1.00, false);
				new UpdateAsyn().execute(userId, hospitaled + "",
						option_jz.getText().toString());
				break;
			case Activity.RESULT_CANCELED:
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,
			int arg3, long arg4) {
		// Tapping a child collapses its group; the return value is true when the group was
		// expanded, which marks the click as handled.
		return refreshableView.collapseGroup(arg2);
	}

	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
			long arg3) {
		// Returning false leaves the default expand and collapse behaviour to the list.
		return false;
	}

	/**
	 * Running total of the ticked fees, changed through OnSumChange and the reset on
	 * pull-to-refresh, and used as the order price.
	 */
	private double i = 0;
	private DecimalFormat df = new DecimalFormat("0.00");
	private TextView patientNameTV;

	private TextView ageTV;

	@Override
	public void OnSumChange(double money, boolean b) {
		// -1 is a reset signal that drops the total to zero and shows 0.0元. Otherwise b true adds
		// and false subtracts: ticking 12.5 then 3 shows 15.50元, and unticking the 3 shows 12.50元.
		if (-1d == money) {
			total_money.setText(0.0 + "元");
			i = 0;
		} else {

			if (b) {
				i = i + money;
			} else {
				i = i - money;
			}
			total_money.setText(df.format(i) + "元");
		}

	}

	/**
	 * A list inside a ScrollView cannot size itself, so its height is set to the sum of every
	 * visible row's measured height plus dividers. The ListAdapter from getAdapter is the
	 * flattened view, counting groups and the children of expanded groups; three rows of 100 px
	 * with a 2 px divider give 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ExpandableListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time yields an empty label instead of the epoch date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Loads the fee items through ServiceApi.apiHospitalFee with user id, hospital id and medicare
	 * number, in that argument order.
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<HospitalFee>> {

		@Override
		protected List<HospitalFee> doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(MyPayActivity.this);
			return sa.apiHospitalFee(arg0[0], arg0[1], arg0[2]);
		}

		@Override
		protected void onPreExecute() {
			// Set before the dialog is shown so that a cancel reaches this task.
			loadTask = this;
			// The first task to run creates the shared LoadingView. Its message then stays for every
			// later task of any kind; its cancel handler cancels the task that is running.
			if (loadDialog == null) {
				loadDialog = new LoadingView(MyPayActivity.this, "正在获取数据,请稍等 …",
						new OnCancelListener() {

							@Override
							public void onCancel() {
								loadTask.cancel(true);
								if (!NetUtils.hasNetwork(MyPayActivity.this)) {
									((TextView) findViewById(R.id.no_net))
											.setHint("当前网络不可用，请检查网络设置!");
									empty.setVisibility(View.VISIBLE);
									refreshableView.setVisibility(View.GONE);
									mPullScrollView.onPullDownRefreshComplete();
								}
							}
						});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<HospitalFee> result) {
			// A non-empty result replaces the contents of listHF in place, so the adapter sharing
			// that list sees the new items.
			if (result != null && result.size() > 0) {
				listHF.clear();
				listHF.addAll(result);
				int i = listHF.size();
				for (int j = 0; j < i; j++) {
					// Each group index of the new list is collapsed so the list reopens folded and
					// the height computed below matches it.
					refreshableView.collapseGroup(j);
				}
				adapter.notifyDataSetChanged();
				empty.setVisibility(View.GONE);
				refreshableView.setVisibility(View.VISIBLE);
				setListViewHeightBasedOnChildren(refreshableView);
				jiesuan.setBackgroundResource(R.drawable.btn_go);
				jiesuan.setEnabled(true);
			} else {
				// A null or empty result hides the list and disables settling; the no-network hint
				// is set only when the device is offline.
				if (!NetUtils.hasNetwork(MyPayActivity.this)) {
					((TextView) findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
				}
				empty.setVisibility(View.VISIBLE);
				refreshableView.setVisibility(View.GONE);
				jiesuan.setBackgroundResource(R.drawable.btn_go_h);
				jiesuan.setEnabled(false);
			}
			// Whatever the result, the loader closes, the update time is stamped and the pull
			// indicator ends.
			loadDialog.missDalog();
			setLastUpdateTime();
			mPullScrollView.onPullDownRefreshComplete();
		}
	}

	/**
	 * Searches hospitals with four caller arguments and fixed filters, then makes the first
	 * hospital current and loads its fees.
	 */
	class UpdateAsyn2 extends AsyncTask<String, String, List<Hospital>> {

		@Override
		protected List<Hospital> doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(MyPayActivity.this);
			return sa.apiHospitalListSearch(arg0[0], arg0[1], arg0[2], arg0[3],
					"0", "0", "3", "0", "0", "", "", null, null, null, "");
		}

		@Override
		protected void onPreExecute() {
			loadTask = this;
			if (loadDialog == null) {
				loadDialog = new LoadingView(MyPayActivity.this,
						"正在发送请求，请稍等 …", new OnCancelListener() {

							@Override
							public void onCancel() {
								loadTask.cancel(true);
								if (!NetUtils.hasNetwork(MyPayActivity.this)) {
									((TextView) findViewById(R.id.no_net))
											.setHint("当前网络不可用，请检查网络设置!");
									empty.setVisibility(View.VISIBLE);
									refreshableView.setVisibility(View.GONE);
									mPullScrollView.onPullDownRefreshComplete();
								}
							}
						});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			loadDialog.missDalog();
			if (result != null) {
				hospitalList.clear();
				hospitalList.addAll(result);
				// move the hospital with id 54 to the top of the list
				for (int i = 0; i < hospitalList.size(); i++) {
					// Inserting at 0 shifts the original one place right, so removing i + 1 drops
					// the old copy: with the match at 3, the list gains it at 0 and loses it at 4.
					if (54 == hospitalList.get(i).getHospitalId()) {
						hospitalList.add(0, hospitalList.get(i));
						hospitalList.remove(i + 1);
						break;
					}
				}
				// The first hospital after reordering becomes current, and its fees load only when
				// a medicare number is set.
				hospital.setText(hospitalList.get(0).getName());
				hospitaled = hospitalList.get(0).getHospitalId() + "";
				loadDialog.setShow(true);
				if (!"".equals(option_jz.getText().toString())) {
				new UpdateAsyn().execute(userId, hospitaled + "",
						option_jz.getText().toString().toString());
				}
			} else {
				// A null result hides the footer and reports with a toast that no data could be
				// fetched.
				foot.setVisibility(View.GONE);
				Toast.makeText(MyPayActivity.this, "无法获取相关数据！",
						Toast.LENGTH_SHORT).show();
			}
			// The picker adapter is refreshed in both cases.
			hopitalAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Requests a pre-settlement with eight arguments, then opens PayResultActivity with an order
	 * built from the ticked items the same way the settle button does.
	 */
	class PreSettlement extends AsyncTask<String, String, JsonBean>{

		@Override
		protected JsonBean doInBackground(String... arg0) {
			ServiceApi sa = new ServiceApi(MyPayActivity.this);
			return sa.apiPreSettlement(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4],arg0[5],arg0[6],arg0[7]);
		}
		
		@Override
		protected void onPreExecute() {
			loadTask = this;
			if (loadDialog == null) {
				loadDialog = new LoadingView(MyPayActivity.this, "正在进行预结算,请稍等 …",
						new OnCancelListener() {

							@Override
							public void onCancel() {
								loadTask.cancel(true);
								if (!NetUtils.hasNetwork(MyPayActivity.this)) {
									((TextView) findViewById(R.id.no_net))
											.setHint("当前网络不可用，请检查网络设置!");
									empty.setVisibility(View.VISIBLE);
									refreshableView.setVisibility(View.GONE);
									mPullScrollView.onPullDownRefreshComplete();
								}
							}
						});
			}
			loadDialog.showDalog();
		}
		
		@Override
		protected void onPostExecute(JsonBean result) {
			Intent intent = new Intent(MyPayActivity.this, PayResultActivity.class);
			StringBuilder sb = new StringBuilder();
			for (String i : adapter.ids) {
				sb.append(i).append(",");
			}
			int index = sb.lastIndexOf(",");
			String idsStr = sb.substring(0, index).toString();
			HospitalFee he = adapter.group.get(0);
			OrderBean ob = new OrderBean();
			ob.setObjectId(idsStr);
			ob.setPoAllPrice("" + df.format(i));
			ob.setPoType("5");
			ob.setPoState("0");
			ob.setUserId(userId);
			ob.setHospitalId("" + hospitaled);
			ob.setIsOpenAlipay(isOpenAlipay);
			// Error code "00" copies the over, pay and cash amounts into the order; any other code
			// shows the server message, but the order is still sent without those amounts.
			if ("00".equals(result.getErrorcode())) {
				ob.setOverMoney("" + result.getPreSettleResult().getOverMoney());
				ob.setPayMoney("" + Double.valueOf(result.getPreSettleResult().getPayMoney()));
				ob.setCashMoney(result.getPreSettleResult().getCashMoney());
			} else {
				Toast.makeText(MyPayActivity.this,
						result.getMsg(MyPayActivity.this), Toast.LENGTH_LONG)
						.show();
			}
			intent.putExtra("ob", ob);
			startActivity(intent);
			finish();
			// The loader is dismissed after finish is requested, since finish does not destroy the
			// activity at once.
			loadDialog.missDalog();
		}
	}

	@Override
	public void onGroupExpand(int arg0) {
		// Expanding adds child rows, so the list height is recomputed just as on collapse.
		setListViewHeightBasedOnChildren(refreshableView);
	}
	@Override
	public void onBackPressed() {
		// Only defers to the default back behaviour, which finishes the screen.
		super.onBackPressed();
		
	}
}
