/*
 * Shows a searchable, paged list of doctors for online consultation and narrows it by department,
 * specialty, visit date and free text. The filters live in view tags: room holds a department id,
 * zh_order holds a disease id, jz_time holds a y-m-d date and edit_find holds the search text.
 * onRefresh and onLoadMore read all of them into one request. UpdateAsyn and UpdateMore write the
 * results into lp, the list the DoctorAdapter draws. A calendar grid built in initView gets its
 * bookable days from apiSourceDateList. Typed text is matched against a JSON array of past
 * searches that save keeps through Dao.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bussinesscenter.AnyChatNewsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.adapter.TimeTableAdapter;
import com.renroto.yonhu.bean.DataString;
import com.renroto.yonhu.bean.Disease;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.GhTableBean;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.MyGridView;
import com.renroto.yonhu.view.PopMenu;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络问诊->预约医生
 */
public class SelectDoctorZxActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener,
		TextView.OnEditorActionListener, TextWatcher {
	private ListView SearchHistory;
	private LinearLayout SearchHistory_l;

	private EditText edit_find;// 查询
	private ImageView rightimg;
	private ImageView btn_back;
	private TextView titletext;
	private XListView select_doctor;

	/**
	 * Its tag carries the specialty (disease id) filter chosen from the pop menu, not a sort
	 * order; onRefresh sends it as the seventh request parameter.
	 */
	private LinearLayout zh_order;
	/**
	 * Its tag holds the department id returned by SelectRoomZxActivity under request code 200.
	 */
	private LinearLayout room;
	private LinearLayout begood_room;// 擅长
	/**
	 * Its tag holds the chosen visit date as year-month-day, or "" for no date limit.
	 */
	private LinearLayout jz_time;// 就诊时间
	private ImageView jz_time_i;
	private TextView jz_time_t;
	private ImageView begood_room_i;
	private TextView begood_room_t;
	private ImageView room_i;
	private TextView room_t;
	private ImageView zh_order_i;
	private TextView zh_order_t;
	private LinearLayout clearSearchHistory;
	private TextView reset;// 重置
	private LinearLayout n_l;// 时间背景
	private LinearLayout sear_l;
	PopMenu popMenu;
	private View v;
	private View v1;
	private View v11;
	/**
	 * Holds the doctor rows the list adapter draws; UpdateAsyn replaces it and UpdateMore appends
	 * to it, so its size also decides the next page number.
	 */
	private List<Doctor> lp = new ArrayList<Doctor>();
	private List<Disease> BGList = new ArrayList<Disease>();
	private SimpleAdapter mysa1 = null;
	private Doctor dbn = new Doctor();
	private DoctorAdapter ha = null;
	/**
	 * setDb always overwrites this value with the intent extra or "".
	 */
	private String hospital_id = "-1";
	private int pageSize = 10;
	private int pageNum = 1;
	private String userId = "";
	/**
	 * Index into lp of the doctor last opened, so onActivityResult can update that row; it is -1
	 * when the tapped row was the header.
	 */
	private int selected = -1;
	private String doctorType = "0";
	String bgStr = null;
	// 搜索历史
	private List<HashMap<String, String>> sh = new ArrayList<HashMap<String, String>>();
	private MyGridView gv_gh1;
	private TextView no_time;// 不限时间
	/**
	 * Set in findViewById to one seventh of the screen width.
	 */
	private int with = 0;// 日程表宽度
	PopMenu bgMenu;
	private LinearLayout btn_zx;// 一键问诊
	/**
	 * Calendar cells: leading blanks for the weekdays before today, then 30 consecutive days.
	 */
	List<GhTableBean> lhm = new ArrayList<GhTableBean>();// 日程表数据
	private TimeTableAdapter sa;// 日程表适配器
	private LoadingView pDialog;
	/**
	 * The task that the loading dialog's cancel button cancels; UpdateMore never sets it.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	/**
	 * Set true only after a successful date fetch; zh_order resets it so the next open of the date
	 * panel fetches again.
	 */
	private Boolean FirstapiSourceDateList = false;// 就诊时间是否已加载
	private ImageView sq;
	private String city_id = "";
	// 选中时间的item
	private int arg = -1;
	String orderType = "6";// 默认排序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_doctor_zx);
		// Must run before initView, which reads hospital_id and attaches the adapter created here.
		setDb();
		// findViewById()查找到各个控件
		findViewById();
		// 为控件各个控件绑定事件
		initView();
	}

	public void setDb() {
		// A missing extra becomes "", and initView hides the one-key consult button only when a
		// hospital id was passed.
		hospital_id = getIntent().getStringExtra("hospital_id");
		if (hospital_id == null) {
			hospital_id = "";
		}
		ha = new DoctorAdapter(SelectDoctorZxActivity.this, lp, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image cache held by the doctor adapter.
		ha.clearMemoryCache();
	}

	@Override
	protected void findViewById() {
		this.SearchHistory = (ListView) this.findViewById(R.id.SearchHistory);
		edit_find = (EditText) this.findViewById(R.id.edit_find);
		rightimg = (ImageView) this.findViewById(R.id.rightimg);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);
		titletext = (TextView) this.findViewById(R.id.titletext);
		this.select_doctor = (XListView) this.findViewById(R.id.select_doctor);
		this.select_doctor.setOnItemClickListener(this);
		btn_zx = (LinearLayout) this.findViewById(R.id.btn_zx);

		this.SearchHistory_l = (LinearLayout) this
				.findViewById(R.id.SearchHistory_l);
		zh_order = (LinearLayout) this.findViewById(R.id.zh_order);

		jz_time = (LinearLayout) this.findViewById(R.id.jz_time);
		begood_room = (LinearLayout) this.findViewById(R.id.begood_room);
		room = (LinearLayout) this.findViewById(R.id.room);
		begood_room_i = (ImageView) this.findViewById(R.id.begood_room_i);
		zh_order_i = (ImageView) this.findViewById(R.id.zh_order_i);
		jz_time_i = (ImageView) this.findViewById(R.id.jz_time_i);
		room_i = (ImageView) this.findViewById(R.id.room_i);
		zh_order_t = (TextView) this.findViewById(R.id.zh_order_t);
		clearSearchHistory = (LinearLayout) this
				.findViewById(R.id.clearSearchHistory);
		begood_room_t = (TextView) this.findViewById(R.id.begood_room_t);
		jz_time_t = (TextView) this.findViewById(R.id.jz_time_t);
		room_t = (TextView) this.findViewById(R.id.room_t);
		reset = (TextView) this.findViewById(R.id.reset);
		reset.setOnClickListener(this);
		n_l = (LinearLayout) this.findViewById(R.id.n_l);
		sear_l = (LinearLayout) this.findViewById(R.id.sear_l);
		v1 = this.findViewById(R.id.v1);
		v1.setOnClickListener(this);
		v = this.findViewById(R.id.v);
		v.setOnClickListener(this);
		v11 = this.findViewById(R.id.v11);
		v11.setOnClickListener(this);
		gv_gh1 = (MyGridView) this.findViewById(R.id.gv_gh1);
		no_time = (TextView) this.findViewById(R.id.no_time_t);
		no_time.setOnClickListener(this);
		sq = (ImageView) findViewById(R.id.sq);
		sq.setOnClickListener(this);
		// Measured once here; the value is the screen width divided by 7 with integer division, so
		// 1080 pixels gives 154.
		with = getWidth(this);
	}

	public int getWidth(Context context) {
		WindowManager wm = (WindowManager) ((Activity) context)
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width / 7;
	}

	/**
	 * 功能：为控件各个控件绑定事件
	 */
	@Override
	protected void initView() {
		// Hides the one-key consult button when the activity is scoped to a hospital.
		if (!"".equals(hospital_id))
			btn_zx.setVisibility(View.GONE);
		mysa1 = new SimpleAdapter(this, sh, R.layout.item_sear,
				new String[] { "key" }, new int[] { R.id.name });
		SearchHistory.setAdapter(mysa1);
		SearchHistory.setOnItemClickListener(this);
		edit_find.addTextChangedListener(this);
		edit_find.setOnEditorActionListener(this);
		zh_order.setOnClickListener(this);
		rightimg.setVisibility(View.VISIBLE);
		rightimg.setImageResource(R.drawable.iconfontsousuo15);
		rightimg.setOnClickListener(this);
		jz_time.setOnClickListener(this);
		begood_room.setOnClickListener(this);
		clearSearchHistory.setOnClickListener(this);
		room.setOnClickListener(this);

		titletext.setText("网络问诊");
		// Starting the tags at "" makes "" + getTag() send an empty string to the request instead
		// of "null".
		zh_order.setTag("");
		jz_time.setTag("");
		room.setTag("");
		// 获取当天日期的星期
		int mWay = DataString.StringmWay() - 1;
		GhTableBean gb1 = new GhTableBean();
		// 日程表初始化空日期
		for (int i = 0; i < 42; i++) {
			gb1 = new GhTableBean();
			gb1.setDatez(DataTime.getDate(i - 1));
			gb1.setDate("");
			gb1.setZdate("");
			gb1.setSx(2);// 显示的时间段
			gb1.setYs(0);// 显示预约分三行显示pre
			gb1.setYdata(-1);// 显示预约的时间段
			lhm.add(gb1);
		}
		if (mWay == 7)
			mWay = 0;
		sa = new TimeTableAdapter(SelectDoctorZxActivity.this, lhm);
		gv_gh1.setAdapter(sa);
		// 获取每天的时间段。
		int t = 0;
		// Writes day i (today plus i) into cell mWay + i; the i == 30 check below can never be
		// true inside this loop.
		for (int i = 0; i < 30; i++) {
			if (i == 30)
				break;
			int y = mWay + i;
			lhm.get(y).setShow(1);
			lhm.get(y).setDate(DataTime.getTimet(i));// 显示日属性大小
			lhm.get(y).setDatem(DataTime.getTimeM(i));// 显示月属性大小
			lhm.get(y).setDatey(DataTime.getTimeY(i));// 显示年属性大小
			lhm.get(y).setZdate(DataTime.getTime(i));// 判断日大小始终显示年月日
			lhm.get(y).setSdate("");// 点击所传参数时间
			lhm.get(y).setSx(2);// 显示的时间段
			lhm.get(y).setYs(0);// 显示预约分三行显示pre
			lhm.get(y).setYdata(-1);// 显示预约的时间段
			// Every day starts as having no source; apiSourceDateList later sets this flag to "1"
			// or "0".
			lhm.get(y).setYnH("无号");
			lhm.get(y).setNumSourceTime("1");
			t = y;
		}
		// Removes the cells after the last day, so with mWay = 3 the days fill cells 3 to 32 and
		// the grid keeps 33 cells.
		for (int i = 41; i > t; i--) {
			lhm.remove(i);
		}
		sa.notifyDataSetChanged();
		this.select_doctor.setAdapter(ha);
		this.select_doctor.setXListViewListener(this);
		// Load-more stays off until a refresh returns a full page.
		this.select_doctor.setPullLoadEnable(false);
		gv_gh1.setOnItemClickListener(this);
		btn_zx.setOnClickListener(this);
		// 获取用户登录信息
		userId = Dao.getInstance("user").getData(this, "userId");
		city_id = getIntent().getStringExtra("city_id");
		pDialog.setShow(true);
		// The first page is loaded with whatever filters the tags hold, all empty at this point.
		onRefresh();
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Three lists share this handler: the date grid, the search-history list and the doctor
		// list are told apart by their adapter.
		if (arg0.getAdapter() == sa) {
			// Only days that have a source and a real date respond; blank leading cells and days
			// without a source are ignored.
			if ("1".equals(sa.getItem(arg2).getYnH())
					&& !"".equals(sa.getItem(arg2).getDate())
					&& sa.getItem(arg2).getDate() != null) {
				String time = sa.getItem(arg2).getDatey() + "-"
						+ sa.getItem(arg2).getDatem() + "-"
						+ sa.getItem(arg2).getDate();
				View v1 = arg0.getChildAt(arg2).findViewById(R.id.date);
				// Puts back the previous cell's normal look, a source marker or no background.
				if (arg != -1) {
					View v2 = arg0.getChildAt(arg).findViewById(R.id.date);
					if ("1".equals(sa.getItem(arg).getYnH())) {
						v2.setBackgroundResource(R.drawable.cc3);
					} else {
						v2.setBackground(null);
					}
				}
				String sourceDate = jz_time.getTag().toString();
				// If the stored date already contains this day, the cell gets its normal look
				// back; otherwise it gets the selected background. The tag is set to this day in
				// both cases.
				if (sourceDate.indexOf(time) != -1) {
					if ("1".equals(sa.getItem(arg2).getYnH())) {
						v1.setBackgroundResource(R.drawable.cc3);
					} else {
						v1.setBackground(null);
					}
				} else {
					v1.setBackgroundResource(R.drawable.cc4);
				}
				// Only the tag is changed here; the date filter takes effect on the next
				// onRefresh.
				jz_time.setTag(time);
				jz_time_t.setText("就诊时间");
				arg = arg2;
			}
		} else if (arg0.getAdapter() == mysa1) {
			SearchHistory_l.setVisibility(View.GONE);
			String key = ((HashMap<String, String>) mysa1.getItem(arg2)).get(
					"key").toString();
			// The "1" tag makes onTextChanged skip the suggestion lookup for the setText that
			// follows, and onTextChanged then clears the tag.
			edit_find.setTag("1");
			edit_find.setText(key);
			hideKeyboard();
			onRefresh();
		} else {
			// Position 0 is the XListView header, so doctor rows start at position 1 and map to lp
			// index arg2 - 1.
			selected = arg2 - 1;
			if (arg2 != 0 && arg2 - 1 < lp.size()) {// 医生
				dbn = lp.get(arg2 - 1);
				// 跳转到医生首页
				Intent intent = new Intent(SelectDoctorZxActivity.this,
						DoctorShouyeActivity.class);
				// The doctor's obj list is emptied before the doctor is put in the Bundle.
				dbn.setObj(new ArrayList<>());
				Bundle bd = new Bundle();
				bd.putSerializable("doctor", dbn);
				intent.putExtras(bd);
				// Request code 1 falls into the last branch of onActivityResult, which copies the
				// follow state back into lp.get(selected).
				startActivityForResult(intent, 1);
			} else if (arg2 - 1 == lp.size()) {// 加载更多
				select_doctor.startLoadMore();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The overlay view toggles the date panel open or closed.
		case R.id.v:
			if (n_l.getVisibility() == View.GONE) {
				n_l.setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);
				v1.setVisibility(View.VISIBLE);
				jz_time_t.setTextColor(Color.parseColor("#009ff0"));
				jz_time_t.setHintTextColor(Color.parseColor("#009ff0"));
				jz_time_i
						.setImageResource(R.drawable.xiala_up);
			} else {
				v1.setVisibility(View.GONE);
				n_l.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				jz_time_t.setTextColor(Color.parseColor("#8a8a8a"));
				jz_time_t.setHintTextColor(Color.parseColor("#8a8a8a"));
				jz_time_i
						.setImageResource(R.drawable.xiala);
			}
			break;
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.rightimg:// 搜索
			// The first tap opens the search bar and keyboard; a second tap while the bar is open
			// runs the search and records the text in history.
			if (sear_l.getVisibility() == View.VISIBLE) {
				SearchHistory_l.setVisibility(View.GONE);
				hideKeyboard();
				onRefresh();
				save(edit_find.getText().toString());
			} else {
				sear_l.setVisibility(View.VISIBLE);
				titletext.setVisibility(View.GONE);
				showKeyboard();
			}
			break;
		case R.id.zh_order:// 排序
			// Clears the specialty and date filters and the search text, then reloads; the
			// department filter in room's tag is kept.
			zh_order.setTag("");// 默认是分类
			jz_time_t.setText("就诊时间");
			jz_time.setTag("");// 就诊时间清空
			// Clearing the text fires onTextChanged, and the empty key matches every saved entry,
			// so the history panel is hidden again three lines below.
			edit_find.setText("");
			sear_l.setVisibility(View.GONE);
			titletext.setVisibility(View.VISIBLE);
			SearchHistory_l.setVisibility(View.GONE);
			onRefresh();
			FirstapiSourceDateList = false;
			break;
		case R.id.v11:
			SearchHistory_l.setVisibility(View.GONE);
			sear_l.setVisibility(View.GONE);
			titletext.setVisibility(View.VISIBLE);
			SearchHistory_l.setVisibility(View.GONE);
			break;
		case R.id.v1:
			n_l.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			jz_time_t.setTextColor(Color.parseColor("#8a8a8a"));
			jz_time_t.setHintTextColor(Color.parseColor("#8a8a8a"));
			jz_time_i
					.setImageResource(R.drawable.xiala);
			break;
		case R.id.clearSearchHistory:// 清除搜索记录
			// Clears the stored history only; the suggestion list in sh is left as it is until the
			// next lookup.
			Dao.getInstance("SearchHistory").delAll(SelectDoctorZxActivity.this);
			SearchHistory_l.setVisibility(View.GONE);
			break;
		case R.id.room:// 科室
			Intent intent = new Intent(SelectDoctorZxActivity.this,
					SelectRoomZxActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.search:// 查询
			onRefresh();
			break;
		case R.id.begood_room:// 擅长
			// Fetches the disease list on each tap and builds a new pop menu from it.
			new UpdateBeGoodAsyn().execute();
			break;
		case R.id.jz_time:// 就诊时间
			if (n_l.getVisibility() == View.GONE) {
				// The source dates are fetched once, and apiSourceDateList opens the panel itself
				// after the fetch; later taps only show the panel.
				if (!FirstapiSourceDateList) {
					new apiSourceDateList().execute("", "");
				} else {
					n_l.setVisibility(View.VISIBLE);
					v.setVisibility(View.VISIBLE);
					v1.setVisibility(View.VISIBLE);
					jz_time_t.setTextColor(Color.parseColor("#009ff0"));
					jz_time_t.setHintTextColor(Color.parseColor("#009ff0"));
					jz_time_i
							.setImageResource(R.drawable.xiala_up);
				}
			} else {
				v1.setVisibility(View.GONE);
				n_l.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				jz_time_t.setTextColor(Color.parseColor("#8a8a8a"));
				jz_time_t.setHintTextColor(Color.parseColor("#8a8a8a"));
				jz_time_i
						.setImageResource(R.drawable.xiala);
			}
			break;
		case R.id.btn_zx:// 一键问诊
			new OneKeyConsultDoctor().execute();
			break;
		case R.id.no_time_t:// 不限时间
			// Removes the date limit and reloads; the new adapter over the same lhm redraws the
			// grid, so the selected-cell background goes away.
			jz_time.setTag("");
			n_l.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			jz_time_t.setTextColor(Color.parseColor("#8a8a8a"));
			jz_time_t.setHintTextColor(Color.parseColor("#8a8a8a"));
			jz_time_i
					.setImageResource(R.drawable.xiala);
			sa = new TimeTableAdapter(SelectDoctorZxActivity.this, lhm);
			jz_time_t.setText("就诊时间");
			gv_gh1.setAdapter(sa);
			onRefresh();
			break;
		case R.id.reset:// 重置
			// Same as choosing no time limit, but the grid adapter is kept.
			jz_time.setTag("");
			jz_time_t.setText("就诊时间");
			v1.setVisibility(View.GONE);
			n_l.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			jz_time_t.setTextColor(Color.parseColor("#8a8a8a"));
			jz_time_t.setHintTextColor(Color.parseColor("#8a8a8a"));
			jz_time_i
					.setImageResource(R.drawable.xiala);
			onRefresh();
			break;
		case R.id.sq:
			n_l.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			jz_time_t.setTextColor(Color.parseColor("#8a8a8a"));
			jz_time_t.setHintTextColor(Color.parseColor("#8a8a8a"));
			jz_time_i
					.setImageResource(R.drawable.xiala);
			break;
		default:
			break;
		}
	}

	public void onItemClick1(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (mysa1 == arg0.getAdapter()) {
			String key = ((HashMap<String, String>) mysa1.getItem(arg2)).get(
					"key").toString();
			edit_find.setTag("1");
			edit_find.setText(key);
			sear_l.setVisibility(View.GONE);
			titletext.setVisibility(View.VISIBLE);
			SearchHistory_l.setVisibility(View.GONE);
			hideKeyboard();
		} else {
			if (arg2 != 0 && arg2 - 1 < lp.size()) {// 医生

			}
		}
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		boolean flag = false;
		// Only the keyboard's search action is handled; returning false for other actions leaves
		// them to the default handling.
		if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
			String searchContent = arg0.getText().toString().trim();
			// Blank input only shows a toast, and neither the history nor the list changes.
			if (searchContent != null && !"".equals(searchContent)) {
				SearchHistory_l.setVisibility(View.GONE);
				hideKeyboard();
				save(searchContent);
				onRefresh();
				flag = true;
			} else {
				Toast.makeText(SelectDoctorZxActivity.this, "输入不能为空哦！",
						Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}

	// 获取屏幕宽度的一半
	public int getWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width / 2;
	}

	// 获取屏幕高度的一半
	public int getHigh() {
		// Half the screen height, used as the height passed to the specialty pop menu.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int High = wm.getDefaultDisplay().getHeight();
		return High / 2;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_find, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(edit_find.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		edit_find.setFocusable(true);
		// 可以响应触屏
		edit_find.setFocusableInTouchMode(true);
		// 显示输入法键盘
		edit_find.requestFocus();
		// The keyboard is requested about one second later on the Timer's own thread, and the
		// timer is cancelled after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edit_find
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_find, 0);
				timer.cancel();
			}
		}, 998);
	}

	/**
	 * 功能：保存搜索的内容
	 */
	private void save(String key) {
		// 返回搜索历史
		String SearchHistory = Dao.getInstance("SearchHistory").getData(
				SelectDoctorZxActivity.this, "SearchHistory");
		// Appends the key only if it is not in the array yet. With ["a","b"], the key "b" breaks
		// at i = 1 and nothing is saved, while "c" reaches i = 1 without a match and gives
		// ["a","b","c"].
		if (!"".equals(SearchHistory)) {// 历史记录
			JSONArray ja;
			try {
				ja = new JSONArray(SearchHistory);
				int length = ja.length();
				for (int i = 0; i < length; i++) {
					if (key.equals(ja.getString(i))) {
						break;
					}
					// The append happens only on the last pass, so a stored array with no elements
					// never runs this body and receives no key.
					if (i == length - 1) {
						ja.put(key);
						Dao.getInstance("SearchHistory").save(
								SelectDoctorZxActivity.this, "SearchHistory",
								ja.toString());
					}
				}
			} catch (JSONException e) {
				// A stored value that cannot be parsed leaves the history unchanged.
				e.printStackTrace();
			}
		} else {// 没有历史记录
			JSONArray ja = new JSONArray();
			ja.put(key);
			Dao.getInstance("SearchHistory").save(SelectDoctorZxActivity.this,
					"SearchHistory", ja.toString());
		}
		SearchHistory_l.setVisibility(View.GONE);
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, since either one may have
	 * started the request.
	 */
	private void onLoad() {
		select_doctor.stopRefresh();
		select_doctor.stopLoadMore();
		select_doctor.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A refresh always starts from page one; UpdateAsyn then clears lp before filling it.
		pageNum = 1;
		pDialog.setShow(true);
		// The order is page, page size, hospital, department, date, sort type, specialty and
		// search text; UpdateAsyn and UpdateMore pass them to the service by position.
		new UpdateAsyn().execute("" + pageNum, "" + pageSize, ""
				+ hospital_id, "" + room.getTag(), "" + jz_time.getTag(),
				orderType,
				"" + zh_order.getTag(), edit_find.getText().toString());
	}

	@Override
	public void onLoadMore() {
		// Derives the page from what is loaded: 20 rows gives page 3, and 25 rows also gives page
		// 3, so a partial last page is fetched again.
		pageNum = lp.size() / pageSize + 1;
		new UpdateMore().execute("" + pageNum, "" + pageSize, "" + hospital_id,
				"" + room.getTag(), "" + jz_time.getTag(),
				orderType,
				"" + zh_order.getTag(), edit_find.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; code 200 is the department picker and brings back the new
		// department filter.
		if (-1 == resultCode && requestCode == 200) {
			room.setTag(data.getStringExtra("department_id"));
			room_t.setText(data.getStringExtra("department_name"));
			onRefresh();
		} else if (-1 == resultCode && requestCode == 202) {

		} else if (-1 == resultCode) {
			// Any other successful result is treated as coming from the doctor page started with
			// code 1, and the follow state and count are copied into the row at selected.
			Doctor doctor = lp.get(selected);
			doctor.setIsuserAttention(data.getStringExtra("IsuserAttention"));
			doctor.setAttentionnum(data.getIntExtra("AttentionNum", 0));
			ha.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the next page with the same parameter list as UpdateAsyn but shows no loading
	 * dialog.
	 */
	class UpdateMore extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectDoctorZxActivity.this);
			return sa.apiInterrogationDoctorListTwo(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					params[7]);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			if (result != null && result.size() > 0
					&& result.get(0).getDoctorId() != -1
					&& result.get(0).getJsonBean() != null
					&& "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				// 倒着去除最后不满一页的数据
				int y = lp.size() % pageSize;
				int size = lp.size();
				for (int i = size - 1; i > size - y - 1; i--) {
					lp.remove(i);
				}
				lp.addAll(result);
				ha.notifyDataSetChanged();
			} else if (result != null && result.size() > 0
					&& result.get(0).getJsonBean() != null
					&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				Toast.makeText(SelectDoctorZxActivity.this,
						result.get(0).getJsonBean().getMsg(SelectDoctorZxActivity.this),
						300).show();
			}
			onLoad();
			// Turns off load-more, provided ComUtil.getMsg is also true, when the server returned
			// nothing, an error row, or the list no longer ends on a full page.
			if (ComUtil.getMsg(SelectDoctorZxActivity.this)
					&& (result == null
							|| result.size() == 0
							|| (lp != null && lp.size() % pageSize != 0) || result
							.get(0).getDoctorId() == -1)) {
				select_doctor.setMore(false);
			}
		}
	}

	class apiSourceDateList extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			JsonBean result;
			// Both arguments passed from the jz_time click are empty strings.
			result = new ServiceApi(SelectDoctorZxActivity.this)
					.apiOnlineSourceDateList(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			// The loading dialog is created lazily by whichever task runs first; its cancel button
			// cancels currentTask, the task started most recently.
			if (pDialog == null) {
				pDialog = new LoadingView(SelectDoctorZxActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在获取就诊时间，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {
					try {
						// The response is expected to be a JSON object whose "item" array lists
						// bookable dates in the same year-month-day text built below.
						JSONObject jo = new JSONObject(result.getResponse());
						JSONArray item = jo.getJSONArray("item");
						// 获取时间
						for (int i = 0; i < sa.getCount(); i++) {
							String time = sa.getItem(i).getDatey() + "-"
									+ sa.getItem(i).getDatem() + "-"
									+ sa.getItem(i).getDate();
							// A cell ends as "1" if any listed date equals its text and "0"
							// otherwise; when "item" is empty the inner loop never runs and the
							// cell keeps its earlier flag.
							for (int j = 0; j < item.length(); j++) {
								if (item.get(j).equals(time)) {
									sa.getItem(i).setYnH("1");
									break;
								}
								sa.getItem(i).setYnH("0");
							}
						}
						sa.notifyDataSetChanged();
						FirstapiSourceDateList = true;
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SelectDoctorZxActivity.this, e + "", Toast.LENGTH_LONG)
								.show();
					}
					// The panel opens after any "00" reply, even when parsing failed, but
					// FirstapiSourceDateList stays false then, so the next tap fetches again.
					n_l.setVisibility(View.VISIBLE);
					v.setVisibility(View.VISIBLE);
					v1.setVisibility(View.VISIBLE);
					jz_time_t.setTextColor(Color.parseColor("#009ff0"));
					jz_time_t.setHintTextColor(Color.parseColor("#009ff0"));
					jz_time_i
							.setImageResource(R.drawable.xiala_up);
				} else {
					Toast.makeText(SelectDoctorZxActivity.this,
							result.getMsg(SelectDoctorZxActivity.this), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(SelectDoctorZxActivity.this, "获取就诊时间失败", Toast.LENGTH_LONG)
						.show();
			}
			pDialog.missDalog();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectDoctorZxActivity.this);
			return sa.apiInterrogationDoctorListTwo(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					params[7]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SelectDoctorZxActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			// The old rows are cleared before the result is checked, so a failed or empty reply
			// leaves an empty list.
			lp.clear();
			if (result != null && result.size() > 0
					&& result.get(0).getDoctorId() != -1
					&& result.get(0).getJsonBean() != null
					&& "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				lp.addAll(result);
				// Load-more is offered only when at least a full page (10 rows) came back.
				select_doctor.setPullLoadEnable(lp.size() >= pageSize);
			} else if (result != null && result.size() > 0
					&& result.get(0).getJsonBean() != null
					&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				select_doctor.setPullLoadEnable(false);
				Toast.makeText(SelectDoctorZxActivity.this,
						result.get(0).getJsonBean().getMsg(SelectDoctorZxActivity.this), Toast.LENGTH_LONG)
						.show();
			}
			ha.notifyDataSetChanged();
			pDialog.missDalog();
			onLoad();
		}
	}

	/*
	 * 一键问诊请求
	 */
	class OneKeyConsultDoctor extends AsyncTask<String, String, UserInterrogation> {
		@Override
		protected UserInterrogation doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectDoctorZxActivity.this);
			return sa.apiOneKeyConsultDoctor();
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SelectDoctorZxActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserInterrogation uan) {
			if (uan.getJsonBean() != null
					&& "00".equals(uan.getJsonBean().getErrorcode())) {
				// Interrogation types 1, 2 and 3 open the chat screen with the "onekey" flag; the
				// success toast is shown for any "00" reply.
				if ("1".equals("" + uan.getInterrogationtype()) ||
						"2".equals("" + uan.getInterrogationtype()) ||
						"3".equals("" + uan.getInterrogationtype())) {
					// 跳转到图文聊天列表
					Intent intent = new Intent(SelectDoctorZxActivity.this,
							AnyChatNewsActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("uan", uan);
					intent.putExtras(bd);
					intent.putExtra("onekey", 1);
					// Request code 202 is ignored by onActivityResult.
					startActivityForResult(intent, 202);
				}
				Toast.makeText(SelectDoctorZxActivity.this, "请求数据成功", Toast.LENGTH_LONG)
						.show();
			} else if (uan.getJsonBean() != null
					&& !"00".equals(uan.getJsonBean().getErrorcode())) {
				Toast.makeText(SelectDoctorZxActivity.this,
						uan.getJsonBean().getMsg(SelectDoctorZxActivity.this), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(SelectDoctorZxActivity.this, "请求数据失败", Toast.LENGTH_LONG)
						.show();
			}
			pDialog.missDalog();
		}
	}

	class UpdateBeGoodAsyn extends
			AsyncTask<String, String, List<Disease>> {
		@Override
		protected List<Disease> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectDoctorZxActivity.this);
			return sa.apiDiseaseAllList();
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SelectDoctorZxActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Disease> result) {
			// The list is rebuilt from scratch on each fetch, so menu indices always match BGList.
			BGList.clear();
			if (result != null) {
				// A leading "全部" entry with an empty disease id lets index 0 clear the specialty
				// filter.
				Disease ds = new Disease();
				ds.setName("全部");
				ds.setDiseaseId("");
				BGList.add(ds);
				BGList.addAll(result);
				bgMenu = new PopMenu(SelectDoctorZxActivity.this, getHigh(), v,
						begood_room_i, begood_room_t, 0);
				bgMenu.setShow(1);
				String[] sp = new String[BGList.size()];
				for (int i = 0; i < BGList.size(); i++) {
					sp[i] = BGList.get(i).getName();
				}
				bgMenu.addItems(sp);
				bgMenu.setOnPopMenuItemClickListener(new PopMenu.OnPopupItemClickListener() {
					@Override
					public void onItemClick(int index) {
						// The chosen disease id goes into zh_order's tag, which onRefresh sends as
						// the specialty parameter.
						zh_order.setTag(BGList.get(index).getDiseaseId());
						onRefresh();
					}
				});
				bgMenu.showAsDropDown(begood_room);
			}
			pDialog.missDalog();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	// 获取搜索的内容数组
	private void getData(String key) {
		String SearchHistory;
		try {
			sh.clear();
			SearchHistory = Dao.getInstance("SearchHistory").getData(
					SelectDoctorZxActivity.this, "SearchHistory");
			Gson gson = new Gson();
			List<String> objlist = gson.fromJson(SearchHistory,
					new TypeToken<List<String>>() {
					}.getType());
			for (int i = 0; i < objlist.size(); i++) {
				// A saved entry matches when either string contains the other: key "头痛药" matches
				// "头痛", and key "头" matches "头痛"; an empty key matches every entry.
				if (key.indexOf(objlist.get(i)) != -1
						|| objlist.get(i).indexOf(key) != -1) {
					HashMap<String, String> gm = new HashMap<String, String>();
					gm.put("key", objlist.get(i));
					if (!"".equals(objlist.get(i)) && objlist.get(i) != null)
						sh.add(gm);
				}
			}
			mysa1.notifyDataSetChanged();
			// The suggestion panel is shown only when at least one entry matched.
			if (sh.size() > 0) {
				SearchHistory_l.setVisibility(View.VISIBLE);
			} else {
				SearchHistory_l.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sh.clear();
			mysa1.notifyDataSetChanged();
			SearchHistory_l.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String searchContent = s.toString().trim();
		// When the text was set from a history pick, this one change is skipped and the marker is
		// cleared.
		if ("1".equals("" + edit_find.getTag())) {
			edit_find.setTag("");
		} else {
			getData(searchContent);
		}
	}
}
