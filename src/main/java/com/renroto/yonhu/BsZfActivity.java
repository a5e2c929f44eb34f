/*
 * Shows service types in two grids, split by their bigtype, and opens a product screen when a type
 * is tapped. initView starts apiServicesTypeList. Its result fills serviceTypes and is split into
 * bigType1Types ("1") and bigType0Types ("0"), and each of these backs its own ServiceAdapter.
 * bs_ll is shown on success, and ll with title_msg on failure. A tap starts
 * apiBskyServiceProductList for that type's id: several products open BsZfListActivity with the
 * list wrapped in ProductAll, and exactly one opens BsZfMsgActivity. Both task kinds share one
 * loading dialog and loadTask.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ServiceAdapter;
import com.renroto.yonhu.bean.Product;
import com.renroto.yonhu.bean.ProductAll;
import com.renroto.yonhu.bean.ServiceType;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class BsZfActivity extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView bigtype1;
	private GridView bigtype0;

	private ServiceAdapter bigType1Adapter;
	private ServiceAdapter bigType0Adapter;
	private LoadingView pDialog;
	/**
	 * Holds the most recently started task of either kind, so the single shared dialog's cancel
	 * listener cancels that one.
	 */
	private AsyncTask<?, ?, ?> loadTask;
	private LinearLayout ll;
	private LinearLayout bs_ll;
	private LinearLayout bigtype1_l;
	private LinearLayout bigtype0_l;
	private TextView title_msg;

	/**
	 * onDestroy clears this flag, so a type or product list that arrives after the fragment is
	 * gone leaves the views untouched and opens no screen.
	 */
	private boolean flag = true;
	/**
	 * serviceTypes keeps the full last response, and the two lists below are its subsets. The
	 * adapters read these list objects directly, so they are cleared and refilled in place, never
	 * reassigned.
	 */
	private List<ServiceType> serviceTypes = new ArrayList<ServiceType>();
	private List<ServiceType> bigType1Types = new ArrayList<ServiceType>();
	private List<ServiceType> bigType0Types = new ArrayList<ServiceType>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_bszf, container, false);
		findViewById(v);
		initView();
		return v;
	}

	protected void findViewById(View v) {
		bs_ll = (LinearLayout) v.findViewById(R.id.bs_ll);
		ll = (LinearLayout) v.findViewById(R.id.ll);
		bigtype1 = (GridView) v.findViewById(R.id.bigtype1);
		bigtype0 = (GridView) v.findViewById(R.id.bigtype0);
		bigtype0_l = (LinearLayout) v.findViewById(R.id.bigtype0_l);
		bigtype1_l = (LinearLayout) v.findViewById(R.id.bigtype1_l);
		title_msg = (TextView) v.findViewById(R.id.title_msg);
	}

	protected void initView() {
		bigType1Adapter = new ServiceAdapter(getActivity(), bigType1Types);
		bigType0Adapter = new ServiceAdapter(getActivity(), bigType0Types);
		bigtype0.setAdapter(bigType0Adapter);
		bigtype1.setAdapter(bigType1Adapter);
		// Both the content panel and the message panel stay hidden until the type list arrives.
		ll.setVisibility(View.GONE);
		bs_ll.setVisibility(View.GONE);
		bigtype1.setOnItemClickListener(this);
		bigtype0.setOnItemClickListener(this);
		new apiServicesTypeList().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped grid is told apart by comparing adapter references. The position indexes that
		// adapter's items directly, with no header offset. Both grids send the same two fixed
		// leading arguments with the type id.
		if (arg0.getAdapter() == bigType1Adapter) {
			ServiceType st = bigType1Adapter.getItem(arg2);
			new apiBskyServiceProductList().execute("1", "10", st.getId());
		} else if (arg0.getAdapter() == bigType0Adapter) {
			ServiceType st = bigType0Adapter.getItem(arg2);
			new apiBskyServiceProductList().execute("1", "10", st.getId());
		}
	}

	// 获取服务类型下的产品列表
	class apiBskyServiceProductList extends
			AsyncTask<String, String, List<Product>> {
		@Override
		protected List<Product> doInBackground(String... params) {
			List<Product> result = new ServiceApi(getActivity())
					.apiBskyServiceProductList(params[0], params[1], params[2]);
			return result;
		}

		protected void onPreExecute() {
			loadTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								loadTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		protected void onPostExecute(List<Product> result) {
			if (!flag) {
				return;
			}
			// Success requires a non-empty result whose first item has an id other than "-11", a
			// present jsonBean and the error code "00". The id is concatenated with "" so that it
			// can be compared as text.
			if (result != null && result.size() > 0
					&& !"-11".equals(result.get(0).getId() + "")
					&& result.get(0).getJsonBean() != null
					&& "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				// With more than one product, the whole list travels to the list screen under the
				// key "ProductAll".
				if(result.size()>1){
					ProductAll pa = new ProductAll();
					pa.setResult(result);
					Intent intent =  new Intent(getActivity(),BsZfListActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("ProductAll", pa);
					intent.putExtras(bd);
					getActivity().startActivity(intent);
				}else if(result.size()==1){
				   Intent intent =  new Intent(getActivity(),BsZfMsgActivity.class);
				   Bundle bd = new Bundle();
				   bd.putSerializable("product",result.get(0));
				   intent.putExtras(bd);
				   getActivity().startActivity(intent);
				}
			} else if (result != null && result.size() > 0
					&& "-11".equals(result.get(0).getId() + "")
					&& result.get(0).getJsonBean() != null
					&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				String msg = result.get(0).getJsonBean().getMsg(getActivity());
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getActivity(), "获取相关数据失败",
						Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
		}
	}

	// 获取服务类型列表，按 bigtype 分组
	class apiServicesTypeList extends
			AsyncTask<String, String, List<ServiceType>> {
		@Override
		protected List<ServiceType> doInBackground(String... params) {
			List<ServiceType> result = new ServiceApi(getActivity())
					.apiServicesTypeList();
			return result;
		}

		protected void onPreExecute() {
			loadTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(getActivity(), "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								loadTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

				protected void onPostExecute(List<ServiceType> result) {
			if (flag) {
				 // All three lists are cleared before the result is checked, so after any failure
				 // both grids end up empty.
				 serviceTypes.clear();
				 bigType1Types.clear();
				 bigType0Types.clear();
				if (result != null && result.size() > 0
						&& !"-11".equals(result.get(0).getId())
						&& result.get(0).getJsonBean() != null
						&& "00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {	
						serviceTypes.addAll(result);
						// A type whose bigtype is neither "1" nor "0" stays in serviceTypes but
						// appears in neither grid.
						for(int i=0;i<serviceTypes.size();i++){
							 if("1".equals(serviceTypes.get(i).getBigtype())){
								 bigType1Types.add(serviceTypes.get(i));
							 }else if("0".equals(serviceTypes.get(i).getBigtype())){
								 bigType0Types.add(serviceTypes.get(i));
							 }
						}
			
						// Each grid's container is hidden when its group is empty. For example, a
						// response with only "1" types shows only bigtype1_l.
						if(bigType0Types.size()>0){
						  bigtype0_l.setVisibility(View.VISIBLE);
						}else{
						 bigtype0_l.setVisibility(View.GONE);
						}
						if(bigType1Types.size()>0){
							bigtype1_l.setVisibility(View.VISIBLE);
						}else{
							bigtype1_l.setVisibility(View.GONE);
						}
						ll.setVisibility(View.GONE);
						bs_ll.setVisibility(View.VISIBLE);
					
				} else if (result != null && result.size() > 0
						&& "-11".equals(result.get(0).getId())
						&& result.get(0).getJsonBean() != null
						&& !"00".equals(result.get(0).getJsonBean()
								.getErrorcode())) {
					String msg = result.get(0).getJsonBean()
							.getMsg(getActivity());
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
							.show();
					// An error message appears both as a toast and in title_msg, inside the ll
					// panel that replaces the grids.
					title_msg.setText(msg);
					ll.setVisibility(View.VISIBLE);
					bs_ll.setVisibility(View.GONE);
				} else {
					Toast.makeText(getActivity(), "获取相关数据失败",
							Toast.LENGTH_SHORT).show();
					title_msg.setText("获取相关数据失败");
					ll.setVisibility(View.VISIBLE);
					bs_ll.setVisibility(View.GONE);
				}
				pDialog.missDalog();
				// The adapters are notified on every path, so grids that were cleared on failure
				// are also redrawn empty.
				bigType1Adapter.notifyDataSetChanged();
				bigType0Adapter.notifyDataSetChanged();
			}
		}
	}
}
