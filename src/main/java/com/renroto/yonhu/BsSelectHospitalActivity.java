/*
 * Shows a pull-to-refresh list of hospitals for the product id passed in the launching intent, and
 * hands the tapped hospital back to the caller as the activity result. onCreate binds the views,
 * puts the adapter over the shared hospitals list, reads the application's stored location and
 * then starts UpdateAsyn with longitude, latitude and product id. A pull-to-refresh runs the same
 * load again. On a usable response UpdateAsyn replaces the list contents, then sets the list
 * panel's visibility, the paging flag and the loading dialog.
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

import com.baidu.location.BDLocation;
import com.renroto.R;
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class BsSelectHospitalActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private XListView select_hospital;
	private LinearLayout yes_gz;
	private TextView titletext;
	private ImageView btn_back;
	
	private HospitalAdapter hospitalAdapter = null;
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	/**
	 * Stays null when the application holds no location, and is then sent to the request as null.
	 */
	private String longitude;
	private String latitude;
    
	private String productId;
	private BDLocation location;
	LoadingView pDialog;
	private UpdateAsyn updateTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bsselect_hospital);
		findViewById();
        initView();
        InitLocation();
	}

	/**
	 * Runs after initView, because the load's result is written through hospitalAdapter, which
	 * initView creates.
	 */
	private void InitLocation(){
    	location  = ((BaseApplication) BaseApplication.applicationContext).location;
    	if (location != null) {
			// The coordinates become strings by concatenation, so a latitude of 31.2 is sent as
			// "31.2".
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
		}
		loadHospitals();
	}
	
	@Override
	protected void findViewById() {
		productId = getIntent().getStringExtra("productId");
		select_hospital = (XListView) this.findViewById(R.id.select_hospital);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		yes_gz = (LinearLayout) this.findViewById(R.id.yes_gz);
		titletext = (TextView) this.findViewById(R.id.titletext);

	}

	@Override
	protected void initView() {
		titletext.setText("选择医院");
		select_hospital.setOnItemClickListener(this);
		hospitalAdapter = new HospitalAdapter(this, hospitals);
		select_hospital.setAdapter(hospitalAdapter);
		select_hospital.setXListViewListener(this);
        // Pull-up loading is switched off, which fits the empty onLoadMore.
        select_hospital.setPullLoadEnable(false);
		
		
		btn_back.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {

		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // List positions are offset by one from hospitals: position 0 is skipped and position 3
        // returns adapter item 2. The position just past the last hospital starts the list's
        // load-more instead.
        if(arg2 !=0 && arg2-1 < hospitals.size()){
        	 Intent intent = new Intent();
             Bundle bd = new Bundle();
             // The chosen hospital goes back under the key "hos" with RESULT_OK.
             bd.putSerializable("hos", hospitalAdapter.getItem(arg2-1));
             intent.putExtras(bd);
             setResult(RESULT_OK, intent);
             this.finish();
        }else if(arg2-1 == hospitals.size()){
        	select_hospital.startLoadMore();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	
	
	@Override
	public void onRefresh() {
		loadHospitals();
	}
     
    /**加载医院数据*/
	public void loadHospitals(){
		 // Each call starts a new task instance, because an AsyncTask can be executed only once.
		 new UpdateAsyn().execute(longitude,latitude,productId);
	}
	
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * 加载信息
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<Hospital>> {
		@Override
		protected List<Hospital> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(BsSelectHospitalActivity.this);
			List<Hospital> result =sa.apiServiceProductHospitalList(params[0],params[1],params[2]);
			return result;
		}

		protected void onPreExecute() {
			// The dialog is built once and reused, so its cancel listener cancels whichever task
			// updateTask last recorded.
			updateTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(BsSelectHospitalActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								updateTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		protected void onCancelled() {
			// Ends the list's refresh state even when the request is cancelled.
			select_hospital.onLoad();
		}

		protected void onPostExecute(List<Hospital> result) {
		     // The list is replaced only when the result is non-null and either empty or led by an
		     // id other than -11. A null result or one led by -11 keeps the old rows, while an
		     // empty result clears them.
		     if(result!=null && (result.isEmpty() || result.get(0).getHospitalId()!=-11)){
		    	 hospitals.clear();
		    	
		    	 hospitals.addAll(result);
		    	 hospitalAdapter.notifyDataSetChanged();
		     }
			if (hospitals.size() > 0) {
				yes_gz.setVisibility(View.VISIBLE);
			}else{
				// Shown only when no hospitals remain and the device has no network.
				if(!NetUtils.hasNetwork(BsSelectHospitalActivity.this)){
					((TextView)findViewById(R.id.viewpagert)).setText("当前网络不可用，请检查网络设置!");
				}
				yes_gz.setVisibility(View.GONE);
			}
		    // Paging is offered once at least 10 hospitals are loaded, so 9 rows give false and 10
		    // give true.
		    select_hospital.setMore(hospitals.size() >= 10);
		    select_hospital.onLoad();
		    pDialog.missDalog();
		}
	}
     
    
}
