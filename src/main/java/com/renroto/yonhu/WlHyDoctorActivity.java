/*
 * Shows a doctor's online schedule as calendar cells, paged 30 at a time, and returns the chosen
 * cell and half-day slot to the calling screen. onCreate reads the doctor and the schedule from
 * the intent extras. initView turns the schedule into cells through the first initViewLcm, splits
 * them into pages, and binds each page's list through the second initViewLcm. Tapping a morning,
 * afternoon or evening slot that still has places ends the screen with a result. A nested task
 * loads time periods into a side list; choosing one opens the order screen with the shared
 * OrderBean.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ViewPagerAdapter;
import com.renroto.yonhu.adapter.WzListViewAdapter;
import com.renroto.yonhu.bean.DataString;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.DoctorTimes;
import com.renroto.yonhu.bean.GhTableBean;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.NetworkAll;
import com.renroto.yonhu.bean.NetworkMsg;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WlHyDoctorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 网络排班、号源对象
	private NetworkAll NetworkAll_s;
	private ViewPagerAdapter adapter;
	private View line_v;
	/**
	 * One tab label and tab view per page; both stay null when the schedule is empty.
	 */
	private TextView[] tv;
	private View[] viewt;
	private ListView select_time;// 时间段对象
	/**
	 * Holds the adapter of the last page bound, since each call to the second initViewLcm replaces
	 * it.
	 */
	private WzListViewAdapter sa;
	private TextView titletext;// 标题
	private LoadingView pDialog;
	private TextView titletext_msg;// 副标题
	private NoScrollViewPager viewPager;
	/**
	 * Page views in tab order; the ViewPagerAdapter is built around this same list.
	 */
	private List<View> lists = new ArrayList<View>();
	private Doctor dtb = null;
	private LinearLayout mainbottom, viewpagert;
	private ImageView btn_back;
	/**
	 * Number of pages and tabs; it stays 0 when there is no schedule, so no page is created.
	 */
	private int timeSize = 0;
	private RelativeLayout mainbottomR;
	/**
	 * Maps short weekday names to full ones and is filled in findViewById; initView declares its
	 * own local map with the same name.
	 */
	private HashMap<String, String> gm = new HashMap<String, String>();
	/**
	 * Order details shared by the time-period task and the list selection; both send it to the
	 * order screen.
	 */
	OrderBean ob = new OrderBean();
	private LinearLayout time_l;
	private View v_l;
	/**
	 * Backing list of timesAdapter; the task appends to it, and notifyDataSetChanged refreshes the
	 * side list.
	 */
	private List<DoctorTimes.RegDoctorTimesEntity> Times;
	private ArrayAdapter timesAdapter;
	/**
	 * Handed to each page adapter; the tapped view carries its GhTableBean as its tag. A slot with
	 * more than 0 places puts the bean under "gtb" and the slot index (0 morning, 1 afternoon, 2
	 * evening) under "number", sets RESULT_OK and finishes. A count of 0 or -1 leaves the screen
	 * open.
	 */
	private View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GhTableBean gtb = (GhTableBean) v.getTag();

			switch (v.getId()) {
			case R.id.morningLeaveNum_l:
				if (gtb.getMorningLeaveNum() > 0) {
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putSerializable("gtb", gtb);
					intent.putExtras(bd);
					intent.putExtra("number", 0);
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
			case R.id.afternoonLeaveNum_l:
				if (gtb.getAfternoonLeaveNum() > 0) {
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putSerializable("gtb", gtb);
					intent.putExtras(bd);
					intent.putExtra("number", 1);
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
			case R.id.eveningLeaveNum_l:
				if (gtb.getEveningLeaveNum() > 0) {
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putSerializable("gtb", gtb);
					intent.putExtras(bd);
					intent.putExtra("number", 2);
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
			}

		}
	};

	/**
	 * 有号 满号 无号
	 */
	List<GhTableBean> lhm = new ArrayList<GhTableBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlhydoctor);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		gm.put("周一", "星期一");
		gm.put("周二", "星期二");
		gm.put("周三", "星期三");
		gm.put("周四", "星期四");
		gm.put("周五", "星期五");
		gm.put("周六", "星期六");
		gm.put("周日", "星期日");
		// initView dereferences dtb and NetworkAll_s without null checks, so both extras must be
		// present.
		dtb = (Doctor) getIntent().getSerializableExtra("doctor");
		NetworkAll_s = (NetworkAll) getIntent().getSerializableExtra(
				"NetworkAll_s");
		mainbottom = (LinearLayout) findViewById(R.id.mainbottom);
		mainbottomR = (RelativeLayout) findViewById(R.id.mainbottomR);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		select_time = (ListView) findViewById(R.id.select_time);
		time_l = (LinearLayout) findViewById(R.id.time_l);
		titletext_msg = (TextView) findViewById(R.id.titletext_msg);
		v_l = this.findViewById(R.id.v_l);
		v_l.setOnClickListener(this);
		// The time-period panel starts hidden and is shown only when the task returns periods.
		time_l.setVisibility(View.GONE);
		select_time.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		line_v = findViewById(R.id.line_v);
		mainbottom.setOnClickListener(this);
		Times = new ArrayList<DoctorTimes.RegDoctorTimesEntity>();
		timesAdapter = new ArrayAdapter<DoctorTimes.RegDoctorTimesEntity>(this,
				R.layout.item_times, R.id.daozhen, Times);
		select_time.setAdapter(timesAdapter);
	}

	@Override
	protected void initView() {
		titletext.setText("网络排班");
		titletext_msg.setText(dtb.getName() + "\t" + dtb.getJob() + "\n"
				+ DataTime.getTimeY(1) + "年" + DataTime.getTimeM(1) + "月");
		HashMap<Integer, List<GhTableBean>> gm = new HashMap<Integer, List<GhTableBean>>();
		/**
		 * 算出显示多少个视图
		 * 
		 * 计算出一个月的排班
		 * 
		 * */
		int day = 30;
		if (NetworkAll_s.getNetworkMsgAll() != null
				&& NetworkAll_s.getNetworkMsgAll().size() > 0) {
			// Integer division into pages of 30 entries, with at least one page. 45 entries give
			// one page; 29 also give one.
			timeSize = Math.max(1, NetworkAll_s.getNetworkMsgAll().size() / day);
			tv = new TextView[timeSize];
			viewt = new View[timeSize];
			initViewLcm(lhm, NetworkAll_s.getNetworkMsgAll());

		}
		List<GhTableBean> gh = new ArrayList<GhTableBean>();
		// Splits lhm into chunks of 30. Chunk k is stored under key k when index 30(k+1) is
		// reached; the last chunk is stored after the loop. With 39 cells, keys 0 (cells 0–29)
		// and 1 (cells 30–38) are stored.
		for (int i = 0; i < lhm.size(); i++) {

			if (i != 0 && i % day == 0) {
				gm.put((i / day - 1), gh);
				gh = new ArrayList<GhTableBean>();
				gh.add(lhm.get(i));
			} else {
				gh.add(lhm.get(i));
			}
		}
		if (!gh.isEmpty()) {
			// The remainder goes under the next free key; keys are added in order, so gm.size()
			// equals that key.
			gm.put(gm.size(), gh);
		}
		// Builds one tab and one page for each value below timeSize. Chunks with keys at or above
		// timeSize get no page, and a missing key yields an empty list.
		for (int i = 0; i < timeSize; i++) {
			View titleview = getLayoutInflater().inflate(R.layout.fragmet_item,
					null);
			tv[i] = (TextView) titleview.findViewById(R.id.textView);
			tv[i].setText("\t\t\t\t");
			viewt[i] = titleview;
			titleview.setOnClickListener(this);
			mainbottom.addView(titleview);
			View view = getLayoutInflater().inflate(R.layout.ghlistview_activity,
					null);
			// Rebuilt on each pass around the same lists, so the adapter set on the pager after
			// the loop holds every page.
			adapter = new ViewPagerAdapter(lists);
			ListView gv_gh1 = (ListView) view.findViewById(R.id.gv_gh1);
			gv_gh1.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// When scrolling stops, the subtitle shows the year from DataTime.getTimeY(1)
					// and the month of the first visible cell; either branch builds that same
					// text.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						int position = gv_gh1.getFirstVisiblePosition();
						if (((WzListViewAdapter) gv_gh1.getAdapter()).getMonth() <= position) {
							titletext_msg.setText(dtb.getName()
									+ "\t"
									+ dtb.getJob()
									+ "\n"
									+ DataTime.getTimeY(1)
									+ "年"
									+ ((WzListViewAdapter) gv_gh1.getAdapter())
											.getItem(position).getDatem()
									+ "月");
						} else {
							titletext_msg.setText(dtb.getName()
									+ "\t"
									+ dtb.getJob()
									+ "\n"
									+ DataTime.getTimeY(1)
									+ "年"
									+ ((WzListViewAdapter) gv_gh1.getAdapter())
											.getItem(position).getDatem()
									+ "月");
						}

					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
			// A transparent selector, so tapped rows show no highlight.
			gv_gh1.setSelector(new ColorDrawable(0));
			initViewLcm(gv_gh1, gm.containsKey(i) ? gm.get(i)
					: new ArrayList<GhTableBean>());
			lists.add(view);
		}
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager1);
		viewpagert = (LinearLayout) findViewById(R.id.viewpagert);
		viewPager.setAdapter(adapter);
		viewPager.setNoScroll(true);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Highlights the selected page's tab in blue and greys the others.
				for (int i = 0; i < tv.length; i++) {
					if (arg0 == i) {
						tv[i].setBackgroundColor(Color.parseColor("#4ebde6"));
					} else {
						tv[i].setBackgroundColor(Color.parseColor("#9C9C9C"));
					}
				}
			}
		});
		// tv is null when there was no schedule; otherwise the first tab starts highlighted to
		// match page 0.
		if (tv != null)
			for (int i = 0; i < tv.length; i++) {
				if (i == 0) {
					tv[i].setBackgroundColor(Color.parseColor("#4ebde6"));
				} else {
					tv[i].setBackgroundColor(Color.parseColor("#9C9C9C"));
				}
			}

	}

	protected void initViewLcm(List<GhTableBean> lhm,
			ArrayList<NetworkMsg> networkMsgs) {
		// The first schedule day lands at index mWay + 1 after this decrement.
		int mWay = DataString.StringmWay();
		mWay = mWay - 1;
		GhTableBean ghtb = new GhTableBean();

		// 先填充 42 个空白格子
		for (int i = 0; i < 42; i++) {
			// Blank cells keep empty date texts and ydata -1; only datez is set, from
			// DataTime.getDate(i - 1).
			GhTableBean gb1 = new GhTableBean();

			gb1.setDatez(DataTime.getDate(i - 1));
			gb1.setDate("");
			gb1.setZdate("");
			gb1.setSx(2);
			gb1.setYs(0);
			gb1.setYdata(-1);
			lhm.add(gb1);
		}
		int mouse = 0;
		for (int i = 0; i < networkMsgs.size(); i++) {

			// At most 30 schedule days are placed, one per cell.
			if (i == 30) {
				break;
			}
			// -1 marks a missing count. If a getter throws, that count and every later one for the
			// same day stay -1, while earlier ones keep their values.
			int morningLeaveNumNum = -1;
			int afternoonLeaveNumNum = -1;
			int eveningLeaveNumNum = -1;
			int s = -1;
			try {
				morningLeaveNumNum = networkMsgs.get(i)
						.getMorningleavenumAll().getLeavenum();

				afternoonLeaveNumNum = networkMsgs.get(i)
						.getAfternoonleavenumAll().getLeavenum();
				eveningLeaveNumNum = networkMsgs.get(i).getEveningleavenumAll()
						.getLeavenum();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: mWay 3 puts day 0 at cell 4 and day 29 at cell 33, and mouse records 4.
			s = (mWay) + i + 1;
			if (i == 0) {
				mouse = s;
			}

			// 预约时间加上网络 宫格的预约时间

			lhm.get(s).setMorningLeaveNum(morningLeaveNumNum);
			lhm.get(s).setAfternoonLeaveNum(afternoonLeaveNumNum);
			lhm.get(s).setEveningLeaveNum(eveningLeaveNumNum);
			// All three missing means no places are offered: the cell is marked 无号 with ydata -1
			// and no number source.
			if (morningLeaveNumNum == -1 && afternoonLeaveNumNum == -1
					&& eveningLeaveNumNum == -1) {
				lhm.get(s).setShow(1);
				lhm.get(s).setDate(DataTime.getTimet(i + 1));
				lhm.get(s).setDatem(DataTime.getTimeM(i + 1));
				lhm.get(s).setDatey(DataTime.getTimeY(i + 1));
				lhm.get(s).setZdate(DataTime.getTime(i + 1));
				lhm.get(s).setSdate("");
				lhm.get(s).setSx(2);
				lhm.get(s).setYs(0);

				lhm.get(s).setYdata(-1);

				lhm.get(s).setYnH("无号");
				lhm.get(s).setNumSource(null);
			} else {
				// Sums the known counts. Morning 3, afternoon -1 and evening 2 give 5, so the cell
				// becomes 有号 with ydata 5; a sum of 0 makes it 约满 with ydata 0.
				int a = 0;
				if (morningLeaveNumNum != -1) {
					a = a + morningLeaveNumNum;
				}
				if (afternoonLeaveNumNum != -1) {
					a = a + afternoonLeaveNumNum;
				}
				if (eveningLeaveNumNum != -1) {
					a = a + eveningLeaveNumNum;
				}

				if (a == 0) {
					lhm.get(s).setShow(1);
					lhm.get(s).setDate(DataTime.getTimet(i + 1));
					lhm.get(s).setDatem(DataTime.getTimeM(i + 1));
					lhm.get(s).setDatey(DataTime.getTimeY(i + 1));
					lhm.get(s).setZdate(DataTime.getTime(i + 1));
					lhm.get(s).setSdate("");
					lhm.get(s).setSx(2);
					lhm.get(s).setYs(0);

					lhm.get(s).setYnH("约满");
					lhm.get(s).setNumSourceTime("1");
					lhm.get(s).setYdata(0);
				} else {
					lhm.get(s).setShow(1);
					lhm.get(s).setDatem(DataTime.getTimeM(i + 1));
					lhm.get(s).setDatey(DataTime.getTimeY(i + 1));
					lhm.get(s).setDate(DataTime.getTimet(i + 1));
					lhm.get(s).setZdate(DataTime.getTime(i + 1));
					lhm.get(s).setSdate("");
					lhm.get(s).setSx(2);
					lhm.get(s).setYs(0);

					lhm.get(s).setYnH("有号");
					lhm.get(s).setNumSourceTime("1");
					lhm.get(s).setYdata(a);
				}

			}
		}
		// Drops the cells before the first schedule day; with mouse 4, the 42 cells shrink to 38,
		// starting at day 0.
		List<GhTableBean> lhm_next = new ArrayList<GhTableBean>();
		for (int i = mouse; i < lhm.size(); i++) {
			lhm_next.add(lhm.get(i));
		}
		// Cleared and refilled in place, because the caller reads the result through this same
		// list object.
		lhm.clear();
		lhm.addAll(lhm_next);
	}

	protected void initViewLcm(ListView gv_gh1, List<GhTableBean> lhm) {
		// Each page gets its own adapter over its chunk, together with the slot listener that
		// returns the result.
		sa = new WzListViewAdapter(this, lhm, onclicklistener);
		gv_gh1.setAdapter(sa);
		// Row clicks are ignored here; the adapter receives the slot listener instead.
		gv_gh1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tabs and mainbottom also register this listener but match no case, so tapping them does
		// nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.v_l:
			time_l.setVisibility(View.GONE);
			break;
		}
	}


	/**
	 * 获取时间段
	 */
	class initDoctorTimes extends AsyncTask<String, String, JsonBean> {

		/**
		 * Expects six parameters, passed in order to ServiceApi.apiDoctorTimes; fewer throws
		 * ArrayIndexOutOfBoundsException.
		 */
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(WlHyDoctorActivity.this);
			return sa.apiDoctorTimes(params[0], params[1], params[2],
					params[3],params[4],params[5]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The dialog is created once and reused; its cancel callback cancels the task instance
			// that created it.
			if (pDialog == null) {
				pDialog = new LoadingView(WlHyDoctorActivity.this,
						"正在获取预约时间段，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								initDoctorTimes.this.cancel(true);
							}
						});
			}
			pDialog.setMsg("正在获取预约时间段，请稍等 …");
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result != null) {
				// "00" with periods appends them to Times without clearing and shows the panel.
				// "09" skips the period choice and opens the order screen with period number "0".
				// Any other code shows the server message.
				if ("00".equals(result.getErrorcode())) {
					if (result.getDoctorTimes().getRegDoctorTimes() != null
							&& result.getDoctorTimes().getRegDoctorTimes()
									.size() > 0) {
						Times.addAll(result.getDoctorTimes()
								.getRegDoctorTimes());
						timesAdapter.notifyDataSetChanged();
						time_l.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(WlHyDoctorActivity.this, "没有查到时间段!",
								Toast.LENGTH_SHORT).show();
					}
				} else if ("09".equals(result.getErrorcode())) {
					ob.setTimestypeNo("0");
					ob.setTimestypeNoName("");
					Intent intent = new Intent(WlHyDoctorActivity.this,
							OrderInfoActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("OrderBean", ob);
					intent.putExtras(bd);
					startActivity(intent);
				} else {
					Toast.makeText(WlHyDoctorActivity.this,
							result.getMsg(WlHyDoctorActivity.this),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(WlHyDoctorActivity.this, "获取时间段失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes Times directly, because timesAdapter is backed by that list. The name
		// is put before the existing timeShow, so A and X give "A X"; since ob is shared, another
		// tap prefixes again.
		ob.setTimestypeNo(Times.get(position).getTimestypeNo());
		ob.setTimestypeNoName(Times.get(position).getTimestypeNoName());
		ob.setTimeShow(Times.get(position).getTimestypeNoName() + " "
				+ ob.getTimeShow());
		Intent intent = new Intent(WlHyDoctorActivity.this,
				OrderInfoActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("OrderBean", ob);
		intent.putExtras(bd);
		startActivity(intent);
	}
}
