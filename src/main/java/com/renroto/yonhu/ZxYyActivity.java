/*
 * Shows the current user's consultations in an XListView, loaded page by page through ServiceApi.
 * onCreateView wires the views and an adapter over the shared list lu, then initView reads userId
 * from Dao and starts UpdateAsyn for page 1. Pull-to-refresh reruns UpdateAsyn, which replaces lu.
 * Load-more runs UpdateAsynMore, which trims the partial last page and appends. Both tasks reuse
 * one LoadingView, and its cancel action targets whichever task last set loadTask.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.MyInterrogationAdapter;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ZxYyActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener , XListView.IXListViewListener{

	private XListView select_fx; // 自定义listview
	private LinearLayout empty;
	/**
	 * The adapter wraps this same list object, so both tasks change it in place and then call
	 * notifyDataSetChanged rather than handing the adapter a new list.
	 */
	private List<UserInterrogation> lu = new ArrayList<UserInterrogation>();// 咨询列表
	private UserInterrogation uan = new UserInterrogation();// 当前选中的咨询
	private MyInterrogationAdapter ha = null;
	private String userId; // 用户Id
	private int pageSize = 10; // 页大小；
	private int pageNum = 1; // 第几页；
	private LinearLayout ll;

	/** ProgressDialog */
	private LoadingView pDialog;

	/** The fetch the shared dialog currently belongs to */
	private AsyncTask<?, ?, ?> loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_sc_zx, container, false);
		setDb();
		findViewById(v);
		initView();

		return v;
	}

	public void setDb() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void findViewById(View v) {
		this.select_fx = (XListView)v.findViewById(R.id.select_fx);
		this.select_fx.setOnItemClickListener(this);
		this.empty = (LinearLayout)v.findViewById(R.id.empty);

		// ll is the no-results panel; it starts hidden, and onPostExecute swaps it with select_fx
		// when the list ends up empty.
		this.ll = (LinearLayout)v.findViewById(R.id.ll);

		ll.setVisibility(View.GONE);

		// The adapter must exist before initView attaches it to select_fx.
		this.ha = new MyInterrogationAdapter(getActivity(), lu);
	}

	protected void initView() {
		this.select_fx.setXListViewListener(this);
		this.select_fx.setPullLoadEnable(false); // 关闭加载更多
		this.select_fx.setEmptyView(this.empty);
		this.select_fx.setAdapter(this.ha);
		this.select_fx.setOnItemClickListener(this);

		LoadingView.setShow(true);
		userId = Dao.getInstance("user").getData( getActivity(),"userId");
		// The fourth argument "2" is passed unchanged to apiUserInterrogationList by every request
		// in this class.
		new UpdateAsyn().execute(userId,pageNum+"",pageSize+"","2");

	}

    @Override
    public void onClick(View v){

    }

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){

		// List positions are offset by one from lu indexes. For example, position 3 opens lu[2],
		// and position 0 is never an item.
		if (arg2 != 0 && (arg2 - 1) < this.lu.size()){
			this.uan = this.lu.get(arg2 - 1);

			if (null != this.uan && null != this.uan.getDoctor()){

				// Concatenating with "" lets the type compare the same way whether
				// getInterrogationtype returns a number or a string. Text, voice and video
				// (1, 2, 3) all go through LoadActivity into the chat room.
				if("1".equals(""+this.uan.getInterrogationtype()) || "2".equals(""+this.uan.getInterrogationtype())
						|| "3".equals(""+this.uan.getInterrogationtype())){
					Intent intent = new Intent(getActivity(), LoadActivity.class);
					intent.putExtra("userinterrogationid", "" + this.uan.getUserinterrogationid());
					startActivity(intent);
				}
			} else{

				Toast.makeText(getActivity(),"无效的咨询服务",Toast.LENGTH_SHORT).show();
			}
		} else if ((arg2 - 1) == this.lu.size()){

			// A tap on the row just past the last item (position lu.size()+1) starts load-more.
			this.select_fx.startLoadMore();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(){

		// A refresh always restarts at page 1, because UpdateAsyn clears lu before filling it.
		this.pageNum = 1;
		// No request is sent when the stored userId is the empty string.
		if (!"".equals(userId)){
			LoadingView.setShow(false);
			new UpdateAsyn().execute(this.userId,this.pageNum + "",this.pageSize + "","2");
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore(){

		// The next page number comes from how many items are already held. With 25 items, i = 2
		// and page 3 is requested; that page again covers items 21–25, which UpdateAsynMore drops
		// before appending.
		int i = this.lu.size() / this.pageSize;// 得出得到页码
		this.pageNum = i + 1;
		if (!"".equals(this.userId)){
			LoadingView.setShow(false);
			new UpdateAsynMore().execute(this.userId,this.pageNum + "",this.pageSize + "","2");

		}
	}


	/**
	 * 上拉加载类
	 */
	class UpdateAsynMore extends AsyncTask<String, String, List<UserInterrogation>>{

		@Override
		protected List<UserInterrogation> doInBackground(String... params){
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiUserInterrogationList(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute(){
			// Recording the running task lets the shared dialog's cancel listener cancel this
			// fetch, even when the dialog was built by an earlier task.
			ZxYyActivity.this.loadTask = this;
			if (null == ZxYyActivity.this.pDialog){
				ZxYyActivity.this.pDialog = new LoadingView(getActivity(),
						"正在获取列表，请稍等 …", new LoadingView.OnCancelListener(){
					@Override
					public void onCancel(){
						ZxYyActivity.this.loadTask.cancel(true);
					}
				});
			}
			ZxYyActivity.this.pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> list){
			if (null != list){
				// 去掉最后一页中不满一页的部分，再追加新数据
				int y = ZxYyActivity.this.lu.size()%ZxYyActivity.this.pageSize;
				int size = ZxYyActivity.this.lu.size();
				for(int i = size-1 ; i > size-y-1; i--){
					ZxYyActivity.this.lu.remove(i);
				}
				ZxYyActivity.this.lu.addAll(list);

				ZxYyActivity.this.ha.notifyDataSetChanged();
				ZxYyActivity.this.select_fx.setVisibility(View.VISIBLE);
				ZxYyActivity.this.ll.setVisibility(View.GONE);
			}
			// The empty panel is shown only if nothing is held after the merge; an empty or null
			// page leaves the existing items visible.
			if (ZxYyActivity.this.lu.isEmpty()){
				ZxYyActivity.this.select_fx.setVisibility(View.GONE);
				ZxYyActivity.this.ll.setVisibility(View.VISIBLE);
			}
			ZxYyActivity.this.pDialog.missDalog();
			ZxYyActivity.this.select_fx.onLoad();
		}

	}

	/**
	 * 获取咨询列表
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<UserInterrogation>>{

		@Override
		protected List<UserInterrogation> doInBackground(String... params){
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiUserInterrogationList(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute(){
			ZxYyActivity.this.loadTask = this;
			if (null == ZxYyActivity.this.pDialog){
				ZxYyActivity.this.pDialog = new LoadingView(getActivity(),
						"正在获取列表，请稍等 …", new LoadingView.OnCancelListener(){
					@Override
					public void onCancel(){
						ZxYyActivity.this.loadTask.cancel(true);
					}
				});
			}
			ZxYyActivity.this.pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> list){
			if (null != list){
				ZxYyActivity.this.lu.clear();
				ZxYyActivity.this.lu.addAll(list);

				// 10 matches pageSize. A full first page turns load-more on, and a shorter page
				// means there is nothing more to fetch.
				if (list.size() < 10){
					ZxYyActivity.this.select_fx.setPullLoadEnable(false);
				} else{
					ZxYyActivity.this.select_fx.setPullLoadEnable(true);
				}
				ZxYyActivity.this.ha.notifyDataSetChanged();
				ZxYyActivity.this.select_fx.setVisibility(View.VISIBLE);
				ZxYyActivity.this.ll.setVisibility(View.GONE);
			}
			// On a null result, lu keeps its old items but the list view is still hidden behind
			// the empty panel.
			if (list == null || list.size() == 0){
				ZxYyActivity.this.select_fx.setVisibility(View.GONE);
				ZxYyActivity.this.ll.setVisibility(View.VISIBLE);
			}
			// The dialog is dismissed and the list's refresh/load state is reset on every outcome,
			// including a null result.
			ZxYyActivity.this.pDialog.missDalog();
			ZxYyActivity.this.select_fx.onLoad();
		}

	}

}
