/*
 * Fragment that shows a paged list of Newsdetail items fetched through ServiceApi and opens
 * MessageDetailsActivity for a tapped item. initView loads page 1 with UpdateAsyn, which shows a
 * loading dialog and replaces the whole list, and pull-to-refresh reruns it from page 1. Load-more
 * works out the next page from how many items are held and appends it with UpdateMore. datas is
 * shared by the adapter and both tasks; it changes only in onPostExecute on the UI thread, each
 * time followed by notifyDataSetChanged.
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

public class DnScActivity extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView select_fx;
	private ArticleMessageAdapter adapter;
	private List<Newsdetail> datas;
	private LoadingView loadDialog;
	/**
	 * Items per request; also the divisor used to work out page numbers and trim partial pages.
	 */
	private int pageSize = 10;
	/**
	 * Page number starting at 1, sent to the server as a string.
	 */
	private int pageNum = 1;
	private LinearLayout empty;
	/**
	 * Set in UpdateAsyn.onPreExecute. The cancel listener is built once with the dialog, so it
	 * reads this field to cancel whichever load ran last.
	 */
	private UpdateAsyn currentTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_sc_fx, container, false);
		setDb();
		findViewById(v);// 初始化组件
		initView();// 初始化视图
		return v;
	}

	public void setDb() {// 设置数据准备

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 控件初始化 **/
	protected void findViewById(View v) {
		select_fx = (XListView) v.findViewById(R.id.select_fx);
		select_fx.setOnItemClickListener(this);
		empty = (LinearLayout) v.findViewById(R.id.empty);
	}

	/** 设置相关 **/
	protected void initView() {
		select_fx.setXListViewListener(this);
		select_fx.setPullLoadEnable(false);
		datas = new ArrayList<Newsdetail>();
		adapter = new ArticleMessageAdapter(getActivity(), datas);
		select_fx.setEmptyView(empty);
		select_fx.setAdapter(adapter);
		select_fx.setOnItemClickListener(this);
		LoadingView.setShow(true);
		// The three strings are page number, page size and "0", which doInBackground passes on by
		// position.
		new UpdateAsyn().execute(new String[] { pageNum + "", pageSize + "","0" });
	}

	/** 响应事件处理 **/
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is taken by the list header, so item i sits at position i+1. With 10 items,
		// position 3 opens datas.get(2), and position 11, one past the last item, starts load
		// more. With an empty list, position 0 gives -1, which matches neither branch.
		if (arg2 != 0 && (arg2 - 1) < datas.size()) {
			Intent intent = new Intent(getActivity(),
					MessageDetailsActivity.class);
			intent.putExtra("Newsdetail", datas.get(arg2-1));
			startActivity(intent);
		} else if ((arg2 - 1) == datas.size()) {
			select_fx.startLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		LoadingView.setShow(false);
		new UpdateAsyn().execute(new String[] { pageNum + "", pageSize + "", "0" });
	}

	@Override
	public void onLoadMore() {
		// With 20 items held this gives page 3. With 25 items it gives 25/10+1 = 3 again, so the
		// partial page 3 is fetched once more and UpdateMore trims its 5 old items before
		// appending.
		pageNum = (datas.size()) / pageSize + 1;
		new UpdateMore().execute(new String[] { pageNum + "", pageSize + "", "0" });
	}

	class UpdateMore extends AsyncTask<String, String, List<Newsdetail>> {

		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			List<Newsdetail>data = sa.apiArticleMessageList(params[0],params[1],params[2], "0", null);
			return data;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			if (result != null) {
				// y counts the items on an incomplete last page; the loop removes them from the
				// end. With 25 items, y=5 and indexes 24 down to 20 are removed. With a multiple
				// of 10, y is 0 and nothing is removed.
				int y = datas.size() % pageSize;

				int size = datas.size();
				for (int i = size - 1; i > size - y - 1; i--) {
					datas.remove(i);
				}
				datas.addAll(result);
				adapter.notifyDataSetChanged();
			}
			// Called whether or not data came back, so the list leaves its loading state in both
			// cases.
			select_fx.onLoad();
		}

	}

	// 下载数据
	class UpdateAsyn extends AsyncTask<String, String, List<Newsdetail>> {

		@Override
		protected List<Newsdetail> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			List<Newsdetail> data = sa.apiArticleMessageList(params[0],params[1],params[2], "0", null);
			return data;
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			// The dialog is built once and reused by later refreshes.
			if (loadDialog == null)
				loadDialog = new LoadingView(getActivity(),
						"正在获取资讯内容，请稍等 …", new LoadingView.OnCancelListener() {
							public void onCancel() {
								currentTask.cancel(true);
								// Only when no network is available does cancelling also set the
								// hint, end the list's loading state and dismiss the dialog.
								if (!NetUtils.hasNetwork(getActivity())) {
									((TextView) getActivity().findViewById(
											R.id.no_net))
											.setHint("当前网络不可用，请检查网络设置!");
									select_fx.onLoad();
									loadDialog.missDalog();
								}

							}
						});
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Newsdetail> result) {
			if (result != null) {
				datas.clear();
				datas.addAll(result);
				// Load-more is enabled only when at least a full page of 10 came back.
				select_fx.setPullLoadEnable(datas.size() >= 10);
				adapter.notifyDataSetChanged();
			} else {
				if (!NetUtils.hasNetwork(getActivity())) {
					((TextView) getActivity().findViewById(R.id.no_net))
							.setHint("当前网络不可用，请检查网络设置!");
				}
			}
			// Reached on success and on failure, so the dialog and list loading always end here.
			loadDialog.missDalog();
			select_fx.onLoad();

		}

	}
}
