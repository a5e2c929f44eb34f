/*
 * Shows a paged list of news items and opens a detail screen for a tapped item. initView wires the
 * list and starts UpdateAsyn for page 1; onRefresh runs it again to replace the list, and
 * onLoadMore runs UpdateMore to append the next page. Both call ServiceApi.apiArticleMessageList
 * with the page number, the page size and fixed extra arguments. The loading view and updateTask
 * are shared across refreshes, and datas is the adapter's backing list, changed only on the UI
 * thread in onPostExecute. When a refresh fails and no network is available, a hint is written
 * into the no_net view instead of showing a toast.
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

/**
 * 资讯列表
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private ImageView btn_back;
	private TextView titletext;
	private XListView listview;
	/**
	 * Shown by the list in place of rows while datas is empty.
	 */
	private LinearLayout empty;
	
	private ArticleMessageAdapter adapter;
	private List<Newsdetail> datas;
	
	private LoadingView loadDialog;
	private UpdateAsyn updateTask;
	/**
	 * pageNum is recomputed before each request: 1 on refresh, and list size / pageSize + 1 on
	 * load-more.
	 */
	private int pageSize=10,pageNum=1;
	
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
		}
	}

	@Override
	protected void findViewById() {
		btn_back=(ImageView) findViewById(R.id.btn_back);
		titletext=(TextView) findViewById(R.id.titletext);
		listview=(XListView) findViewById(R.id.ls);
		empty=(LinearLayout) findViewById(R.id.empty);
	}

	@Override
	protected void initView() {
		
		// The back button is hidden but still wired to finish.
		btn_back.setVisibility(View.INVISIBLE);
		titletext.setText("资讯");
		
		datas=new ArrayList<Newsdetail>();
		adapter=new ArticleMessageAdapter(MessageActivity.this, datas);
		listview.setEmptyView(empty);
		listview.setAdapter(adapter);
		btn_back.setOnClickListener(MessageActivity.this);
		listview.setOnItemClickListener(MessageActivity.this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		
		loadDialog.setShow(true);
		new UpdateAsyn().execute(pageNum+"",pageSize+"","0");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {

		// Rows are offset by one from datas: position 0 and positions past the data are not items,
		// and the row just after the last item, datas.size()+1, starts a load.
		if(position!=0 && (position-1<datas.size())){
			//点击
			Intent intent=new Intent(MessageActivity.this,MessageDetailsActivity.class);
			// The key must match the one MessageDetailsActivity reads back with getSerializable.
			intent.putExtra("Newsdetail", datas.get(position-1));
			startActivity(intent);
		}else{
			//更多
			if((position-1)==datas.size()){
				listview.startLoadMore();
			}
		}
	}

	@Override
	public void onRefresh() {
		pageNum=1;
		loadDialog.setShow(false);
		new UpdateAsyn().execute(pageNum+"",pageSize+"","0");
	}

	@Override
	public void onLoadMore() {
		// A partial last page is requested again in full: 15 items give page 2, and UpdateMore
		// drops the 5 items it holds before appending.
		pageNum=datas.size()/pageSize+1;
		new UpdateMore().execute(pageNum+"",pageSize+"","0");
	}

//----------------------------子线程-------------------------------------------------------
	/*---------------------------------------------------------------------------------------
	 * 更新
	 * */
	class UpdateAsyn extends AsyncTask<String, String, List<Newsdetail>>{

		@Override
		protected void onPreExecute() {
			// Created on the first refresh and reused. The cancel listener refers to the task
			// that is currently running.
			updateTask=this;
			if(loadDialog==null){
				 loadDialog=new LoadingView(MessageActivity.this, "正在获取资讯内容，请稍等 …", new LoadingView.OnCancelListener() {
					 @Override
					 public void onCancel() {
						 updateTask.cancel(true);
						 // Without a network, cancelling also writes the offline hint and closes
						 // the list and loading states here, because a cancelled AsyncTask does
						 // not reach onPostExecute.
						 if(!NetUtils.hasNetwork(MessageActivity.this)){
							 TextView no_net=(TextView) findViewById(R.id.no_net);
							 no_net.setHint("当前网络不可用，请检查网络设置!");
							 listview.onLoad();
							 loadDialog.missDalog();
						 }
					 }
				 });
			}
			loadDialog.showDalog();
		}

		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			ServiceApi serviceApi=new ServiceApi(MessageActivity.this);
			return serviceApi.apiArticleMessageList(params[0], params[1], params[2],"0", null);
		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			
			if(result!=null){
				datas.clear();
				datas.addAll(result);
				// Load-more is offered only when a full page of 10 came back.
				listview.setPullLoadEnable(datas.size()>=10?true:false);
				adapter.notifyDataSetChanged();
			}else{
				// A null result while a network is available changes nothing visible; only the
				// offline case sets the hint.
				if(!NetUtils.hasNetwork(MessageActivity.this)){
					 TextView no_net=(TextView) findViewById(R.id.no_net);
					 no_net.setHint("当前网络不可用，请检查网络设置!");
				 }
			}
			loadDialog.missDalog();
			listview.onLoad();
		}
		
	}
	
	/*---------------------------------------------------------------------------------------
	 * 更多
	 * */
	class UpdateMore extends AsyncTask<String, String, List<Newsdetail>>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			
			ServiceApi serviceApi=new ServiceApi(MessageActivity.this);
			return serviceApi.apiArticleMessageList(params[0], params[1], params[2], "0", null);
		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			
			if(result!=null){
				// Removes the partial last page before appending the refetched page, so its items
				// are not duplicated; 15 items leave 10. A null result leaves the list as it is,
				// with no message.
				int sum=datas.size()%pageSize;
				int dsize=datas.size();
				for(int i=dsize-1;i>(dsize-sum-1);i--){
					datas.remove(i);
				}
				
				datas.addAll(result);
				adapter.notifyDataSetChanged();
			}
			
			// Ends the loading state whether or not the fetch succeeded.
			listview.onLoad();
		}
		
	}
}
