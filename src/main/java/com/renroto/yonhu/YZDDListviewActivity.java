/*
 * Loads the user's doctor-order payment list in pages and lets the user open one order. UpdateAsyn
 * fetches the first page, replaces historyListAll and decides whether paging is enabled.
 * UpdateAsynMore fetches a later page and appends it. Both tasks call
 * ServiceApi.apiGetYzddNeedPayList with the same six-argument order, and both change views only
 * while falg is still true. Tapping a row starts YZDDDateListviewActivity with the chosen NeedPay.
 */
package com.renroto.yonhu;

import android.app.Activity;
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
import com.renroto.yonhu.adapter.MyyzddAdapter;
import com.renroto.yonhu.bean.NeedPay;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.SetListViewInScrollView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医嘱订单列表
 */

public class YZDDListviewActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	
	private XListView select_fx;
	
	/**
	 * Backing list shared with MyyzddAdapter; it is only changed in place (clear, addAll, remove),
	 * so notifyDataSetChanged shows the new contents and the field must not be reassigned.
	 */
	private List<NeedPay> historyListAll = new ArrayList<NeedPay>();
	private MyyzddAdapter historyha = null;
	
	private TextView titletext;
	private ImageView btn_back;
	private LoadingView pDialog;
	private Context context;
	private int pageSize = 10;
	/**
	 * One-based page index sent to the server; reset to 1 on refresh and recomputed from the list
	 * size on load-more.
	 */
	private int pageNum = 1;
	private String userId;
	private LinearLayout ll;
	private TextView title_msg;
	private String cardId, mobileNo;
	/**
	 * Set to false in onDestroy; both tasks' onPostExecute check it so a late response does not
	 * touch views of a destroyed screen.
	 */
	private Boolean falg = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myyzdd);
		context = this;
		findViewById();
		initView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		falg = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void initView() {
		titletext.setText("医嘱订单");
		select_fx.setXListViewListener(this);
		// Paging stays off until a first page comes back full (pageSize items).
		select_fx.setPullLoadEnable(false);
		select_fx.setAdapter(historyha);
		select_fx.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		pDialog.setShow(true);
		userId = Dao.getInstance("user").getData(this, "userId");
		mobileNo = Dao.getInstance("user").getData(this, "mobileNo");
		 cardId=Dao.getInstance("user").getData(this,"cardId");
		// Arguments in order: two fixed values, mobile number, card id, page number and page size,
		// all passed as strings.
		new YZDDListviewActivity.UpdateAsyn().execute("2","1",mobileNo, cardId, pageNum + "",pageSize+"");
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Position 0 is ignored and rows are offset by one, so position p maps to historyListAll
		// index p-1; e.g. with 10 items, position 1 opens item 0 and position 11 (one past the
		// last item) starts loading more.
		if(position==0){
		}else{
			if(position-1<historyListAll.size()){
				NeedPay pay = new NeedPay();
				pay = historyListAll.get(position-1);
				Intent intent = new Intent(this, YZDDDateListviewActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("pay", pay);
				intent.putExtras(bd);
				startActivityForResult(intent, 201);
			} else if( position - 1 == historyListAll.size()) {
				select_fx.startLoadMore();
			} else {
				return;
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// A refresh clears the "over" store and restarts from page 1; no request is made when
		// userId is an empty string.
		Dao.getInstance("over").delAll(this);
		pageNum = 1;
		if (!"".equals(userId)) {
			pDialog.setShow(true);
			new UpdateAsyn().execute("2","1",mobileNo, cardId, pageNum + "",pageSize+"");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from request 201 changes nothing; only an OK result for request 203 reloads the
		// list.
		if (resultCode == Activity.RESULT_OK && requestCode == 201) {
		} else if (resultCode == Activity.RESULT_OK && requestCode == 203) {
			onRefresh();
		}
	}
	
	@Override
	public void onLoadMore() {
		// Next page is derived from the item count: 20 items gives 20/10+1 = 3, and 25 items also
		// gives 3, so the partial third page is fetched again and UpdateAsynMore trims it before
		// appending.
		pageNum = (historyListAll.size()) / pageSize + 1;
		if (!"".equals(userId)) {
			pDialog.setShow(false);
			new UpdateAsynMore().execute("2","1",mobileNo, cardId, pageNum + "",pageSize+"");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				this.finish();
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
		historyha = new MyyzddAdapter(this, historyListAll);
	}
	
	class UpdateAsyn extends AsyncTask<String, String, List<NeedPay>> {
		@Override
		protected List<NeedPay> doInBackground(String ... params) {
			ServiceApi sa = new ServiceApi(YZDDListviewActivity.this);
			return sa.apiGetYzddNeedPayList(params[0],params[1],params[2],params[3],params[4],params[5]);
		}
		
		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(YZDDListviewActivity.this, "正在获取列表，请稍等 …",
				new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}
		
		@Override
		protected void onPostExecute(List<NeedPay> result) {
			//如果退出activity，falg会成为false，不再更新界面
			if (falg) {
				// Success is read from the JsonBean of the first element with errorcode "00"; the
				// list is then replaced, not appended.
				if (result != null && !result.isEmpty() && result.get(0).getJsonBean() != null && "00".equals(result.get(0).getJsonBean().getErrorcode())) {
					historyListAll.clear();
					historyListAll.addAll(result);
					// A full page (for example 10 of 10) enables load-more; a short page such as 7
					// leaves it off and tells the list there is no more.
					if (result.size() >= pageSize) {
						select_fx.setPullLoadEnable(true);
					}
					select_fx.setMore(result.size()>=pageSize);
					historyha.notifyDataSetChanged();
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
				} else if (result != null && !result.isEmpty() && result.get(0).getJsonBean() != null && !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
					title_msg.setText(result.get(0).getJsonBean().getMsg(YZDDListviewActivity.this));
				} else {
					title_msg.setText("加载数据失败");
				}
				// The empty layout ll replaces the list whenever no items are held, whatever the
				// response was.
				if (historyListAll.size() == 0) {
					select_fx.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
				} else {
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
				}
				pDialog.missDalog();
				select_fx.onLoad();
				SetListViewInScrollView.setList(select_fx);
			}
		}
	}
	

	class UpdateAsynMore extends AsyncTask<String, String, List<NeedPay>> {
		
		@Override
		protected List<NeedPay> doInBackground(String ... params) {
			ServiceApi sa = new ServiceApi(YZDDListviewActivity.this);
			return sa.apiGetYzddNeedPayList(params[0],params[1],params[2],params[3],params[4],params[5]);
		
		}
		
		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(YZDDListviewActivity.this, "正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						UpdateAsynMore.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}
		
		@Override
		protected void onPostExecute(List<NeedPay> result) {
			if (falg) {
				if (result != null && !result.isEmpty() && result.get(0).getJsonBean() != null && "00".equals(result.get(0).getJsonBean() .getErrorcode())) {
					// Removes the trailing partial page before appending: with 25 items y = 5, so
					// indices 24 to 20 are removed, leaving 20, and the refetched page 3 is added.
					// With a multiple of pageSize, y = 0 and nothing is removed.
					int y = historyListAll.size() % pageSize;
					int size = historyListAll.size();
					for (int i = size-1; i > size - 1 - y; i--) {
						historyListAll.remove(i);
					}
					historyListAll.addAll(result);
					historyha.notifyDataSetChanged();
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
					// A short page means the server has no more items, so load-more is turned off.
					if (result.size() < pageSize) {
						select_fx.setMore(false);
					}
				} else if (result != null && !result.isEmpty() && result.get(0).getJsonBean() != null && !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
					title_msg.setText(result.get(0).getJsonBean().getMsg(YZDDListviewActivity.this));
					// After an error response load-more is stopped, and the message is also shown
					// as a toast.
					select_fx.setMore(false);
					Toast.makeText(YZDDListviewActivity.this,result.get(0).getJsonBean().getMsg(YZDDListviewActivity.this), Toast.LENGTH_LONG)
							.show();
				} else {
					title_msg.setText("加载数据失败");
					Toast.makeText(YZDDListviewActivity.this, "加载数据失败", Toast.LENGTH_LONG).show();
				}
				if (historyListAll.size() == 0) {
					select_fx.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
				} else {
					select_fx.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
				}
				pDialog.missDalog();
				select_fx.onLoad();
				SetListViewInScrollView.setList(select_fx);
				// When ComUtil.getMsg returns true, paging is also stopped if the page was null or
				// empty or the total is not a multiple of pageSize.
				if (ComUtil.getMsg(YZDDListviewActivity.this)) {
					if (result == null || result.size() == 0 || (historyListAll != null && historyListAll.size() % pageSize != 0)) {
						select_fx.setMore(false);
					}
				}
			}
		}
	}
}
