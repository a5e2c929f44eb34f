/*
 * Shows the signed-in user's case records in a paged pull-to-refresh list and opens a detail
 * screen for a tapped record. onCreate wires the views, then getDB reads the stored user id and
 * starts UpdateAsyn for page 1, which replaces the list. onRefresh runs UpdateAsyn again, and
 * onLoadMore runs UpdateMore, which appends. Both tasks call ServiceApi.apiHistoryCaseSearch off
 * the UI thread and touch datas and the adapter only in onPostExecute, on the UI thread. getDB
 * must set userId before any refresh or load-more runs, and datas is the adapter's backing list,
 * so it is changed in place, never replaced.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.HistoryCaseAdapter;
import com.renroto.yonhu.bean.CaseBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的病历
 */
public class MedicalRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
															XListView.IXListViewListener{

	private ImageView back;
	private TextView titletext;
	private XListView ls;
	
	private HistoryCaseAdapter adapter;
	/**
	 * Backing list shared with the adapter; the tasks clear, trim and append to this same
	 * instance, so assigning a new list would detach the adapter.
	 */
	private List<CaseBean> datas;
	
	private LoadingView pDialog;
	private String userId;
	/**
	 * pageSize is sent as the page length on every request; pageNum is recomputed before each
	 * request, 1 for refresh and from the list size for load-more.
	 */
	private int pageSize=10,pageNum=1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_case);
		findViewById();
		initView();
		getDB();
	}
	
	

	private void getDB() {
		// Kept in a field because onRefresh and onLoadMore reuse it without reading storage again.
		userId=Dao.getInstance("user").getData(this, "userId");
		pDialog.setShow(true);
		new UpdateAsyn().execute(userId,pageNum+"",pageSize+"");
	}

	

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		
		// List positions are offset by one from datas: position 0 is not a record, and position
		// datas.size()+1 is the row after the last record, which starts a load. With 10 records,
		// positions 1 to 10 open records and 11 loads more.
		if(position==0 || position-1>=datas.size()){
			//更多
			if((position-1)==datas.size()){
				ls.startLoadMore();
			}
		}else{
			//获取点击的病历记录，转到
			Intent intent=new Intent(this,BingLiMsgActivity.class);
			Bundle bd=new Bundle();
			// The record travels as a Serializable extra, so CaseBean must stay serializable.
			bd.putSerializable("HistoryCase", datas.get(position-1));
			intent.putExtras(bd);
			startActivity(intent);
		}
	}

	

	@Override
	protected void findViewById() {
		back=(ImageView) findViewById(R.id.btn_back);
		titletext=(TextView) findViewById(R.id.titletext);
		ls=(XListView) findViewById(R.id.ls);
	}

	@Override
	protected void initView() {
		titletext.setText("我的病历");

		datas=new ArrayList<CaseBean>();
		adapter=new HistoryCaseAdapter(this, datas);
		ls.setEmptyView(findViewById(R.id.empty));
		ls.setAdapter(adapter);
		// Load-more stays off until the first page shows there may be more.
		ls.setPullLoadEnable(false);
		ls.setXListViewListener(this);
		ls.setOnItemClickListener(this);
		
		back.setOnClickListener(this);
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
	public void onRefresh() {
		// Refresh always restarts from page 1, and its result replaces the whole list.
		pageNum=1;
		pDialog.setShow(false);
		new UpdateAsyn().execute(userId,pageNum+"",pageSize+"");
	}

	@Override
	public void onLoadMore() {
		// The next page is derived from how many records are held: 20 records give 20/10+1 = 3,
		// and 23 also give 3. A partly filled last page is therefore requested again, and
		// UpdateMore swaps it for the fresh copy.
		pageNum=datas.size()/pageSize+1;
		new UpdateMore().execute(userId,pageNum+"",pageSize+"");
	}

//---------------------------子线程----------------------------------------------------------
	/********************************************************************************************
	 * 更新
	 * */
	class UpdateAsyn extends AsyncTask<String, String, List<CaseBean>>{

		@Override
		protected void onPreExecute() {
			// Built on the first run and reused afterwards; its cancel callback cancels the task
			// instance that created it.
			if(pDialog==null){
				 pDialog=new LoadingView(MedicalRecordActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					 @Override
					 public void onCancel() {
						 UpdateAsyn.this.cancel(true);
					 }
				 });
			}
			pDialog.showDalog();
		}

		@Override
		protected List<CaseBean> doInBackground(String... params) {
			
			ServiceApi sa=new ServiceApi(MedicalRecordActivity.this);
			return sa.apiHistoryCaseSearch(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(List<CaseBean> result) {
			
			// A null result means the request failed; the current list is kept and only a message
			// is shown.
			if(result!=null){
				datas.clear();
				datas.addAll(result);
				// Load-more is enabled only when at least 10 records came back, the same number as
				// pageSize, because a shorter page means nothing further exists.
				ls.setPullLoadEnable(datas.size()>=10?true:false);
				
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(MedicalRecordActivity.this,"无法获取您的病历！", Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
			// Ends the list's refresh or load state on both the success and the failure path.
			ls.onLoad();
		}
	}
	
	/********************************************************************************************
	 * 更多
	 * */
	class UpdateMore extends AsyncTask<String, String, List<CaseBean>>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected List<CaseBean> doInBackground(String... params) {
			ServiceApi sa=new ServiceApi(MedicalRecordActivity.this);
			return sa.apiHistoryCaseSearch(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(List<CaseBean> result) {
			
			if(result!=null){
				// sum is how many records sit on the partial last page. Removing them from the end
				// before appending avoids duplicates: 23 records give sum 3, indices 22 to 20 are
				// removed, and the refetched page 3 is added to the remaining 20. With an exact
				// multiple, sum is 0 and nothing is removed.
				int sum=datas.size()%pageSize;
				int dsize=datas.size();
				for(int i=dsize-1;i>(dsize-sum-1);i--){
					datas.remove(i);
				}
				
				datas.addAll(result);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(MedicalRecordActivity.this,"无法加载更多您的病历！", Toast.LENGTH_SHORT).show();
			}
			ls.onLoad();
		}
	}

	
}
