/*
 * Shows a paged list of product orders from ServiceApi, ten per page, requested with 1 as the
 * third argument. onRefresh starts UpdateAsyn for page one, which replaces the shared list;
 * onLoadMore starts UpdateMore for the next page, which trims a partial last page and appends. The
 * adapter reads that same list, so each change is followed by notifyDataSetChanged. Resuming with
 * "1" stored under "key1" in the Dao "time" store clears it and reloads once. Tapping an order
 * opens HomePjActivity with the order and a type extra.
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

import com.renroto.R;
import com.renroto.yonhu.adapter.ReservationPAdapter;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class DnHuPjYActivity extends Fragment implements
		View.OnClickListener,AdapterView.OnItemClickListener, com.renroto.yonhu.view.XListView.IXListViewListener {
	
	private XListView select_pj;
	private List<ProductOrder> list = new ArrayList<ProductOrder>();
	private LoadingView dialog;
	/**
	 * Latest refresh task, set in onPreExecute; the cancel listener built with the first dialog
	 * reads it at cancel time.
	 */
	private UpdateAsyn currentTask;
	private ReservationPAdapter adapter = null;
	private int pageSize = 10;
	private int pageNum = 1;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_hu_pj_w, container, false);
		setDb();
		findViewById(view);
		initView();
		return view;
	}
	
	public void setDb()
	{
		// Built over the list field, so the tasks change its contents in place.
		adapter = new ReservationPAdapter(getActivity(), list);
	}

	
	public void onResume() {
		super.onResume();
		if("1".equals(Dao.getInstance("time").getData(getActivity(), "key1")))
		{
			// Cleared first, so a single stored flag produces only one reload.
			Dao.getInstance("time").save(getActivity(), "key1","");
			onRefresh();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void findViewById(View view) {
		select_pj = (XListView)view.findViewById(R.id.select_pj);
		select_pj.setOnItemClickListener(this);
	}
	
	protected void initView() {
		select_pj.setAdapter(adapter);
		select_pj.setXListViewListener(this);
		select_pj.setPullLoadEnable(false);
		//显示对话框
		dialog.setShow(true);
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Index 0 is the header and index list.size()+1 is the footer, which starts load-more;
		// e.g. with 5 orders, taps at 1..5 open orders 0..4 and a tap at 6 loads more.
		if (arg2 == 0 || (arg2-1)>=list.size()) {
			if((arg2-1)==list.size()){
				select_pj.startLoadMore();
			}
			return;
		}
		Intent it = new Intent(getActivity(), HomePjActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("ProductOrder", adapter.getItem(arg2-1));
		// Unlike the list in DnHuPjWActivity, the opened screen receives type "1" along with the
		// order.
		it.putExtra("type", "1");
		it.putExtras(bundle);
		startActivity(it);
	}

	/**
	 * Task for refreshing the order list
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<ProductOrder>> {

		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			List<ProductOrder> listone = sa.apiProductOrder(params[0],
					params[1], params[2]);
			return listone;
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {

			// Null or empty results keep the old orders on screen.
			if (result != null&&result.size()>0) {
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}
			select_pj.onLoad();
			// onPreExecute has created the dialog before the task runs, so it is set here.
			dialog.missDalog();
		}

		/**
		 * AsyncTask calls this instead of onPostExecute after cancel(true), so onLoad still ends
		 * the list's refresh state.
		 */
		protected void onCancelled() {
			select_pj.onLoad();
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (dialog == null) {

				dialog = new LoadingView(getActivity(),
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}
	}

	// 加载更多数据
	class UpdateMore extends AsyncTask<String, String, List<ProductOrder>> {

		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			List<ProductOrder> listone = sa.apiProductOrder(params[0],
					params[1], params[2]);
			return listone;
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {
			if (result != null) {
				// 去掉最后一页不完整的数据，再追加新页
				int i = list.size() % pageSize;
				int len = list.size();
				for (int j = len-1; j > len-i-1; j--) {
					list.remove(j);
				}
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}
			select_pj.onLoad();
		}

		@Override
		protected void onPreExecute() {

		}
	}


	@Override
	public void onRefresh() {
		// 下拉刷新
		pageNum = 1;
		new UpdateAsyn().execute(pageNum + "", pageSize + "", "1");
	}

	@Override
	public void onLoadMore() {
		// Page number is full pages held plus one: 14 items give 1 full page, so page 2 is
		// fetched.
		int i = list.size() / pageSize;
		pageNum = i + 1;
		new UpdateMore().execute(pageNum + "", pageSize + "", "1");
	}

}
