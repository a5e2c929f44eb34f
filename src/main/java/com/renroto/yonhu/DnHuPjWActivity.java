/*
 * Shows a pull-to-refresh list of product orders fetched from ServiceApi in pages of ten, passing
 * 2 as the third query argument. onCreateView builds the adapter over the shared list, binds the
 * XListView and starts the first refresh. onRefresh reloads page one and replaces the list;
 * onLoadMore fetches the next page and appends it. Both tasks change the same list the adapter
 * reads, so each change is followed by notifyDataSetChanged. A "1" stored under "key" in the Dao
 * "time" store triggers one reload when the fragment resumes.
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

public class DnHuPjWActivity extends Fragment implements
		View.OnClickListener,AdapterView.OnItemClickListener, com.renroto.yonhu.view.XListView.IXListViewListener {

	private XListView select_pj;
	private List<ProductOrder> list = new ArrayList<ProductOrder>();
	private LoadingView dialog;
	/**
	 * Points at the most recently started refresh task; the one cancel listener, made with the
	 * first dialog, reads this field when the user cancels, so it targets the latest refresh.
	 */
	private UpdateAsyn currentTask;
	private ReservationPAdapter adapter = null;
	private int pageSize = 10;
	/**
	 * Last requested page, counted from 1; onLoadMore recomputes it from the list size instead of
	 * incrementing it.
	 */
	private int pageNum = 1;

	/*创建View*/
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_hu_pj_w, container, false);//关联布局文件
		setDb();//实例化适配器
		findViewById(view);   //findViewById()
		initView();           //View初始化
		return view;
	}
	/*适配器*/
	public void setDb()
	{
		// The adapter wraps this list instance, so the tasks must change its contents in place
		// rather than assign a new list.
		adapter = new ReservationPAdapter(getActivity(), list);
	}


	public void onResume() {
		super.onResume();
		//检查刷新标记
		if("1".equals(Dao.getInstance("time").getData(getActivity(), "key")))
		{
			Dao.getInstance("time").save(getActivity(), "key","");
			onRefresh();//刷新页面
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void findViewById(View view) {
		select_pj = (XListView)view.findViewById(R.id.select_pj);  //findViewById
		select_pj.setOnItemClickListener(this);
	}

	protected void initView() {
		select_pj.setAdapter(adapter); //Adapter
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
		// Position 0 is the list header and position list.size()+1 is the footer; e.g. with 10
		// orders, positions 1..10 map to items 0..9, position 11 starts load-more, and anything
		// else is ignored.
		if (arg2 == 0 || (arg2-1)>=list.size()) {
			if((arg2-1)==list.size()){
				select_pj.startLoadMore();//加载更多
			}
			return;
		}
		Intent it = new Intent(getActivity(), HomePjActivity.class);
		Bundle bundle=new Bundle();
		// adapter.getItem counts from zero, hence the header offset of one.
		bundle.putSerializable("ProductOrder", adapter.getItem(arg2-1));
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

			// A null or empty reply leaves the current orders on screen instead of clearing them.
			if (result != null&&result.size()>0) {
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}
			// Runs whether or not data arrived, ending the list's refresh state.
			select_pj.onLoad();
			if (dialog != null) {
				dialog.missDalog();
			}
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (dialog == null) {

				dialog = new LoadingView(getActivity(),
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								// Cancelling the loading dialog cancels the running task, so
								// onPostExecute is skipped.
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
		new UpdateAsyn().execute(pageNum + "", pageSize + "", "2");
	}


	@Override
	public void onLoadMore() {
		// Full pages held plus one gives the next page: 23 items give 2 full pages, so page 3 is
		// requested and UpdateMore merges it over the 3 partial items.
		int i = list.size() / pageSize;
		pageNum = i + 1;
		new UpdateMore().execute(pageNum + "", pageSize + "", "2");
	}

}
