/*
 * Shows the signed-in user's network consultation orders in a pull-to-refresh list, paged ten at a
 * time. initView reads the stored user id, clears the "over" store and starts UpdateAsyn for page
 * 1. Pull-to-refresh also starts UpdateAsyn, while onLoadMore works out the next page and starts
 * UpdateAsynMore. Both tasks call the same service method and share one LoadingView and the
 * currentTask field used for cancelling. They only touch views while falg is true, and onDestroy
 * clears it. Tapping a row opens InterrogationMsgActivity, and its result updates the matching
 * row's order state in place.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.MyInterrogationAdapter;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.SetListViewInScrollView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyNetworkListviewActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private Context context;
	private TextView titletext;
	private ImageView btn_back;
	private LinearLayout ll;
	private TextView title_msg;

	private XListView select_fx;

	/**
	 * Backing list handed to the adapter in findViewById, so changes made here followed by
	 * notifyDataSetChanged show up in the list view.
	 */
	private List<UserInterrogation> historyListAll = new ArrayList<UserInterrogation>();
	private MyInterrogationAdapter historyha = null;

	// 医护人员和用户的id
	private String userId;
	private LoadingView pDialog;
	/**
	 * Holds whichever task ran onPreExecute most recently, so cancelling the shared loading dialog
	 * cancels that task.
	 */
	private AsyncTask<?, ?, ?> currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinterrogation);
		context = this;
		findViewById();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks still running after destruction check this flag in onPostExecute and skip all view
		// updates.
		falg = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void initView() {
		titletext.setText("网络问诊订单");
		select_fx.setXListViewListener(this);
		select_fx.setPullLoadEnable(false);
		// historyha already exists here because onCreate calls findViewById before initView.
		select_fx.setAdapter(historyha);
		select_fx.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		LoadingView.setShow(true);
		userId = Dao.getInstance("user").getData(this, "userId");
		Dao.getInstance("over").delAll(this);
		new UpdateAsyn().execute("" + pageNum, "" + pageSize);
	}

	// 每页条数
	private int pageSize = 10;
	// 页码
	private int pageNum = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are offset by one: position 0 maps to no item, and position n maps to
		// historyListAll index n-1. Position size+1 is the row after the last item, and tapping it
		// starts loading more.
		if (position == 0) {

		} else if ((position - 1) < historyListAll.size()) {
			UserInterrogation uan = new UserInterrogation();
			uan = historyListAll.get(position - 1);
			Intent intent = new Intent(this, InterrogationMsgActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("uan", uan);
			intent.putExtras(bd);
			startActivityForResult(intent, 201);
		} else if ((position - 1) == historyListAll.size()) {
			select_fx.startLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		Dao.getInstance("over").delAll(this);
		pageNum = 1;
		// Only an exact empty string skips the request; a null userId still sends one.
		if ("".equals(userId)) {

		} else {
			LoadingView.setShow(true);
			new UpdateAsyn().execute("" + pageNum, "" + pageSize);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 201 is the detail screen: find the row with the returned id and copy its order
		// state, review doctor and review status, then stop at the first match. Request 203
		// reloads page 1 through onRefresh.
		if (resultCode == RESULT_OK && requestCode == 201) {
			UserInterrogation systemNews = (UserInterrogation) data
					.getSerializableExtra("data");
			for (int i = 0; i < historyListAll.size(); i++) {
				if (systemNews.getUserinterrogationid() == historyListAll.get(i)
						.getUserinterrogationid()) {
					historyListAll.get(i).getProductOrder()
							.setPostate(systemNews.getProductOrder().getPostate());
					historyListAll.get(i).getProductOrder()
							.setReviewdoctor(
									systemNews.getProductOrder().getReviewdoctor());
					historyListAll.get(i).getProductOrder()
							.setReviewstat(
									systemNews.getProductOrder().getReviewstat());
					historyha.notifyDataSetChanged();
					return;
				}
			}

		} else if (resultCode == RESULT_OK && requestCode == 203) {
			onRefresh();
		}

	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last full one. For 25 items, 25/10 = 2, so page 3 is
		// requested; UpdateAsynMore then drops the 5 items already held from page 3 before
		// appending it again.
		int y = historyListAll.size() / pageSize;
		pageNum = y + 1;
		if ("".equals(userId)) {

		} else {
			LoadingView.setShow(false);
			new UpdateAsynMore().execute("" + pageNum, "" + pageSize);
		}
	}

	private Boolean falg = true;

	class UpdateAsynMore extends
			AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MyNetworkListviewActivity.this);
			return sa.apiBskyUserHistoryInterrogation(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				// 定义提示信息
				pDialog = new LoadingView(MyNetworkListviewActivity.this,
						"正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			if (falg) {
				// The first element of the reply carries the response status. Success needs getI()
				// not equal to -11, a non-null JSON bean and error code "00".
				if (result != null && result.get(0).getI() != -11
						&& result.get(0).getJsonBean() != null
						&& "00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {

					// Removes the trailing partial page so it is not duplicated. With k = 25 and y
					// = 5, the loop removes indices 24 down to 20, leaving 20 items before the new
					// page is appended. With k = 20, y is 0 and nothing is removed.
					int y = historyListAll.size() % pageSize;

					int k = historyListAll.size();
					for (int i = k - 1; i > k - y - 1; i--) {
						historyListAll.remove(i);
					}

					historyListAll.addAll(result);
					historyha.notifyDataSetChanged();
					// 如果在该页有数据
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
					// 判断是否还有下一页
					// 如果说返回的集合的数量小于pagesize的话，就不继续加载了
					if (result.size() < pageSize) {
						select_fx.setMore(false);
					}
				} else if (result != null && result.get(0).getJsonBean() != null
						&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
					title_msg.setText(result.get(0).getJsonBean().getMsg(MyNetworkListviewActivity.this));
					select_fx.setMore(false);
					Toast.makeText(
							MyNetworkListviewActivity.this,
							result.get(0).getJsonBean()
									.getMsg(MyNetworkListviewActivity.this),
							Toast.LENGTH_LONG).show();
					
				} else {
					title_msg.setText("加载数据失败");
					Toast.makeText(
							MyNetworkListviewActivity.this, "加载数据失败",
							Toast.LENGTH_LONG).show();
				}

				// Visibility depends on the whole accumulated list, not on this reply, so a failed
				// load-more still keeps earlier rows visible.
				if (historyListAll.size() == 0) {// 如果说什么数据都没有的话
					select_fx.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
				} else {
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
				}
				pDialog.missDalog();
				select_fx.onLoad();
				SetListViewInScrollView.setList(select_fx);
				// When ComUtil.getMsg returns true, loading more stops if the reply was empty or
				// the list ended on a partial page. For example, 23 items gives 23 % 10 = 3, which
				// is not 0.
				if (ComUtil.getMsg(MyNetworkListviewActivity.this)) {
					if ((result == null || result.size() == 0)
							|| (historyListAll != null && historyListAll
									.size() % pageSize != 0)) {
						select_fx.setMore(false);
					}
				}
			}
		}

	}

	/**
	 * Page-1 loader: on success it replaces the whole list instead of appending.
	 */
	class UpdateAsyn extends
			AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MyNetworkListviewActivity.this);
			return sa.apiBskyUserHistoryInterrogation(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				// 定义提示信息
				pDialog = new LoadingView(MyNetworkListviewActivity.this,
						"正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			if (falg) {
				if (result != null && result.get(0).getI() != -11
						&& result.get(0).getJsonBean() != null
						&& "00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					historyListAll.clear();
					historyListAll.addAll(result);
					// Compares with 10, the same value as pageSize, so pull-to-load is only
					// switched on after a full first page.
					if (result.size() >= 10) {
						select_fx.setPullLoadEnable(true);
					}
					select_fx.setMore(result.size() >= 10 ? true : false);
					historyha.notifyDataSetChanged();
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
				} else if (result != null && result.get(0).getJsonBean() != null
						&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
					title_msg.setText(result.get(0).getJsonBean().getMsg(MyNetworkListviewActivity.this));
				} else {
					title_msg.setText("加载数据失败");
				}

				if (historyListAll.size() == 0) {// 如果说什么数据都没有的话
					select_fx.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
				} else {
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
				}
				// pDialog was created in onPreExecute if it did not exist yet, so it is non-null
				// here.
				pDialog.missDalog();
				select_fx.onLoad();
				SetListViewInScrollView.setList(select_fx);
			}
		}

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

	@Override
	protected void findViewById() {
		select_fx = (XListView) findViewById(R.id.select_fx);
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		select_fx.setOnItemClickListener(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		title_msg = (TextView) findViewById(R.id.title_msg);
		ll.setVisibility(View.GONE);
		// Must run before initView, which hands this adapter to the list.
		historyha = new MyInterrogationAdapter(this, historyListAll);
	}

}
