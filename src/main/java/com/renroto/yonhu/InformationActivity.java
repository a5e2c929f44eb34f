/*
 * Runs a tabbed news screen in which a pull-to-refresh scroll view wraps a ViewPager, with one
 * InformationListActivity page per category. Startup runs UpdateAsyn with action "type" to fetch
 * the category list. That result builds the tabs and pager, then starts a second UpdateAsyn with
 * an empty action to fetch articles for one category. Results reach the pages only through local
 * "Information" broadcasts that carry a tab position and an action code (0 show data, 1 load more,
 * 2 advance banner). The static action, catid, refresh, viewpager and scroll-view fields are
 * shared with the pages, which read or change them.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Category;
import com.renroto.yonhu.bean.Information;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.AndroidUtil;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.PagerSlidingTabStrip;
import com.renroto.yonhu.view.RefreshScroll.PullToRefreshBase;
import com.renroto.yonhu.view.RefreshScroll.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InformationActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {
	private ImageView btn_back;
	private TextView titletext, tab_more;
	private PagerSlidingTabStrip tabs;
	/**
	 * Static so that each page can set its height to the page's own measured content height.
	 */
	public static ViewPager viewpager;
	/**
	 * Article results cached by tab position; a non-null entry lets a tab switch replay the data
	 * instead of fetching it again.
	 */
	private HashMap<Integer, Information> activityDatas;
	/**
	 * Filled by PagerAdapter.getItem with each page it creates, keyed by position.
	 */
	private HashMap<Integer, InformationListActivity> activitys;
	private List<Category> categorys;
	public static PullToRefreshScrollView mPullScrollView;
	public static ScrollView mScrollView;
	public static View view;
	private LinearLayout empty;
	private LoadingView loadDialog;
	private int pageSize = 10;
	private int pageNum = 1;
	/**
	 * Only the first category response chooses the first category as catid; later responses keep
	 * the current catid.
	 */
	private boolean isFirst = true;
	private FragmentPagerAdapter fpAdapter;
	/**
	 * Index of the selected tab; it is updated by the tab listener and read by the refresh
	 * handlers and broadcast threads.
	 */
	private int currPosition = 0;
	/**
	 * Set in onDestroy to end the MyThreadAnim loop.
	 */
	private boolean destroy = false;
	/**
	 * An empty action requests articles for catid, and "type" requests the category list; pages
	 * reuse both values for load-more requests.
	 */
	public static String catid, action;
	/**
	 * Set by pull-down so the next result replaces a page's content and is fetched rather than
	 * taken from the cache; the page clears it after use.
	 */
	public static boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.outner);
		mPullScrollView.setOnRefreshListener(this);
		mPullScrollView.setPullLoadEnabled(true);
		// Inflated on its own and added as the only child of the refreshable ScrollView below, so
		// the pager scrolls together with the rest of the screen.
		view = View.inflate(this, R.layout.information_viewpager, null);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		empty = (LinearLayout) findViewById(R.id.empty);
		categorys = new ArrayList<Category>();
		activitys = new HashMap<Integer, InformationListActivity>();
		activityDatas = new HashMap<Integer, Information>();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.information_tab));
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setFillViewport(true);
		mScrollView.addView(view);
		setLastUpdateTime();
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		tab_more = (TextView) findViewById(R.id.more);
	}

	protected void initView() {
		titletext.setText("资讯");
		btn_back.setOnClickListener(this);
		loadDialog.setShow(true);
		// Requests the category list first; the article request is chained from its result.
		action = "type";
		catid = "";
		// Parameter order is action, catid, page number, page size, screen width, screen height,
		// SDK version, passed in that order to apiArticleMessageList.
		new UpdateAsyn().execute(action, catid, "" + pageNum, "" + pageSize,
				"" + AndroidUtil.widthPixels(this), ""
						+ AndroidUtil.heightPixels(this), ""
						+ AndroidUtil.getSDKVersion());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {

	}

	/**
	 * One task type serves both requests; onPostExecute picks its branch from the static action
	 * value at the time the result arrives.
	 */
	class UpdateAsyn extends AsyncTask<String, String, Object> {

		// Tab that was current when this task was created.
		private final int taskPosition = currPosition;

		@Override
		protected Object doInBackground(String... params) {
			ServiceApi api = new ServiceApi(InformationActivity.this);
			return api.apiArticleMessageList(params[0], params[1], params[2],
					params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPreExecute() {

			// The loading view is created once, by the first task, and reused by every later task.
			if (null == loadDialog) {
				loadDialog = new LoadingView(InformationActivity.this,
						"正在获取资讯内容，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
								// After a cancel with no network, sets the no-network hint, ends
								// the pull-down animation and hides the dialog; with a network,
								// only the task is cancelled.
								if (!NetUtils
										.hasNetwork(InformationActivity.this)) {
									TextView tv = (TextView) empty
											.findViewById(R.id.no_net);
									tv.setHint("当前网络不可用，请检查网络设置!");
									mPullScrollView.onPullDownRefreshComplete();
									loadDialog.missDalog();
								}
							}
						});
			}

			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(Object result) {
			if (null != result) {
				// Article result: sent with action 0 to the page at taskPosition and cached under
				// that position. Using taskPosition means a late result still reaches the tab that
				// asked for it.
				if (TextUtils.isEmpty(action)) {// 图文列表
					Information ad = (Information) result;
					Intent intent = new Intent("Information");
					intent.putExtra("position", taskPosition);
					intent.putExtra("Information", ad);
					intent.putExtra("action", 0);
					LocalBroadcastManager.getInstance(InformationActivity.this)
							.sendBroadcast(intent);
					activityDatas.put(taskPosition, ad);
					loadDialog.missDalog();
				} else {// 栏目列表
					// Category result: the list is rebuilt, and the banner rotation thread starts
					// only if the cast and copy succeed.
					categorys.clear();
					try {
						categorys.addAll((List<Category>) result);
						new Thread(new MyThreadAnim()).start();
					} catch (Exception e) {
					}

					// A new adapter is created on each category load, so the pages are created
					// again from the new list.
					fpAdapter = new PagerAdapter(getSupportFragmentManager());// ViewPager
																				// Adapter初始化
					viewpager.setAdapter(fpAdapter);
					tabs.setViewPager(viewpager);
					tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// A tab switch records the position and goes through LoadingUI, which
							// either fetches data or replays the cached data.
							currPosition = position;
							new Thread(new LoadingUI()).start();
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
					if (isFirst) {
						catid = categorys.get(0).getId() + "";
						isFirst = false;
					}
					// Clearing action makes the chained task fetch articles for catid, the first
					// category on the first load.
					action = "";
					fpAdapter.notifyDataSetChanged();
					new UpdateAsyn().execute(action, catid, "" + pageNum, ""
							+ pageSize, "" + AndroidUtil
							.widthPixels(InformationActivity.this), ""
							+ AndroidUtil
									.heightPixels(InformationActivity.this), ""
							+ AndroidUtil.getSDKVersion());
				}
			} else {
				// A failed category request hides the pager and tabs and shows the empty view,
				// with a network hint when offline.
				if (!TextUtils.isEmpty(action)) {
					if (!NetUtils.hasNetwork(InformationActivity.this)) {
						TextView tv = (TextView) empty
								.findViewById(R.id.no_net);
						tv.setHint("当前网络不可用，请检查网络设置!");
					}
					mPullScrollView.setVisibility(View.GONE);
					tabs.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				} else {
					// A failed article request still broadcasts a null Information, so the page
					// shows its own empty state.
					Intent intent = new Intent("Information");
					intent.putExtra("position", taskPosition);
					intent.putExtra("Information", (Information) null);
					intent.putExtra("action", 0);
					LocalBroadcastManager.getInstance(InformationActivity.this)
							.sendBroadcast(intent);
				}
				loadDialog.missDalog();
			}
			// Ends the pull-down animation on every outcome.
			mPullScrollView.onPullDownRefreshComplete();
		}
	}

	/**
	 * Page count follows categorys. Titles fall back to "其他" when a category name is empty.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return categorys.size();
		}

		@Override
		public Fragment getItem(int position) {
			InformationListActivity informationlistactivity = InformationListActivity
					.newInstance(position);
			activitys.put(position, informationlistactivity);
			return informationlistactivity;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TextUtils.isEmpty(categorys.get(position).getName()) == true ? "其他"
					: categorys.get(position).getName();
		}
	}

	/**
	 * Implemented by the pages, which receive each category's Information through it.
	 */
	public interface OnRefreshListener {

		/** 刷新的时候调用*/
		public void OnRefresh(Information Information);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		action = "";// 列表
		loadDialog.setShow(false);
		refresh = true;
		catid = categorys.get(currPosition).getId() + "";
		new UpdateAsyn().execute(action, catid, "" + pageNum, "" + pageSize,
				"" + AndroidUtil.widthPixels(InformationActivity.this), ""
						+ AndroidUtil.heightPixels(InformationActivity.this),
				"" + AndroidUtil.getSDKVersion());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pages read the static catid when they load more, so it must point at the current tab
		// first.
		catid = categorys.get(currPosition).getId() + "";
		Intent intent = new Intent("Information");
		intent.putExtra("position", currPosition);
		intent.putExtra("action", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		loadDialog.missDalog();// 圆圈
	}

	/**
	 * Started on each tab switch; the work is posted to the UI thread because it starts a task and
	 * sends broadcasts that touch views.
	 */
	public class LoadingUI implements Runnable {

		public LoadingUI() {

		}

		public void run() {
			final InformationActivity activity = InformationActivity.this;
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Fetches when the tab has no cached data or a refresh is pending;
						// otherwise it rebroadcasts the cached Information with action 0.
						if (activityDatas.get(currPosition) == null
								|| refresh) { // 请求网络
							catid = categorys.get(currPosition).getId() + "";
							action = "";// 列表
							loadDialog.setShow(true);
							new UpdateAsyn().execute(action, catid, ""
									+ pageNum, "" + pageSize, ""
									+ AndroidUtil
											.widthPixels(InformationActivity.this),
									""
											+ AndroidUtil
													.heightPixels(InformationActivity.this),
									"" + AndroidUtil.getSDKVersion());
						} else {
							Intent intent = new Intent("Information");
							intent.putExtra("position", currPosition);
							intent.putExtra("Information",
									activityDatas.get(currPosition));
							intent.putExtra("action", 0);
							LocalBroadcastManager.getInstance(
									InformationActivity.this).sendBroadcast(
									intent);
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 每5秒刷新
	 */
	public class MyThreadAnim implements Runnable {

		/**
		 * Built once with action 2; only the position extra changes on each loop.
		 */
		private Intent intent;

		MyThreadAnim() {
			intent = new Intent("Information");
			intent.putExtra("action", 2);// 隔5秒自动切换图
		}

		public void run() {
			// Every 5000 ms, until onDestroy sets destroy, tells the current tab to advance its
			// banner.
			while (!destroy) {
				try {
					Thread.sleep(5000);
					intent.putExtra("position", currPosition);
					// A copy is sent so each broadcast carries its own position value.
					LocalBroadcastManager.getInstance(InformationActivity.this)
							.sendBroadcast(new Intent(intent));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the banner rotation loop at its next check.
		destroy = true;
		super.onDestroy();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	/**
	 * Zero gives an empty label; any other time is shown as month-day hour:minute in the default
	 * time zone.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}
}
