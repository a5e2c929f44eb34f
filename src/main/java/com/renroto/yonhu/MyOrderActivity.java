/*
 * Lists the user's product orders in a pull-to-refresh list, with a horizontal tab strip that
 * filters by order type and pages of ten. onResume and onRefresh run UpdateAsyn for page 1, which
 * replaces the list. A tab switch calls onResume directly. onLoadMore runs UpdateMore for the next
 * page, which drops the trailing partial page and appends. Both tasks send page size, stored user
 * id, an empty string, page number and the current poType, in that order. When OrderDetail returns
 * RESULT_OK, the tapped order is removed locally.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.OrderTabAdapter;
import com.renroto.yonhu.adapter.PayAdapter;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.HorizontalListView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

	private ImageView btn_back;// 返回
	private TextView titletext;
	private XListView lv;
	private PayAdapter adapter;
	private List<ProductOrder> list;
	private HorizontalListView show_iv;
	private OrderTabAdapter tabAdapter;
	private String[] orders;
	private TextView more;

	private LoadingView loadDialog;
	/**
	 * Set only by UpdateAsyn.onPreExecute, so the dialog's cancel listener cancels the most recent
	 * page-1 load.
	 */
	private UpdateAsyn loadTask;
	//页长度
	private int pageSize = 10;
	//查询第N页
	private int pageNum = 1;
	/**
	 * List index of the last tapped order row (position - 1). onActivityResult uses it to remove
	 * that row.
	 */
	private int selected = -1;

	/**
	 * Order-type filter sent with each request. An empty string means all orders (tab 0).
	 */
	private String poType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_order_form);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv = (XListView) this.findViewById(R.id.lv);
		show_iv = (HorizontalListView) findViewById(R.id.show_iv);
		more = (TextView) findViewById(R.id.more);
	}

	@Override
	protected void initView() {
		titletext.setText("我的订单");
		btn_back.setOnClickListener(this);
		more.setOnClickListener(this);
		list = new ArrayList<ProductOrder>();
		adapter = new PayAdapter(this, list);
		this.lv.setEmptyView(this.findViewById(R.id.empty));
		this.lv.setAdapter(adapter);
		this.lv.setOnItemClickListener(this);
		this.lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		LoadingView.setShow(true);

		orders = new String[] { "全部订单", "挂号订单", "处方订单", "网络医疗订单" };
		tabAdapter = new OrderTabAdapter(this, orders);
		show_iv.setAdapter(tabAdapter);
		show_iv.setOnItemClickListener(this);

		// Measures the first tab at unspecified size to estimate the strip's width. The "more"
		// button is shown when the screen is narrower than four tabs minus 10 px; for example, 200
		// px tabs give 790, so a 720 px screen shows it.
		View temp = tabAdapter.getView(0, null, null);
		temp.measure(0, 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (dm.widthPixels < temp.getMeasuredWidth() * orders.length - 10) {
			more.setVisibility(View.VISIBLE);
		} else {
			more.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.more:
			View temp = tabAdapter.getView(0, null, null);
			temp.measure(0, 0);
			// Scrolling to the total estimated tab width moves the strip to its end.
			show_iv.scrollTo(temp.getMeasuredWidth() * orders.length);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the tab strip and the order list use this listener, so the adapter tells them
		// apart.
		if (parent.getAdapter() == tabAdapter) {
			if (tabAdapter.current != position) {
				// Tab positions map to poType values: 1 → "3", 2 → "5", 3 → "4". Any position not
				// listed returns without changing the tab.
				switch (position) {
				case 0:
					poType = "";
					break;
				//处方订单
				case 2:
					poType="5";
					break;
				//网络医疗订单
				case 3:
					poType="4";
					break;
				//挂号订单
				case 1:
					poType="3";
					break;
				case 4:
					poType="1";
					break;
				case 5:
					Toast.makeText(this, "暂未开通敬请期待!", Toast.LENGTH_SHORT).show();
					return;
				default:
					return;
				}
				tabAdapter.current = position;
				tabAdapter.notifyDataSetChanged();
				pageNum = 1;
				// Calls onResume directly to reset to page 1 and reload with the new poType, with
				// the loading dialog shown.
				onResume();
			}
		} else {
			// The order list has the same one-row offset: position 0 is no order, and size+1
			// triggers loading more.
			selected=position-1;
			if (position != 0 && (position - 1) < list.size()) {
				ProductOrder productOrder = adapter.getItem(position - 1);
				Intent intent = new Intent(this, OrderDetail.class);
				intent.putExtra("productOrder", productOrder);
				this.startActivityForResult(intent, 1);
			}else if ((position - 1) == list.size()) {
				lv.startLoadMore();
			}
		}
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the load.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		LoadingView.setShow(false);
		new UpdateAsyn().execute("" + pageSize, Dao.getInstance("user").getData(this, "userId"), "", pageNum + "", poType);
	}

	@Override
	public void onLoadMore() {
		// Same page arithmetic as elsewhere: 25 orders gives page 3, and UpdateMore drops the 5
		// already held before appending.
		int y = list.size()/pageSize;
		pageNum = y + 1;
		LoadingView.setShow(false);
		new UpdateMore().execute("" + pageSize, Dao.getInstance("user").getData(this, "userId"), "", pageNum + "", poType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoadingView.setShow(true);
		pageNum = 1;
		new UpdateAsyn().execute("" + pageSize, Dao.getInstance("user").getData(this, "userId"), "", pageNum + "", poType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode && RESULT_OK == resultCode) {
			list.remove(selected);
			adapter.notifyDataSetChanged();
		}
	}

	class UpdateMore extends AsyncTask<String, String, List<ProductOrder>> {

		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MyOrderActivity.this);
			return sa.apiProductOrderSearch(params[0], params[1], params[2], params[3], params[4]);
		}

		/**
		 * Load-more shows no dialog; its progress comes only from the list footer.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {
			if (result != null) {
				// Removes the trailing partial page before appending, so re-requested items are
				// not duplicated. For example, 25 orders lose the last 5.
				int y = list.size() % pageSize;
				int k = list.size();
				for (int i = k - 1; i > k - y - 1; i--) {
					list.remove(i);
				}
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(MyOrderActivity.this, "无法获取相关数据！", Toast.LENGTH_SHORT).show();
			}
			onLoad();
		}

	}

	class UpdateAsyn extends AsyncTask<String, String, List<ProductOrder>> {

		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MyOrderActivity.this);
			return sa.apiProductOrderSearch(params[0], params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPreExecute() {
			loadTask = this;
			if (loadDialog == null) {
				loadDialog = new LoadingView(MyOrderActivity.this, "正在获取数据，请稍等 …",new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						loadTask.cancel(true);
					}
				});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {
			// Cleared even when the reply is null, so a failed load leaves an empty list and the
			// empty view.
			list.clear();
			if (result != null) {
				list.addAll(result);
			}
			// Pull-to-load is enabled only when a full first page of at least 10 orders arrived.
			lv.setPullLoadEnable(list.size() >= 10 ? true : false);
			adapter.notifyDataSetChanged();
			loadDialog.missDalog();
			onLoad();
		}
	}

}
