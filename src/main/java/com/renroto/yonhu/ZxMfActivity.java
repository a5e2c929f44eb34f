/*
 * Shows the user's free consultations in a pull-to-refresh list and opens the chat screen for a
 * tapped one. When the view is created, initView binds the adapter and calls onRefresh. onRefresh
 * runs UpdateAsynt, which asks ServiceApi.apiFreeConsultListList for page 1 of up to 10 entries
 * and replaces interrogationList. Tapping an entry sends its doctor, id, state and record content
 * to MFMsgActivity. Tapping the row after the last entry starts load-more. One LoadingView is
 * shared by both task classes and is created by whichever runs first.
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
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.UserInterrogationAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;
import com.renroto.yonhu.yonhu.MFMsgActivity;

import java.util.ArrayList;
import java.util.List;

public class ZxMfActivity extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView myconsult_list;

	private LoadingView pDialog;
	/**
	 * Kept so the dialog's cancel listener, built inside UpdateAsynt, can cancel the running
	 * refresh.
	 */
	private UpdateAsynt refreshTask;
	private int pageSize = 10;// 查看多少条
	private int pageNum = 1;// 第几页，从1开始

	private List<UserInterrogation> interrogationList = new ArrayList<UserInterrogation>();
	/**
	 * Starts as an empty object and is replaced on each tap by the entry at the tapped position.
	 */
	private UserInterrogation selectedInterrogation = new UserInterrogation();
	private UserInterrogationAdapter adapter = null;

	private Doctor doctor = new Doctor();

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
		myconsult_list = (XListView) v.findViewById(R.id.select_fx);
		myconsult_list.setOnItemClickListener(this);
	}

	protected void initView() {
		adapter = new UserInterrogationAdapter(getActivity(), interrogationList);// 构造适配器
		myconsult_list.setAdapter(adapter);// 向上面绑定适配器
		myconsult_list.setXListViewListener(this);
		myconsult_list.setPullLoadEnable(false);
		// Performs the first load as soon as the list is wired up, the same way a pull-down does.
		this.onRefresh();
	}


	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		LoadingView.setShow(true);
		refreshTask = new UpdateAsynt();
		refreshTask.execute("", "" + pageNum, "" + pageSize);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 查看当前的具体咨询医生页面的信息
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is skipped; entries start at position 1, so the list index is position minus
		// 1.
		if (arg2 == 0) {

		} else if (arg2 - 1 < interrogationList.size()) {

			selectedInterrogation = interrogationList.get(arg2 - 1);
			// A null entry in the list shows a message instead of opening the chat screen.
			if (selectedInterrogation == null) {
				Toast.makeText(getActivity(), "无效的咨询服务", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MFMsgActivity.class);
				// The chat screen receives the consultation's doctor with an empty obj list.
				doctor = selectedInterrogation.getDoctor();
				doctor.setObj(new ArrayList<>());
				Bundle bd = new Bundle();
				bd.putSerializable("doctor", doctor);
				intent.putExtra("userInterrogationId", "" + selectedInterrogation
						.getUserinterrogationid());
				intent.putExtra("state", "" + selectedInterrogation
						.getState());
				// nr_p is only added when a record exists; its content goes through "" +, so a
				// null content arrives as the text "null".
				if (selectedInterrogation
						.getUserInterrogationRecord() != null)
					intent.putExtra(
							"nr_p",
							""
									+ selectedInterrogation
											.getUserInterrogationRecord()
											.getContent());
				intent.putExtras(bd);
				startActivityForResult(intent, 1);
			}
		} else if ((arg2 - 1) == interrogationList.size()) {

			// The position just past the last entry asks the list to start loading more.
			myconsult_list.startLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
	}

	class UpdateAsynMore extends
			AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiFreeConsultListList(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created only once, so its cancel target is fixed by the first task to
			// build it; after a refresh built it, cancelling targets refreshTask rather than this
			// task.
			if (pDialog == null)
				pDialog = new LoadingView(getActivity(),
						"正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								UpdateAsynMore.this.cancel(true);
							}
						});
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(final List<UserInterrogation> result) {
			if (null != result) {
				// Removes the trailing partial page before appending the re-fetched one. With 13
				// entries and pageSize 10, y = 3, so indices 12 to 10 are removed and 10 entries
				// remain before the results are added.
				int y = interrogationList.size() % pageSize;
				int size = interrogationList.size();
				for (int i = size - 1; i > size - y - 1; i--) {
					interrogationList.remove(i);
				}

				interrogationList.addAll(result);
				adapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
			}
			// The list is hidden whenever this page is null or empty, even if entries were already
			// shown.
			if (result == null || result.size() == 0) {
				myconsult_list.setVisibility(View.GONE);// 如果数据为空，列表隐藏
			}
			pDialog.missDalog();
			myconsult_list.onLoad();

		}
	}

	class UpdateAsynt extends
			AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiFreeConsultListList(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null)
				pDialog = new LoadingView(getActivity(),
						"正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								// Cancels the task stored in refreshTask, which onRefresh replaces
								// on each pull-down.
								refreshTask.cancel(true);
							}
						});
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(final List<UserInterrogation> result) {
			// A null result leaves the current entries and list visibility unchanged; the dialog
			// is still closed.
			if (null != result) {
				interrogationList.clear();
				interrogationList.addAll(result);
				// Load-more is enabled only when at least 10 entries came back, meaning a full
				// page.
				myconsult_list.setPullLoadEnable((interrogationList.size()>=10)? true:false);
				adapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
			}
			pDialog.missDalog();
			myconsult_list.onLoad();

		}
	}

}
