/*
 * Shows a hospital's dynamics as a paged pull-to-refresh list inside a fragment. onCreateView
 * reads the Hospital from the "hospital" argument, binds the views and starts the first page load.
 * onRefresh reloads page 1 through UpdateAsyn, which rebuilds the list, and onLoadMore fetches a
 * later page through UpdateMore, which appends to it. Both tasks write into the one datas list the
 * adapter was built on; once the first load ends, that list holds a blank HospitalDynamic at index
 * 0. Both tasks also check the destroy field, which stays true until onDestroy sets it false.
 */
package com.renroto.yonhu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renroto.R;
import com.renroto.yonhu.adapter.HpNamicAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.HospitalDynamic;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HsProfileActivity extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView listview;
	private List<HospitalDynamic> datas;
	private LinearLayout empty;
	// data init
	private Hospital hospital = null;
	private HpNamicAdapter adapter;
	// Network
	private int pageSize = 10;
	private int pageNum = 1;
	private String hospitalId;

	// 页面销毁标志
	private Boolean destroy = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment needs a Hospital stored under "hospital" in its arguments; without it,
		// hospital is null and iniView fails at getHospitalId.
		hospital = (Hospital) getArguments().getSerializable("hospital");
		View v = inflater.inflate(R.layout.activity_hs_profile, container,
				false);
		// 第1步：findViewById
		findViewById(v);
		// 第2步：initView
		iniView();
		return v;
	}

	public void iniView() {
		datas = new ArrayList<HospitalDynamic>();
		adapter = new HpNamicAdapter(getActivity(), datas, hospital);
		listview.setEmptyView(empty);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		// 初始化的时候先去掉加載更多
		listview.setPullLoadEnable(false);
		// Kept as a string because every request passes its parameters as strings; refresh and
		// load-more both reuse it.
		hospitalId = hospital.getHospitalId() + "";
		// Requests page 1 with pageSize 10; UpdateAsyn.onPostExecute then replaces datas with the
		// result.
		new UpdateAsyn().execute(hospitalId, pageNum + "", pageSize + "");
	}

	protected void findViewById(View v) {
		listview = (XListView) v.findViewById(R.id.ls);
		empty = (LinearLayout) v.findViewById(R.id.empty);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy = false;
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		new UpdateAsyn().execute(hospitalId, pageNum + "", pageSize + "");
	}

	@Override
	public void onLoadMore() {
		// datas includes the header row, so the page is derived from the item count. Example:
		// header plus 10 items gives 10 / 10 = 1, so page 2 is requested.
		int length = datas.size() - 1;
		int pageCount = length / pageSize;
		pageNum = pageCount + 1;
		// The page size goes as the literal "10", which the trimming in UpdateMore.onPostExecute
		// assumes equals pageSize.
		new UpdateMore().execute(hospitalId, pageNum + "", "10");
	}

	class UpdateAsyn extends AsyncTask<String, String, List<HospitalDynamic>> {

		@Override
		protected List<HospitalDynamic> doInBackground(String... params) {
			List<HospitalDynamic> result = null;
			// After onDestroy the request is skipped and null is returned.
			if (destroy) {
				try {
					result = new ServiceApi(getActivity()).apiHospitalDynamicList(params[0],
							params[1], params[2], "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<HospitalDynamic> result) {
			try {
				if (destroy) {
					if (result != null) {
						datas.clear();
						// A placeholder first item, so server items start at index 1 and the page
						// math in onLoadMore subtracts one.
						HospitalDynamic header = new HospitalDynamic();
		        		datas.add(header);
						datas.addAll(result);
						// The header counts toward the size, so 9 or more items turn load-more on:
						// header plus 10 items gives 11 and enables it, while header plus 5 gives
						// 6 and disables it.
						listview.setPullLoadEnable(datas.size() >= 10 ? true
								: false);
						adapter.notifyDataSetChanged();
					} else {
						// With no data only the header remains, size 1, so load-more is turned
						// off.
						datas.clear();
						HospitalDynamic header = new HospitalDynamic();
		        		datas.add(header);
						listview.setPullLoadEnable(datas.size() >= 10 ? true
								: false);
						adapter.notifyDataSetChanged();
					}
					// Called on both branches, so it runs even when no data came back.
					listview.onLoad();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class UpdateMore extends AsyncTask<String, String, List<HospitalDynamic>> {

		@Override
		protected List<HospitalDynamic> doInBackground(String... params) {
			return new ServiceApi(getActivity()).apiHospitalDynamicList(params[0],
					params[1], params[2], "");
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<HospitalDynamic> result) {
			if (destroy) {
				if (result != null) {
					// 去掉不满一页的数据，再追加新一页
					int remainder = (datas.size() - 1) % pageSize;
					int last = datas.size();
					for (int i = last - 1; i > last - remainder - 1; i--) {
						datas.remove(i);
					}
					datas.addAll(result);
					adapter.notifyDataSetChanged();
				}
				// A null reply leaves datas as it is, but onLoad still runs.
				listview.onLoad();
			}
		}
	}
}
