/*
 * Shows a paged list of product orders fetched through ServiceApi in an XListView, and opens
 * HomePjActivity with the tapped ProductOrder. onCreate must call setDb, findViewById and initView
 * in that order: setDb builds the adapter over the shared list ld, findViewById finds the views,
 * and initView attaches the adapter and starts the first load through onRefresh. Pull-to-refresh
 * replaces ld with page 1 via UpdateAsyn. Load-more works out the next page from ld's size, and
 * UpdateMore drops a partial tail before appending. Both tasks change ld and notify the adapter on
 * the UI thread in onPostExecute.
 */
package com.renroto.yonhu.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.HomePjActivity;
import com.renroto.yonhu.adapter.ReservationAdapter;
import com.renroto.yonhu.adapter.ReservationPAdapter;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class YonHuPjActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener,
		ReservationAdapter.OnItemChildClickListener {
	private ImageView btn_back;
	private TextView titletext;
	private XListView select_pj;
	private List<ProductOrder> ld = new ArrayList<ProductOrder>();
	private ReservationPAdapter ha = null;
	private String hospital_id = "-1";
	private int pageSize = 10;
	/**
	 * onLoadMore recomputes this from ld's size each time instead of incrementing it, so the page
	 * requested always follows what the list holds.
	 */
	private int pageNum = 1;
	private String gh = "1";
	private LoadingView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pj);
		setDb();
		findViewById();
		initView();
	}

	// 设置数据，如通过getIntent()设置前几个页面传过来的数据
	public void setDb() {
		// getStringExtra returns null when the caller did not supply the extra, which replaces the
		// "-1" default; gh below behaves the same way.
		hospital_id = getIntent().getStringExtra("hospital_id");
		// The adapter wraps ld itself, so later clear and addAll calls on ld appear after
		// notifyDataSetChanged without setting the adapter again.
		ha = new ReservationPAdapter(this, ld);
		gh = getIntent().getStringExtra("gh");
	}

	// 控件的响应绑定
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		select_pj = (XListView) findViewById(R.id.select_pj);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		select_pj.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
	}

	// 初始化控件。最终落到的是各个控件的内容赋值上。
	protected void initView() {
		titletext.setText("我的评价");
		select_pj.setAdapter(ha);
		select_pj.setXListViewListener(this);
		// Pull-up loading starts disabled; a tap on the footer row can still start a load through
		// onItemClick.
		select_pj.setPullLoadEnable(false);
		// Sets LoadingView's static show flag before the first request; UpdateAsyn clears it when
		// the results arrive.
		LoadingView.setShow(true);
		onRefresh();
	}

	protected void onResume() {
		super.onResume();
	}

	// 绑定控件的点击事件的一些行为。
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Hands the current hospital_id and gh back to the caller with department id "-1" and the
		// all-departments label, then closes.
		case R.id.go_home_doctor:
			Intent di = new Intent();
			di.putExtra("hospital_id", hospital_id);
			di.putExtra("gh", gh);
			di.putExtra("department_id", "-1");
			di.putExtra("department_name", "所有科室");
			setResult(RESULT_OK, di);
			finish();
			break;
		}
	}

	// Position 0 is the list header; the row right after the last item is the load-more footer.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are offset by one for the header, so position 3 maps to ld index 2; the else branch
		// matches only the footer at position ld.size() + 1.
		if (position != 0 && position - 1 < ld.size()) {
			Intent gm = new Intent(this, HomePjActivity.class);
			Bundle bd = new Bundle();

			bd.putSerializable("ProductOrder", ha.getItem(position - 1));
			gm.putExtras(bd);
			startActivity(gm);
		} else if (position - 1 == ld.size()) {
			select_pj.startLoadMore();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<ProductOrder>> {

		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(YonHuPjActivity.this);
			// Runs off the UI thread and passes the page number and page size from execute,
			// followed by a fixed "1".
			return sa.apiProductOrder(params[0], params[1], "1");
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused by later refreshes, and its cancel callback is
			// bound to the task that first created it; a cancelled AsyncTask calls onCancelled
			// instead of onPostExecute.
			if (null == dialog) {
				dialog = new LoadingView(YonHuPjActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {
			// A null or empty response leaves the orders already shown in place rather than
			// blanking the list.
			if (null != result && result.size() > 0) {

				ld.clear();
				ld.addAll(result);
				ha.notifyDataSetChanged();

			}
			// onLoad ends the XListView loading state whether or not data arrived.
			select_pj.onLoad();
			dialog.missDalog();
			LoadingView.setShow(false);
		}
	}

	class UpdateMore extends AsyncTask<String, String, List<ProductOrder>> {

		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			return new ServiceApi(YonHuPjActivity.this).apiProductOrder(
					params[0], params[1], "1");

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {
			if (null != result) {

				// Drop the incomplete last page before appending the reloaded page
				int y = ld.size() % pageSize;
				int c = ld.size();
				// Walks down from the end so indices that are still pending stay valid: with 23
				// items and pageSize 10, y is 3, so indices 22, 21 and 20 go and 20 remain before
				// page 3 is appended; with exactly 20 items, y is 0 and nothing is removed.
				for (int i = c - 1; i > c - y - 1; --i) {
					ld.remove(i);
				}
				ld.addAll(result);
				ha.notifyDataSetChanged();
			}
			select_pj.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, and UpdateAsyn then replaces ld as a whole.
		pageNum = 1;
		new UpdateAsyn().execute(new String[] { pageNum + "", pageSize + "" });
	}

	@Override
	public void onLoadMore() {
		// Integer division gives the next page: 20 items with pageSize 10 request page 3, and 23
		// items also request page 3, which UpdateMore merges after dropping the 3 trailing items.
		pageNum = ld.size() / pageSize + 1;
		new UpdateMore().execute(new String[] { pageNum + "", pageSize + "" });
	}

	@Override
	public void onItemChildClick() {
	}
}
