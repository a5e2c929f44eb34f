/*
 * Shows the signed-in user's doctors in a paged pull-to-refresh list and opens a doctor's detail
 * screen for a tapped row. onCreate builds the adapter over the shared list lp and binds the
 * views, then initView starts UpdateAsyn for page 1 if a userId is stored. A refresh reruns
 * UpdateAsyn, which replaces lp, while load-more runs UpdateMore, which appends a page; both
 * update the adapter and the count label on the UI thread. Returning from the detail screen with
 * RESULT_OK patches the selected doctor and then refreshes.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭医生
 * 
 */
public class FamilyDoctorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,XListView.IXListViewListener {
	private ImageView btn_back;
	private TextView num;
	private TextView titletext;
	private LoadingView pDialog;

	private DatabaseHelper db = null;
	private XListView select_doctor = null;
	private List<Doctor> lp = new ArrayList<Doctor>();
	private DoctorAdapter ha = null;

	/**
	 * Rows per page; onLoadMore and UpdateMore derive the next page number and the trailing
	 * partial page from it.
	 */
	private int pageSize = 10;
	private int pageNum = 1;
	private Doctor dbn = new Doctor();
	private String userId="";
	/**
	 * Index into lp of the doctor last opened, read back by onActivityResult.
	 */
	private int selected=0;

	/**
	 * 首次进入时需要的操作的
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_homedoctor);
		setDb();
		findViewById();
		initView();
	}

	/**
	 * 初始化数据库
	 */
	public void setDb() {
		db = new DatabaseHelper(this);
		// The adapter wraps lp itself, so the tasks change the list by mutating lp and calling
		// notifyDataSetChanged.
		ha = new DoctorAdapter(this, lp,0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ha.clearMemoryCache();
	}

	/**
	 * 绑定控件
	 */
	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		num = (TextView) findViewById(R.id.num);
		titletext = (TextView) findViewById(R.id.titletext);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
		select_doctor.setOnItemClickListener(this);
	}

	/**
	 * 逻辑处理
	 */
	@Override
	protected void initView() {
		// The extra lx equal to "2" switches the title and shrinks pages to 4 rows.
		if("2".equals(getIntent().getStringExtra("lx"))){
			titletext.setText("选择会诊医生");
			pageSize = 4;
		}else{
			titletext.setText("我的医生");
		}
		select_doctor.setEmptyView(findViewById(R.id.empty));
		select_doctor.setAdapter(ha);
		select_doctor.setXListViewListener(this);
		// Load-more stays off until UpdateAsyn receives a full page.
		select_doctor.setPullLoadEnable(false);
		
		userId = Dao.getInstance("user").getData(this, "userId");
		LoadingView.setShow(true);
		if(!TextUtils.isEmpty(userId)){
			// Without a stored userId no request is made and the list stays on its empty view; the
			// last argument is "0" here but "1" for refresh and load-more.
			new UpdateAsyn().execute("", "", "", "", "2", ""+pageNum, ""+pageSize,userId,"0");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK==resultCode) {
			// The extras default to 0 for AttentionNum; requestCode is not checked, so any
			// RESULT_OK result patches lp at selected.
			lp.get(selected).setIsuserAttention(data.getStringExtra("IsuserAttention"));
			lp.get(selected).setAttentionnum(data.getIntExtra("AttentionNum", 0));
			ha.notifyDataSetChanged();
			onRefresh(); // 取消关注的医生不再是我的医生
		}
	}

	/**
	 * listview的点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions are offset by one: position 0 is skipped and position k maps to lp index
		// k-1.
		if (position!=0&&(position-1)<lp.size()) {
			selected = position-1;
			dbn = lp.get(position - 1);
			Intent intent = new Intent(this, HomeDoctorActivity.class);
			// dbn is the same object held in lp, so clearing obj before it is serialized also
			// clears it in the list entry.
			dbn.setObj(new ArrayList<>());
			Bundle bd = new Bundle();
			bd.putSerializable("doctor", dbn);
			intent.putExtra("zx", "1");
			intent.putExtras(bd);
			this.startActivityForResult(intent, 1);
		}else if((position-1)==lp.size()){ // 点击加载更多
			select_doctor.startLoadMore();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		if(!"".equals(userId)){
			// Restarts from page 1 because UpdateAsyn replaces lp wholesale.
			pageNum = 1;
			LoadingView.setShow(false);
			new UpdateAsyn().execute("", "", "", "", "2", ""+pageNum, ""+pageSize,userId,"1");
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// With 23 rows and pageSize 10, i is 2 and pageNum becomes 3, so the partial page 3 is
		// fetched again in full.
		int i = lp.size()/pageSize;
		pageNum = i+1;
		new UpdateMore().execute("", "", "", "", "2", ""+pageNum, ""+pageSize,userId,"1");
	}
	
	class UpdateMore extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(FamilyDoctorActivity.this);
			return sa.apiDoctorList(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6], params[7],params[8],"0","",null,null);
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			// A null result leaves lp untouched, but onLoad below still stops the footer.
			if (result != null) {
				// 去掉未满一页的尾部数据，由新一页的结果替换
				int y = lp.size()%pageSize;
				int size = lp.size();
				// With 23 rows, y is 3 and the loop removes indexes 22, 21 and 20, leaving 20 rows
				// before page 3 is appended; with 20 rows y is 0 and nothing is removed.
				for (int i = size-1; i > size-y-1; i--) {
					lp.remove(i);
				}
				lp.addAll(result);
				ha.notifyDataSetChanged();
				num.setText("共"+ha.getCount()+"位医生");
			}
			select_doctor.onLoad();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(FamilyDoctorActivity.this);
			return sa.apiDoctorList(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6], params[7],params[8],"0","",null,null);
		}

		@Override
		protected void onPreExecute() {
			// One LoadingView is built per activity and reused by later refreshes.
			if (pDialog == null) {
				pDialog = new LoadingView(FamilyDoctorActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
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
			pDialog.missDalog();
			if (result != null) {
				lp.clear();
				lp.addAll(result);
				// Load-more is offered only when this page holds a full page of doctors.
				select_doctor.setPullLoadEnable(lp.size()<pageSize?false:true);
				ha.notifyDataSetChanged();
				num.setText("共"+ha.getCount()+"位医生");
			}else{
				((TextView)findViewById(R.id.empty)).setText("没有我的医生");
			}
			select_doctor.onLoad();
		}
	}

}
