/*
 * Lists the doctors for the department and hospital passed in the launching intent and handles a
 * tap according to the intent's flag: with flag 1 it opens DoctorShouyeActivity for that doctor,
 * otherwise it returns the doctor as the activity result and closes. UpdateAsyn loads page 1 on
 * creation and on pull-to-refresh and replaces the shared doctors list. UpdateMore fetches the
 * next page and appends it after trimming any partial page. Both tasks call
 * ServiceApi.apiQuickRegisterDoctorList with department id, hospital id, page size and page
 * number, in that order, then show or hide the list layout yes_gz depending on whether any doctors
 * are held.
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
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: KsSelectDoctorActivity.java
 * @Description: 选择医生页面
 *
 */
public class KsSelectDoctorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private ImageView btn_back;
	private XListView select_doctor;
	private DoctorAdapter doctorAdapter = null;
	private TextView titletext;
	private LinearLayout gz_l;// 关注为空的布局
	private LinearLayout yes_gz;// 关注不为空的布局

	
	/**
	 * Overwritten by each tap on a data row before it is sent on.
	 */
	private Doctor selectedDoctor = new Doctor();

	private List<Doctor> doctors = new ArrayList<Doctor>();
	private String depId;// 科室ID
	private String hospitalId;// 医院ID
	private int pageSize = 10;
	private int pageNum = 1;
	/**
	 * Read from the "flag" extra with a default of 0; only the value 1 changes what a tap does.
	 */
	private int flag = 0;
	private LoadingView pDialog;
	/**
	 * Points at the most recently started UpdateAsyn, so the single cancel listener built with
	 * pDialog cancels the current refresh and not the first one.
	 */
	private UpdateAsyn updateTask;

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ks_select_doctor);
		findViewById();
		initView();
	}

	protected void findViewById() {
		flag = this.getIntent().getIntExtra("flag", 0);
		// 科室ID
		depId = this.getIntent().getStringExtra("depId");
		hospitalId = this.getIntent().getStringExtra("hospitalId");

		select_doctor = (XListView) findViewById(R.id.select_doctor);
		yes_gz = (LinearLayout) findViewById(R.id.yes_gz);
		gz_l = (LinearLayout) findViewById(R.id.gz_l);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
	}

	protected void initView() {
		titletext.setText("选择医生");
		gz_l.setVisibility(View.INVISIBLE);// 医生信息为空
		select_doctor.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);

		// 初始化医生列表
		doctorAdapter = new DoctorAdapter(this, doctors, 0);
		select_doctor.setAdapter(doctorAdapter);
		select_doctor.setXListViewListener(this);
		select_doctor.setPullLoadEnable(false);
		pDialog.setShow(true);
		// Refresh also serves as the initial load, so the first load and pull-to-refresh share one
		// path that starts at page 1.
		onRefresh();//获取数据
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
	 * 医生列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are offset by one: position 0 is skipped, positions 1 to size map to
		// doctors.get(position-1), and position size+1 is the load-more row. For example, with 10
		// doctors position 11 calls startLoadMore.
		if(position==0){
			return;
		}else if((position-1)<doctors.size()){
			selectedDoctor = doctors.get(position-1);
			if (selectedDoctor != null) {
				// Any flag other than 1 puts the doctor in the result bundle under "docter" with
				// RESULT_OK and finishes; flag 1 keeps this screen open and starts
				// DoctorShouyeActivity with request code 1.
				if (flag != 1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("docter", selectedDoctor);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(KsSelectDoctorActivity.this,
							DoctorShouyeActivity.class);
					// The doctor's obj is replaced by a new empty list before it is serialized;
					// this also changes the entry held in doctors, since it is the same object.
					selectedDoctor.setObj(new ArrayList<>());
					Bundle bundle = new Bundle();
					bundle.putSerializable("doctor", selectedDoctor);
					intent.putExtra("zx", "1");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(KsSelectDoctorActivity.this, "医生数据出错", Toast.LENGTH_LONG)
					.show();
			}
		}else if(position-1==doctors.size()){//底部加载菊花所在位置
			select_doctor.startLoadMore();
		}
			
		
	}
	@Override
	public void onRefresh() {
		pageNum=1;
		// The argument order here (department, hospital, page size, page number) must match the
		// positional reads in doInBackground.
		new UpdateAsyn().execute(depId,hospitalId,""+pageSize,""+pageNum);
		
	}

	@Override
	public void onLoadMore() {
		int currchnum=doctors.size();
		// Requests the page after the full pages already held. For example, 23 doctors give num 2
		// and request page 3, and UpdateMore replaces the 3 rows of that partial page.
		int num=currchnum/pageSize;
		pageNum=num+1;
		new UpdateMore().execute(depId,hospitalId,""+pageSize,""+pageNum);
		
	}
	class UpdateMore extends AsyncTask<String, String, List<Doctor>> {

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(KsSelectDoctorActivity.this);
			return serviceApi.apiQuickRegisterDoctorList(params[0],
					params[1], params[2],params[3]);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			
			// Empty results are ignored as well as null ones, so an empty extra page leaves the
			// list as it is.
			if (result != null && result.size() > 0) {
				// Drops the trailing partial page before appending: with 23 doctors remianNum is
				// 3, so indices 22, 21 and 20 are removed.
				int remianNum = doctors.size() % pageSize;
				
				int total = doctors.size(); 
				for (int i = total-1; i > ((total-remianNum)-1); i--) {
					doctors.remove(i);
				}
				doctors.addAll(result);
				doctorAdapter.notifyDataSetChanged();
			}
			
			if(doctors.size()>0){
				yes_gz.setVisibility(View.VISIBLE);
			}else{
				//设置网络不可用
				if(!NetUtils.hasNetwork(KsSelectDoctorActivity.this)){
					TextView noNet_txt=(TextView) findViewById(R.id.viewpagert);
					noNet_txt.setText("当前网络不可用，请检查网络设置!");
				}
				yes_gz.setVisibility(View.GONE);
			}
			select_doctor.onLoad();
			// More loading is switched off only when ComUtil.getMsg returns true, and then only if
			// this page was null or empty or the total is no longer a multiple of pageSize. For
			// example, 20 plus 4 gives 24, so setMore(false) is called.
			if (ComUtil.getMsg(KsSelectDoctorActivity.this)) {
				if (result == null || result.size() == 0 ||(doctors!=null
				    &&doctors.size()%pageSize!=0)) {
					select_doctor.setMore(false);
				}
			}
			
		}
	}
	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(KsSelectDoctorActivity.this);
			return serviceApi.apiQuickRegisterDoctorList(params[0],
					params[1], params[2],params[3]);
		}

		@Override
		protected void onPreExecute() {
			updateTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(KsSelectDoctorActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								updateTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			
			// A null result keeps the previous list, so a failed refresh still shows the old
			// doctors.
			if (result != null) {
				doctors.clear();
				doctors.addAll(result);
				doctorAdapter.notifyDataSetChanged();
			}
			// gz_l is the empty layout and yes_gz the list layout; exactly one of them is made
			// visible after a refresh.
			if(doctors.size()>0){
				gz_l.setVisibility(View.GONE);
				yes_gz.setVisibility(View.VISIBLE);
			}else{
				gz_l.setVisibility(View.VISIBLE);
				//设置网络不可用
				if(!NetUtils.hasNetwork(KsSelectDoctorActivity.this)){
					TextView noNet_txt=(TextView) findViewById(R.id.viewpagert);
					noNet_txt.setText("当前网络不可用，请检查网络设置!");
				}
				yes_gz.setVisibility(View.GONE);
			}
			// Pull-to-load is always enabled after a refresh, and setMore then decides whether
			// another page is offered: 7 doctors give false and 10 give true.
			select_doctor.setPullLoadEnable(true);
			select_doctor.setMore(doctors.size()<pageSize?false:true);
			pDialog.missDalog();
			select_doctor.onLoad();
		}
	}

	
}
