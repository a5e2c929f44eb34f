/*
 * Lets the user pick a hospital. It fetches hospitals for the department, order type, coordinates
 * and city taken from the launching intent, and tapping a row returns that hospital to the caller
 * with RESULT_OK and closes the screen. The fetch runs in UpdateAsyn on creation and on
 * pull-to-refresh, behind a LoadingView that is created once and reused. Each accepted result
 * replaces the shared hospitals list. No page number or page size is sent to the service.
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
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: KsSelectHospitalActivity.java
 * @Description: 选择医院页面
 *
 */
public class KsSelectHospitalActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ImageView btn_back;// 返回按钮
	private XListView select_hospital;
	private HospitalAdapter hospitalAdapter = null;
	private TextView titletext;
	private LinearLayout yes_gz;// 关注不为空的布局

	
	/**
	 * Backing list for hospitalAdapter; tapped rows are read back through hospitalAdapter.getItem.
	 */
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	private String depId;// 一级科室ID
	private String orderType;// 类型
	
	private String attentionType;
	private int pageSize=10;
	private int pageNum = 1;//当前第几页 第pagesize_*pagenum 后的数据
	LoadingView pDialog;
	/**
	 * Set to the running UpdateAsyn in onPreExecute, so the single cancel listener built with
	 * pDialog cancels the latest task.
	 */
	UpdateAsyn updateTask;
	private String latitude;//纬度
	private String longitude;//经度
	private String cityName;//城市名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksselect_hospital);
		findViewById();
		initView();
	}

	protected void findViewById() {
		// 一级科室ID
		depId = this.getIntent().getStringExtra("depId");
		// 类型
		orderType = this.getIntent().getStringExtra("orderType");
		
		// Latitude, longitude and city are passed through as strings, without parsing, as the
		// third to fifth service arguments.
		latitude = this.getIntent().getStringExtra("latitude");//纬度
		
		longitude = this.getIntent().getStringExtra("longitude");//经度
		
		cityName = this.getIntent().getStringExtra("cityName");//城市名称

		select_hospital = (XListView) findViewById(R.id.select_hospital);
		
		// 返回按钮
		btn_back = (ImageView) findViewById(R.id.btn_back);
		yes_gz = (LinearLayout) findViewById(R.id.yes_gz);
		titletext = (TextView) findViewById(R.id.titletext);
	}

	protected void initView() {
		titletext.setText("选择医院");
		select_hospital.setOnItemClickListener(this);
		hospitalAdapter = new HospitalAdapter(this, hospitals);
		hospitalAdapter.setKs("1");
		select_hospital.setAdapter(hospitalAdapter);
		select_hospital.setXListViewListener(this);
		select_hospital.setPullLoadEnable(false);
		btn_back.setOnClickListener(this);
		attentionType = "2";
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 医院列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a data row; positions 1 to size map to adapter item position-1, and
		// position size+1 is the load-more row. For example, with 5 hospitals position 1 returns
		// the first hospital and position 6 calls startLoadMore.
		if(position==0)return;
			
		if((position-1)<hospitals.size()){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The chosen hospital goes back in the result bundle under "hospital", and finishing
			// hands control back to the caller's onActivityResult.
			bundle.putSerializable("hospital", hospitalAdapter.getItem(position-1));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else if((position-1)==hospitals.size()){//底部加载菊花所在位置
			select_hospital.startLoadMore();
		}
		return;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onRefresh() {
		// doInBackground reads these arguments by position: department id, order type, latitude,
		// longitude, city name.
		new UpdateAsyn().execute(depId,orderType,latitude,longitude,cityName);
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	class UpdateMore extends AsyncTask<String, String, List<Hospital>> {

		@Override
		protected List<Hospital> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(KsSelectHospitalActivity.this);
			List<Hospital> hps = serviceApi.apiQuickRegisterHospitalList(params[0],
					params[1], params[2], params[3],params[4]);
			return hps;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			if (result != null) {
				int remianNum = hospitals.size() % pageSize;
				int total = hospitals.size(); 
				for (int i = total-1; i > ((total-remianNum)-1); i--) {
					hospitals.remove(i);
				}
				hospitals.addAll(result);
				hospitalAdapter.notifyDataSetChanged();
			}
			if(hospitals.size()>0){
				yes_gz.setVisibility(View.VISIBLE);
			}else{
				//设置网络不可用
				if(!NetUtils.hasNetwork(KsSelectHospitalActivity.this)){
					TextView noNet_txt=(TextView) findViewById(R.id.viewpagert);
					noNet_txt.setText("当前网络不可用，请检查网络设置!");
				}
				yes_gz.setVisibility(View.GONE);
			}
			select_hospital.onLoad();
			if (result == null || result.size() == 0 || 
					(hospitals!=null&&hospitals.size()%pageSize!=0)) {
				select_hospital.setMore(false);
			}
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {
		@Override
		protected List<Hospital> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(KsSelectHospitalActivity.this);
			List<Hospital> hps = serviceApi.apiQuickRegisterHospitalList(params[0],
					params[1], params[2], params[3],params[4]);
			return hps;
		}

		@Override
		protected void onPreExecute() {
			updateTask = this;
			// Only the first refresh builds the dialog; later refreshes reuse it and show it
			// again.
			if (pDialog == null) {
				pDialog = new LoadingView(KsSelectHospitalActivity.this,
						"正在发送请求，请稍等 …",new LoadingView.OnCancelListener() {
							
							@Override
							public void onCancel() {
								updateTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Hospital> result) {
			// 首项 hospitalId 为 -11 表示无效结果
			if (result != null && (result.isEmpty() || result.get(0).getHospitalId()!=-11)) {
				hospitals.clear();
				hospitals.addAll(result);
				hospitalAdapter.notifyDataSetChanged();
			}
			// yes_gz is shown whenever any hospitals are held, including a list kept from an
			// earlier refresh; otherwise it is hidden, and the no-network text is set if NetUtils
			// reports no network.
			if(hospitals.size()>0){
				yes_gz.setVisibility(View.VISIBLE);;
			}else{
				//设置网络不可用
				if(!NetUtils.hasNetwork(KsSelectHospitalActivity.this)){
					TextView noNet_txt=(TextView) findViewById(R.id.viewpagert);
					noNet_txt.setText("当前网络不可用，请检查网络设置!");
				}
				yes_gz.setVisibility(View.GONE);
			}
			// More loading is offered only when at least 10 hospitals are held: 9 gives false and
			// 12 gives true.
			select_hospital.setMore(hospitals.size() >= 10 ? true : false);
			select_hospital.onLoad();
			// The dialog is dismissed in every outcome, including a null or rejected result.
			pDialog.missDalog();
		}
	}
}
