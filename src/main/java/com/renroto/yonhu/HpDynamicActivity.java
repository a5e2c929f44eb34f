/*
 * Lists news items for one hospital in a pull-to-refresh XListView, ten per page. The hospital id
 * comes from the "hospitalId" intent extra and defaults to "-1". UpdateAsyn replaces the list with
 * page 1 and allows paging only after a full page. UpdateMore refetches the page that holds any
 * partial tail and appends it. Tapping an item opens its detail screen.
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
import com.renroto.yonhu.adapter.DynamicAdapter;
import com.renroto.yonhu.bean.HospitalDynamic;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HpDynamicActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private ImageView btn_back;
	private TextView titletext;
	private XListView listview;
	private LoadingView loadDialog;
	private LinearLayout empty;

	private List<HospitalDynamic> datas;
	private DynamicAdapter adapter;
	
	private String hospitalId;
	/**
	 * Paging state: pageNum is recomputed from the list size before each load-more instead of
	 * being counted up.
	 */
	private int pageSize = 10;
	private int pageNum = 1;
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
			HpDynamicActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		listview =(XListView) findViewById(R.id.ls);
		empty=(LinearLayout) findViewById(R.id.empty);
	}

	@Override
	protected void initView() {
		titletext.setText("医院动态");
		datas=new ArrayList<HospitalDynamic>();
		adapter=new DynamicAdapter(this, datas);
		// The empty view shows whenever the adapter has no items.
		listview.setEmptyView(empty);
		listview.setAdapter(adapter);
		btn_back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		// Load-more stays off until a first full page arrives.
		listview.setPullLoadEnable(false);
		LoadingView.setShow(true);
		// getExtras() must not be null here, so the starting intent has to carry extras.
		hospitalId=getIntent().getExtras().getString("hospitalId", "-1");
		new UpdateAsyn().execute(hospitalId, ""+pageNum, ""+pageSize);
	}

	class UpdateAsyn extends AsyncTask<String, String, List<HospitalDynamic>> {

		@Override
		protected List<HospitalDynamic> doInBackground(String... params) {
			return new ServiceApi(HpDynamicActivity.this).apiHospitalDynamicList(params[0],params[1],params[2],"");
		}

		@Override
		protected void onPreExecute() {
			if (loadDialog == null)
				loadDialog = new LoadingView(
						HpDynamicActivity.this, "正在获取医院动态，请稍等 …",new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
								// Without a network, the hint is set and the list and dialog are
								// reset right away. With a network, only the task is cancelled.
								if (!NetUtils.hasNetwork(HpDynamicActivity.this)) {
									((TextView)findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
									listview.onLoad();
									loadDialog.missDalog();
								}
							}
						});
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<HospitalDynamic> result) {
			if (result != null ) {
				datas.clear();
				datas.addAll(result);
				// A first page shorter than ten items means nothing is left to page in, so
				// load-more is turned off.
				if(datas.size()<10){
					listview.setPullLoadEnable(false);
				}else{
					listview.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
			} else {
				// A null result with a working network leaves the list as it was, without a
				// message.
				if (!NetUtils.hasNetwork(HpDynamicActivity.this)) {
					((TextView)findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
				}
			}
			loadDialog.missDalog();
			listview.onLoad();
		}
	}
	class UpdateMore extends AsyncTask<String, String, List<HospitalDynamic>> {

		@Override
		protected List<HospitalDynamic> doInBackground(String... params) {
			return new ServiceApi(HpDynamicActivity.this).apiHospitalDynamicList(params[0],params[1],params[2],"");
		}

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onPostExecute(List<HospitalDynamic> result) {
			if (result != null ) {
				// drop the items of the last incomplete page before appending the reloaded page
				int temp1=datas.size()%pageSize;
				int temp2=datas.size();
				for(int i =temp2-1;i>temp2-temp1-1;i--){
					datas.remove(i);
				}
				datas.addAll(result);
				adapter.notifyDataSetChanged();
			}
			listview.onLoad();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Position 0 is the list header, so data index = position - 1. The position just past the
		// last item starts load-more.
		if(arg2==0){//head
			
		}else if(arg2-1<datas.size()){
			Intent intent=new Intent(this,HpDynamicDetailsActivity.class);
			intent.putExtra("hospitalDynamic",datas.get(arg2-1));
			startActivity(intent);
		}else if((arg2-1)==datas.size()){
			listview.startLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		pageNum=1;
		LoadingView.setShow(false);
		new UpdateAsyn().execute(hospitalId, ""+pageNum, ""+pageSize);
	}

	@Override
	public void onLoadMore() {
		// Example: 25 items give 1 + 25 / 10 = 3, so page 3 is refetched. UpdateMore first drops
		// the 5 items already shown from that page.
		pageNum=1+datas.size()/pageSize;
		new UpdateMore().execute(hospitalId, ""+pageNum, "10");
	}
}
