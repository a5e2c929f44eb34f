/*
 * Shows a paged list of articles for the hospital whose id arrives in the launching intent, and
 * opens MessageDetailsActivity with the tapped Newsdetail. UpdateAsyn fetches the first page on
 * creation and on pull-to-refresh and replaces the shared datas list. UpdateMore fetches later
 * pages and appends them to the same list. Both tasks pass the page number, the page size of 10, a
 * fixed "9" and the hospital id to ServiceApi.apiArticleMessageList, and both finish by calling
 * listview.onLoad().
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.ArticleMessageAdapter;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class JyMessageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private ImageView btn_back;//返回
	private TextView titletext;//标题
	private XListView listview;
	/**
	 * Backing list handed to the adapter; it is only changed in onPostExecute on the UI thread,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private List<Newsdetail> datas;
	private ArticleMessageAdapter adapter;
	private LinearLayout empty;//无记录
	private int pageSize=10;;//每页数据
	/**
	 * Reset to 1 on refresh and recomputed from the list size in onLoadMore, so it holds the page
	 * that was last requested.
	 */
	private int pageNum = 1;// 当前第几页 第pagesize_*pagenum 后的数据
	/**
	 * Overwritten in findViewById by the "hospitalId" intent extra, which is null when that extra
	 * is absent, so the "0" default only lasts until then.
	 */
	private String hospitalId="0";
	/**
	 * Built lazily in UpdateAsyn.onPreExecute and reused by every later refresh.
	 */
	private LoadingView loadDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hp_dynamic);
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
		listview=(XListView) findViewById(R.id.ls);
		empty=(LinearLayout) findViewById(R.id.empty);
		hospitalId=this.getIntent().getStringExtra("hospitalId");
	}

	protected void initView() {
		titletext.setText("就医指南");
		datas=new ArrayList<Newsdetail>();
		adapter=new ArticleMessageAdapter(this, datas);
		listview.setEmptyView(empty);
		listview.setAdapter(adapter);
		btn_back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		loadDialog.setShow(true);
		//获取资讯列表
		new UpdateAsyn().execute(""+pageNum,""+pageSize,"9",hospitalId);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row indices are offset by one: position 0 is ignored, positions 1 to size map to
		// datas.get(position-1), and position size+1 is the load-more row. For example, with 10
		// articles position 3 opens item 2 and position 11 starts a load.
		if(position==0){
			return;
		}else if((position-1)<datas.size()){
			Intent intent=new Intent(JyMessageActivity.this,MessageDetailsActivity.class);
			intent.putExtra("Newsdetail", datas.get(position-1));
			startActivity(intent);
		}else if(position-1==datas.size()){//底部加载菊花所在位置
			listview.startLoadMore();
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes UpdateAsyn request the first page again, and its result
		// replaces the whole list.
		pageNum=1;
		//获取资讯列表
		loadDialog.setShow(false);
		new UpdateAsyn().execute(""+pageNum,""+pageSize,"9",hospitalId);
		
	}

	@Override
	public void onLoadMore() {
		//加载更多资讯列表
		int currchnum=datas.size();
		// Counts the complete pages already held, so a partial last page is requested again. For
		// example, 25 items give num 2 and pageNum 3, and UpdateMore later drops the 5 items of
		// that partial page before appending.
		int num=currchnum/pageSize;
		pageNum=num+1;
		new UpdateMore().execute(""+pageNum,""+pageSize,"9",hospitalId);
	}
	//加载列表数据
	class UpdateMore extends AsyncTask<String, String, List<Newsdetail>> {

		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			ServiceApi service = new ServiceApi(JyMessageActivity.this);
			List<Newsdetail> articles = service.apiArticleMessageList(params[0], params[1], params[2], params[3],null);

			return articles;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			// A null result leaves the list untouched; onLoad below still runs in either case.
			if (result != null) {
				
				// Removes the trailing partial page so the refetched page does not duplicate it.
				// With 25 items remianNum is 5 and the loop removes indices 24 down to 20, leaving
				// 20; with 20 items remianNum is 0 and nothing is removed.
				int remianNum = datas.size() % pageSize;
				int total = datas.size();
				for (int i = total - 1; i > total - remianNum - 1; i--) {
					datas.remove(i);
				}
				datas.addAll(result);
				adapter.notifyDataSetChanged();
			}
			listview.onLoad();

		}
	}
	//初始化页面数据
	class UpdateAsyn extends AsyncTask<String, String, List<Newsdetail>> {

		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			ServiceApi service = new ServiceApi(JyMessageActivity.this);
			List<Newsdetail> articles = service.apiArticleMessageList(params[0], params[1], params[2], params[3],null);

			return articles;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built only once, and its cancel listener cancels the task instance
			// that created it through UpdateAsyn.this; when the network is down, the listener also
			// sets the hint, calls onLoad and dismisses the dialog itself.
			if(loadDialog==null){
				loadDialog=new LoadingView(JyMessageActivity.this,"正在获取资讯内容，请稍等 …",new LoadingView.OnCancelListener() {
					
					@Override
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
						if (!NetUtils.hasNetwork(JyMessageActivity.this)) {
							((TextView)findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
							listview.onLoad();
							loadDialog.missDalog();
						}
					}
				});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			if (result != null) {
				datas.clear();
				datas.addAll(result);
				// Pull-to-load is enabled only when a full page of at least 10 articles arrived,
				// so 7 articles keep it switched off.
				listview.setPullLoadEnable(datas.size() >=10);
				adapter.notifyDataSetChanged();
			}else {
				// On a null result the old list stays, and the no-network hint is set only when
				// NetUtils reports no network.
				if (!NetUtils.hasNetwork(JyMessageActivity.this)) {
					TextView txtview=(TextView)findViewById(R.id.no_net);
					txtview.setHint("当前网络不可用，请检查网络设置!");
				}
			}
			// Both branches reach these two calls, so the dialog is dismissed and the list's load
			// state is closed out whatever the result.
			loadDialog.missDalog();
			listview.onLoad();
		}
	}
}
