/*
 * Lists doctors for free consultation, loading pages through apiDoctorList2 with eleven string
 * parameters. UpdateAsyn loads page 1 and replaces the list, and UpdateMore appends later pages
 * without showing a dialog. Tapping a doctor opens MFYsYsActivity with that doctor and records its
 * index in selected. When that screen returns RESULT_OK, onActivityResult updates that doctor's
 * attention flag and count from the returned extras.
 */
package com.renroto.yonhu.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.adapter.ZxDoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MFZiXunActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,XListView.IXListViewListener {
	private ImageView btn_back;
	private DatabaseHelper db = null;
	private List<Doctor> doctors = new ArrayList<Doctor>();
	private Doctor selectedDoctor=new Doctor();
	private ZxDoctorAdapter adapter = null ;
	private String department_id = "";
	private String hospital_id = "";
	private TextView titletext;// title 文本
	private XListView select_doctor;
	private int pageSize = 10;//一页加载的数据条数
	private int pageNum = 1;//加载第几页数据
	private String userId = "";
	private LoadingView pDialog;
	/**
	 * Index of the last tapped row, used by onActivityResult to pick the doctor whose attention
	 * data is updated.
	 */
	private int selected = -1;
	/**
	 * Sent as the ninth request field; when it is "1", load-more stays disabled.
	 */
	private String queryMode = "0";
	private String type=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfconsult);
		// setDb must run before initView, because it creates the adapter that initView attaches to
		// the list.
		setDb();
		findViewById();
        initView();
	}
	/**
	 * 设置数据库
	 */
	public void setDb(){
		// The "type" extra is forwarded unchanged as the last request parameter.
		type = getIntent().getStringExtra("type");
		db = new DatabaseHelper(this);		
		adapter = new ZxDoctorAdapter(this,doctors);		
	}
	
	protected void onDestroy() {
		super.onDestroy();
		adapter.clearMemoryCache();
	}
	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back); // 返回按钮
		btn_back.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
		select_doctor.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		// 显示标题
		titletext.setText("医生咨询");
		select_doctor.setAdapter(adapter);
		select_doctor.setXListViewListener(this);
		select_doctor.setPullLoadEnable(false);				
		if(TextUtils.equals("1", queryMode)){
			select_doctor.setPullLoadEnable(false);
		}
		userId = Dao.getInstance("user").getData(this, "userId");		
		pDialog.setShow(true);
		// The argument order is fixed by doInBackground: index 5 is the page number, 6 the page
		// size, 7 userId and 8 queryMode.
		new UpdateAsyn().execute("",""+hospital_id,
				""+department_id,""	,"", ""+pageNum, ""+pageSize,userId,queryMode,"10",type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Computed before the header check, so tapping the header (position 0) stores -1.
		selected=position-1;
		if(position!=0)
		{
			if(position-1<doctors.size()){
				selectedDoctor = doctors.get(position-1);	
				Intent intent = new Intent(MFZiXunActivity.this,MFYsYsActivity.class);
				// The obj list is emptied before the doctor is serialized into the bundle.
				selectedDoctor.setObj(new ArrayList<>());
				Bundle bd = new Bundle();		
				bd.putSerializable("doctor", selectedDoctor);
				intent.putExtras(bd);
				// The returned result is read in onActivityResult, using selected.
				startActivityForResult(intent,1);
			}else{
				if(position-1==doctors.size()){
					select_doctor.startLoadMore();
				}
			}
				
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回按钮，返回上一页面
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Ends both the pull-to-refresh and load-more indicators and sets the refresh time label,
	 * after either kind of load.
	 */
	private void onLoad() {
		select_doctor.stopRefresh();
		select_doctor.stopLoadMore();
		select_doctor.setRefreshTime("刚刚");
	}
	/**
	 * 异步处理方式下拉列表更新
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		
		@Override
		protected List<Doctor> doInBackground(String... arg0) {
			ServiceApi sa=new ServiceApi(MFZiXunActivity.this);
			return sa.apiDoctorList2(arg0[0],arg0[1],
					arg0[2],arg0[3],arg0[4],arg0[5],arg0[6],arg0[7],arg0[8],arg0[9],arg0[10]);
		}

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog=new LoadingView(MFZiXunActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						UpdateAsyn.this.cancel(true);						
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			if (result != null) {
				doctors.clear();
				doctors.addAll(result);
				if(TextUtils.equals("1", queryMode)){
					select_doctor.setPullLoadEnable(false);}
				else{
				// A full first page of 10 enables load-more; a shorter page means everything has
				// been shown.
				select_doctor.setPullLoadEnable(doctors.size()>=10);}
				adapter.notifyDataSetChanged();
			}
			pDialog.missDalog();
			onLoad();
		}
	}

	class UpdateMore extends AsyncTask<String, String, List<Doctor>> {
		
		@Override
		protected List<Doctor> doInBackground(String... arg0) {
			ServiceApi sa=new ServiceApi(MFZiXunActivity.this);
			return sa.apiDoctorList2(arg0[0],arg0[1],
					arg0[2],arg0[3],arg0[4],arg0[5],arg0[6],arg0[7],arg0[8],arg0[9],arg0[10]);
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			if (result != null) {
				// 去掉末尾不满一页的数据，再追加新加载的一页
				int y=MFZiXunActivity.this.doctors.size()%MFZiXunActivity.this.pageSize;
				int size=MFZiXunActivity.this.doctors.size();
				// Example: with 23 doctors, y is 3, so indices 22, 21 and 20 are removed before
				// page 3 is appended. This replaces the partial page instead of repeating it.
				for (int i=size-1;i>size-y-1;i--){
					MFZiXunActivity.this.doctors.remove(i);
				}
				doctors.addAll(result);
				// A total that is not a multiple of 10 means the last page came back short. For
				// example, 20 + 4 = 24 shows the toast, while 20 + 10 = 30 does not.
				if (doctors.size()%10!=0){
					Toast.makeText(MFZiXunActivity.this,"没有更多的了",Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				
			}
			onLoad();
		}
	}
	
	
	/* 刷新医生列表 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		// Refresh passes false to setShow, whereas initView passes true.
		pDialog.setShow(false);
		new UpdateAsyn().execute("",""+hospital_id,
				""+department_id,""	,"", ""+pageNum, ""+pageSize,userId,queryMode,"10",type);
	}
	/* 加载更多医生 */
	@Override
	public void onLoadMore() {
		// Example: 20 doctors requests page 3. With 24 doctors the request is also page 3, and
		// UpdateMore trims the 4 trailing rows first.
		int i =doctors.size()/pageSize;
		pageNum = i + 1;
		new UpdateMore().execute("",""+hospital_id,
				""+department_id,""	,"", ""+pageNum, ""+pageSize,userId,queryMode,"10",type);
	}
	// 界面跳转返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; only then are the "IsuserAttention" and "AttentionNum" extras
		// copied onto the doctor at selected.
		if (-1 == resultCode) {
			Doctor doctor = doctors.get(selected);
			doctor.setIsuserAttention(data.getStringExtra("IsuserAttention"));
			doctor.setAttentionnum(data.getIntExtra("AttentionNum", 0));
			adapter.notifyDataSetChanged();
		}
	}	
}
