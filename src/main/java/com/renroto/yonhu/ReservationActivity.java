/*
 * Shows the signed-in user's appointment registration records as a paged, pull-to-refresh list.
 * onCreate reads userId from the "user" Dao store. If it is set, SaveProductOrder fetches page 1;
 * if not, handler message 1 opens the login screen with request code 201. SaveProductOrder
 * replaces arrayList. SaveProductOrderMore trims the incomplete last page and then appends. Both
 * tasks share arrayList with the adapter, along with the lazily created dialog and currentTask.
 * Results from the detail and login screens come back through onActivityResult, which either
 * refreshes the list or patches it in place.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renroto.R;
import com.renroto.yonhu.adapter.ReservationAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 挂号订单列表
 * @ClassName: ReservationActivity 
 */
public class ReservationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, ReservationAdapter.OnItemChildClickListener {
	
	private TextView titletext, no_net;
	private ImageView btn_back;
	private XListView reser_lv;// 挂号下拉列表
	private ReservationAdapter reservationAdapter = null;
	/**
	 * pageSize is the page length sent to the server. pageNum is the 1-based page requested: it is
	 * reset to 1 on refresh and derived from the list size on load-more.
	 */
	private int pageSize = 10, pageNum = 1;
	private LinearLayout go_reser;
	/**
	 * Backing list shared with ReservationAdapter; the tasks change it and then call
	 * notifyDataSetChanged so the list view follows.
	 */
	private List<RegisterRecord> arrayList = new ArrayList<RegisterRecord>();
	/**
	 * Created by whichever task runs onPreExecute first, then reused by both task classes.
	 */
	private LoadingView dialog;
	/**
	 * The task whose onPreExecute ran last; the dialog's cancel listener cancels this one.
	 */
	private AsyncTask<String, String, List<RegisterRecord>> currentTask;
	/**
	 * Index into arrayList of the tapped row, which is the list position minus one.
	 */
	private int selected = -1;
	/**
	 * When to is "0", onBackPressed opens HomeActivity before closing.
	 */
	private String userId, to;
	private boolean positionTip = true;
	private String keyWord;
	private String poType;

	/* (ItemView向父Activity传参)
	 * 1：点击就诊人子项删除触发刷新
	 * @see com.renroto.yonhu.adapter.ReservationAdapter.OnItemChildClickListener#onItemChildClick()
	 */
	@Override
	public void onItemChildClick() {
		dialog.setShow(true);
		reser_lv.setPullLoadEnable(true);
		// Unlike onRefresh, this uses the load-more task with the current pageNum, so the fetched
		// page is appended after the incomplete tail is trimmed rather than replacing the whole
		// list.
		new SaveProductOrderMore().execute(userId, "", "2", pageSize + "", pageNum + "", "");// 刷新
	}
	
	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 does anything; it starts login with request code 201, which
			// onActivityResult handles. Message 2 from LocationReceiver falls to default and is
			// ignored.
			switch (msg.what) {
				case 1 : {// 跳转至登录页面
					Intent intent = new Intent(ReservationActivity.this, LoginTwoActivity.class);
					ReservationActivity.this.startActivityForResult(intent, 201);
					break;
				}
				default :
					break;
			}
		}

	};
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only RESULT_OK results are handled; any other result leaves the list untouched.
		 if (Activity.RESULT_OK == resultCode) {
			 switch (requestCode) {
				 case 11 :// 传回订单信息，只更新审核状态，不重新加载数据
					 RegisterRecord ddbean = (RegisterRecord) data.getSerializableExtra("ddbean");
					 for (int i = 0; i < arrayList.size(); i++) {
						 // Records are matched by poid and only the review status is copied, so
						 // scroll position and loaded pages are kept; a returned record with a
						 // null poid matches nothing.
						 if (ddbean.getPoid() != null && ddbean.getPoid().equals(arrayList.get(i).getPoid()))
							 arrayList.get(i).getProductOrder().setReviewstat(ddbean.getProductOrder().getReviewstat());
					 }
					 reservationAdapter.notifyDataSetChanged();
					 break;
				 case 201 :// 重新登录返回
					 userId = Dao.getInstance("user").getData(this, "userId");
					 // After login, refresh if a userId now exists; otherwise reopen login unless
					 // the "user" flag is "1", in which case the screen closes.
					 if (!"".equals(userId))
						 onRefresh();
					 else if (!"1".equals(Dao.getInstance("user").getData(this, "user")))
						 handler.sendEmptyMessage(1);
					 else
						 finish();
					 break;
				// Request 202 comes from the detail screen started in onItemClick and always
				// reloads page 1.
				case 202:
					// 从预约详情界面返回
					userId = Dao.getInstance("user").getData(this, "userId");
					// 刷新界面
					onRefresh();
					break;
				// Any other request code with RESULT_OK closes this screen.
				default :
					finish();
			}
		 }
	 }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_reg);
		// Must run before initView, which sets up the views found here.
		findViewById();// 初始化组件
		initView();// 初始化数据
		userId = Dao.getInstance("user").getData(this, "userId");
		// An empty userId means nobody is signed in.
		if (!"".equals(userId)) {
			dialog.setShow(true);
			// 执行查询方法
			new SaveProductOrder().execute(userId, "", "", pageSize + "", pageNum + "", "0");
		} else {// 未登录状态
			// 调用未登陆的过度
			handler.sendEmptyMessage(1);
		}
	}

	/* (组件初始化)
	 * @see com.renroto.yonhu.BaseActivity#findViewById()
	 */
	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		reser_lv = (XListView) findViewById(R.id.reser_lv);
		go_reser = (LinearLayout) findViewById(R.id.go_reser);
		no_net = (TextView) findViewById(R.id.no_net);
	}
	
	/* (非 Javadoc)
	 * @see com.renroto.yonhu.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		// 设置标题
		titletext.setText("预约挂号订单");
		btn_back.setOnClickListener(this);
		// The adapter receives this activity as its child-click listener, so deletions inside a
		// row call onItemChildClick.
		reservationAdapter = new ReservationAdapter(this, arrayList, this);
		reser_lv.setEmptyView(go_reser);
		reser_lv.setAdapter(reservationAdapter);
		reser_lv.setOnItemClickListener(this);
		reser_lv.setXListViewListener(this);
		// Pull-to-load stays off until a first page loads successfully.
		reser_lv.setPullLoadEnable(false);
		to = getIntent().getStringExtra("to");// 为0时返回首页
		userId = Dao.getInstance("user").getData(this, "userId");
		keyWord = "";
		poType = "3";
		// 空页面
		go_reser.setVisibility(View.GONE);
	}

	/* 
	 * (重写点击事件)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.btn_back :// 返回
				
				onBackPressed();
				break;
			default :
				break;
		}
	}

	/* (Item点击事件)
	 * 1：点击列表项跳转到预约详情界面
	 * 2：点击底部加载更多，追加下一页数据
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is not a record, hence the minus one. For example, with 3 records, position 4
		// gives selected 3, which equals the size, so it is the footer and triggers loading more.
		selected = arg2 - 1;
		if (arg2 == 0 || selected >= arrayList.size()) {
			if (selected == arrayList.size()) {
				reser_lv.startLoadMore();
			}
		} else {
			// 跳转到预约详情界面
			 Intent intent = new Intent(this, RrDetailsActivity.class); 
			 Bundle bd = new Bundle();
			 // The record is passed whole; request code 202 makes onActivityResult reload on
			 // return.
			 bd.putSerializable("RegisterRecord", arrayList.get(selected));
			 intent.putExtra("p", "1");
			 intent.putExtras(bd);
			 startActivityForResult(intent, 202);
		}
	}

	/* (下拉刷新)
	 * @see com.renroto.yonhu.view.XListView.IXListViewListener#onRefresh()
	 */
	public void onRefresh() {
		pageNum = 1;
		if (!"".equals(userId)) {
			dialog.setShow(false);
			// Pull-to-load is disabled during the refresh and re-enabled when SaveProductOrder
			// succeeds.
			reser_lv.setPullLoadEnable(false);
			new SaveProductOrder().execute(userId, "", "", pageSize + "", pageNum + "", "0");// 刷新
		} else {
			// 调用未登陆的过度
			handler.sendEmptyMessage(1);
		}
	}

	/* (自动加载更多)
	 * @see com.renroto.yonhu.view.XListView.IXListViewListener#onLoadMore()
	 */
	public void onLoadMore() {
		// The next page is derived from the list size. With 25 records and pageSize 10, i is 2 and
		// pageNum is 3; the 5 page-3 records already shown are dropped in onPostExecute before the
		// refetched page is appended.
		int i = arrayList.size() / pageSize;
		pageNum = i + 1;
		if (!"".equals(userId)) {
			new SaveProductOrderMore().execute(userId, "", "", pageSize + "", pageNum + "", "0");// 加载更多
		} else {
			// 调用未登陆的过度
			handler.sendEmptyMessage(1);
		}
	}

	/* (生命周期（重启）)
	 * 1：标志位"t"为1时刷新列表并清除标志
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		// A "t" flag of "1" in the "key" store requests one refresh; deleting it afterwards keeps
		// later resumes from refreshing again.
		if ("1".equals(Dao.getInstance("key").getData(this, "t"))) {
			onRefresh();
			Dao.getInstance("key").del(this, "t");
		}
	}
	
	/**
	 * baidu地图从gps到bd09的转换
	 * @param sourceLatLng (百度地图转换)
	 * @return
	 */
	private LatLng convert(LatLng sourceLatLng) {
		// Baidu's CoordinateConverter turns GPS coordinates into the coordinate system its maps
		// use.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}
	
		
	/**获取数据（第一页）
	 * @ClassName: SaveProductOrder 
	 */
	class SaveProductOrder extends AsyncTask<String, String, List<RegisterRecord>> {

		@Override
		protected List<RegisterRecord> doInBackground(String... params) {
			// Both tasks pass their six string arguments straight through to apiAppointList, in
			// order.
			ServiceApi sa = new ServiceApi(ReservationActivity.this);// 创建网络接口对象
			List<RegisterRecord> list = sa.apiAppointList(params[0], params[1], params[2], params[3], params[4], params[5]);
			return list;
		}

		protected void onPreExecute() {
			// One LoadingView is created lazily and then shared by both tasks. Its cancel listener
			// cancels the task that is currently running.
			currentTask = this;
			if (dialog == null) {
				dialog = new LoadingView(ReservationActivity.this, "正在获取数据，请稍等 …", new LoadingView.OnCancelListener() {
					public void onCancel() {
						currentTask.cancel(true);
						if (!NetUtils.hasNetwork(ReservationActivity.this)) {
							TextView no_net = (TextView) ReservationActivity.this.findViewById(R.id.no_net);
							no_net.setHint("当前网络不可用，请检查网络设置!");
						}
					}
				});
			}
			dialog.showDalog();
		}

		protected void onPostExecute(List<RegisterRecord> result) {

			// The list is cleared before the result is checked, so a failed refresh leaves it
			// empty and shows the empty view.
			arrayList.clear();
			// Success is judged from the first record's JsonBean: the server status code travels
			// on element 0 and "00" means success.
			if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null && "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				arrayList.addAll(result);
				// 设置是否显示页脚
				reser_lv.setMore(arrayList.size() >= 10 ? true : false);
				reser_lv.setPullLoadEnable(true);
				go_reser.setVisibility(View.GONE);
			} else if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null && !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				go_reser.setVisibility(View.VISIBLE);
				// The server's error message is shown as the hint of the empty-view text.
				no_net.setHint(result.get(0).getJsonBean().getMsg(ReservationActivity.this));
			} else {
				// Null or empty results show the empty view; the offline hint is set only when
				// there is no network.
				go_reser.setVisibility(View.VISIBLE);
				if (!NetUtils.hasNetwork(ReservationActivity.this)) {
					no_net.setHint("当前网络不可用，请检查网络设置!");
				}
			}
			reservationAdapter.notifyDataSetChanged();
			dialog.missDalog();
			reser_lv.onLoad();
		}

	}
	
	/**
	 * 加载更多
	 * @ClassName: SaveProductOrderMore 
	 */
	class SaveProductOrderMore extends AsyncTask<String, String, List<RegisterRecord>> {

		@Override
		protected List<RegisterRecord> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ReservationActivity.this);// 创建网络接口对象
			List<RegisterRecord> list = sa.apiAppointList(params[0], params[1], params[2], params[3], params[4], params[5]);
			return list;
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (dialog == null) {
				dialog = new LoadingView(ReservationActivity.this, "正在获取数据，请稍等 …", new LoadingView.OnCancelListener() {
					public void onCancel() {
						currentTask.cancel(true);
						if (!NetUtils.hasNetwork(ReservationActivity.this)) {
							TextView no_net = (TextView) ReservationActivity.this.findViewById(R.id.no_net);
							no_net.setHint("当前网络不可用，请检查网络设置!");
						}
					}
				});
			}
			dialog.showDalog();
		}

		/**
		 * A cancelled load only resets the list's loading state; the list data is unchanged.
		 */
		@Override
		protected void onCancelled() {
			reser_lv.onLoad();
		}

		@Override
		protected void onPostExecute(List<RegisterRecord> result) {
			if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null && "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				// 去掉最后一页不满的部分，再追加新数据
				int y = arrayList.size() % pageSize;
				int size = arrayList.size();
				for (int i = size - 1; i > size - y - 1; i--)
					arrayList.remove(i);
				arrayList.addAll(result);
				reservationAdapter.notifyDataSetChanged();
			} else if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null && !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				// Errors during load-more keep the existing list and report by toast instead of
				// the empty view.
				Toast.makeText(ReservationActivity.this, result.get(0).getJsonBean().getMsg(ReservationActivity.this), Toast.LENGTH_LONG).show();
			} else {
				if (!NetUtils.hasNetwork(ReservationActivity.this)) {
					Toast.makeText(ReservationActivity.this, "当前网络不可用，请检查网络设置!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ReservationActivity.this, "请求数据失败！", Toast.LENGTH_LONG).show();
				}
			}
			dialog.missDalog();
			reser_lv.onLoad();
			// The footer is hidden when nothing came back or the list length is not a multiple of
			// pageSize, meaning the last page was partial. For example, 27 records give remainder
			// 7, so the footer is hidden.
			if (result == null || result.size() == 0 || (arrayList != null && arrayList.size() % pageSize != 0)) {
				reser_lv.setMore(false);
			}
		}
	}
	
	
	/**（定位广播接收者）
	 * 收到广播后向handler发送消息2
	 * @ClassName: LocationReceiver 
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Message 2 has no case in the handler's switch, so receiving this broadcast has no
			// visible effect.
			handler.sendEmptyMessage(2);
		}
	}
	
	
	/**（距离比较器）
	 * 1：按医院距离由近到远排序
	 * @ClassName: ComparatorMap 
	 */
	class ComparatorMap implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			Hospital user0 = (Hospital) arg0;
			Hospital user1 = (Hospital) arg1;
			// Distances are strings parsed to double, so a non-numeric distance throws
			// NumberFormatException during sorting.
			double d0 = Double.parseDouble(user0.getDistance());
			double d1 = Double.parseDouble(user1.getDistance());
			// Only the sign of the difference is returned, giving nearest-first order and 0 for
			// equal distances.
			return (d0 - d1) > 0 ? 1 : ((d0 - d1) < 0 ? -1 : 0);
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// When this screen was opened with to "0", back navigation opens HomeActivity with extra
		// "to" set to 3 and then finishes this screen.
		if ("0".equals(to)) {
			Intent intent = new Intent(ReservationActivity.this, HomeActivity.class);
			intent.putExtra("to", 3);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	

	@Override
	protected void onStop() {
		// No work here beyond the base class.
		super.onStop();
	}
}
