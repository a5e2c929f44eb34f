/*
 * Shows a paged, searchable list of doctors for the hospital and department named in the launching
 * Intent, and opens a doctor's detail page on tap. onCreate runs setDb, findViewById and initView
 * in that order: setDb reads the extras and builds the adapter over lp, findViewById binds views
 * and listeners, and initView attaches the adapter and starts the first UpdateAsyn. Refresh and
 * keyboard search go through UpdateAsyn, which replaces lp with page 1, while load-more goes
 * through UpdateMore, which appends the next page. When the detail page returns RESULT_OK, the
 * tapped entry in lp is updated in place.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;
import com.renroto.yonhu.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生list
 */
public class DoctorActivity extends BaseActivity implements OnItemClickListener, OnClickListener,IXListViewListener,OnEditorActionListener {
	private XListView select_doctor;
	private DatabaseHelper db = null;
	/**
	 * Backing list shared by the adapter and both tasks; the tasks replace or append to it on the
	 * UI thread and then notify the adapter.
	 */
	private List<Doctor> lp = new ArrayList<Doctor>();
	private Doctor dbn = new Doctor();
	private DoctorAdapter ha = null;
	private TextView num, titletext,editText;
	private String department_id = "-1";
	private String hospital_id = "-1";
	private int pageSize = 10;
	/**
	 * One-based page requested next; reset to 1 on refresh and derived from lp's size on
	 * load-more.
	 */
	private int pageNum = 1;
	private String userId = "";
	/**
	 * Created lazily in UpdateAsyn.onPreExecute and reused by later requests.
	 */
	private LoadingView pDialog;
	private ImageView search;
	private ImageView btn_back;
	/**
	 * Index into lp of the doctor last opened, read by onActivityResult; -1 until a row is tapped.
	 */
	private int selected = -1;
	/**
	 * This "1" default and the "-1" ids above are overwritten in setDb by Intent extras, which
	 * yield null when absent.
	 */
	private String gh = "1";
	private String zj=null;
	private String zx;
    private String doctorType="0";//医生类型，0为所有，1为专家
    private Department department;
    private String city_id="";//城市id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_doctor);
		setDb();
		findViewById();
		initView();
	}
     
	public void setDb() {
		hospital_id = getIntent().getStringExtra("hospital_id");
		department_id = getIntent().getStringExtra("department_id");;
		department = (Department)getIntent().getSerializableExtra("department");;
		zj= getIntent().getStringExtra("zj");
		try {
			zx = getIntent().getStringExtra("zx");;
		} catch (Exception e) {
			e.printStackTrace();
		}
		gh= getIntent().getStringExtra("gh");;
		db = new DatabaseHelper(this);
		ha = new DoctorAdapter(DoctorActivity.this, lp,0);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		ha.clearMemoryCache();
	}

	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		num = (TextView) findViewById(R.id.num);
		titletext = (TextView) findViewById(R.id.titletext);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
		editText = (TextView) findViewById(R.id.editText);
		select_doctor.setOnItemClickListener(this);
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		editText.setOnEditorActionListener(this);
		
	}

	protected void initView() {
		// Any non-null zj extra, even an empty one, selects doctor type "1"; a missing extra
		// selects "0".
		if(zj==null){
			doctorType="0";
		}else{
			doctorType="1";
		}
		titletext.setText("选择医生");
		select_doctor.setAdapter(ha);
		select_doctor.setXListViewListener(this);
		select_doctor.setPullLoadEnable(false);
		if(TextUtils.equals("1", gh)){
			select_doctor.setPullLoadEnable(false);
		}
		
		userId = Dao.getInstance("user").getData(this, "userId");
		city_id = getIntent().getStringExtra("city_id");
		pDialog.setShow(true);
		//（搜索按钮）
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Request arguments by index: 0 empty, 1 hospital, 2 department, 3 search text, 4 doctor
		// type, 5 page number, 6 page size, 7 user id, 8 gh, 9 city id; both tasks pass them to
		// apiDoctorList in this order. Appending "" turns a null id into the text "null".
		new UpdateAsyn().execute(new String[]{"",hospital_id+"", department_id+"",editText.getText().toString() ,doctorType,pageNum+"", pageSize+"", userId,gh ,city_id});
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Positions are offset by one: position 0 is skipped, position n maps to lp[n-1], and
		// position lp.size()+1, the row after the last doctor, starts load-more. With 10 doctors,
		// position 3 opens lp[2] and position 11 loads more.
		selected = position - 1;
		if (position == lp.size() + 1) {
			select_doctor.startLoadMore();
		} else if (position != 0  && position - 1 < lp.size()) {
			dbn = lp.get(position - 1);
			Intent intent = new Intent(this,HomeDoctorActivity.class);
			// Replaces the doctor's obj list with an empty one before serializing; this also
			// changes the same object held in lp.
			dbn.setObj(new ArrayList<>());
			
			Bundle bd = new Bundle();
			bd.putSerializable("doctor", dbn);
			intent.putExtra("zx", zx);
			intent.putExtras(bd);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			onRefresh();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.go_home_doctor:
			Intent intent= new Intent(this,HomeRoomActivity.class);
			intent.putExtra("room", department_id);
			Bundle bd = new Bundle();
			bd.putSerializable("department", department);
			intent.putExtras( bd);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		select_doctor.stopRefresh();
		select_doctor.stopLoadMore();
		select_doctor.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		pageNum = 1;
		pDialog.setShow(false);
		new UpdateAsyn().execute(new String[]{"",hospital_id+"", department_id+"",editText.getText().toString(),doctorType,pageNum+"", pageSize+"", userId,gh ,city_id});
	}

	@Override
	public void onLoadMore() {
		// The next page comes from how many doctors are held: 20 loaded gives 20/10+1 = 3, and 25
		// loaded also gives 3, so a short last page is requested again and trimmed in UpdateMore.
		pageNum = lp.size()/pageSize +1;
		new UpdateMore().execute(new String[]{"",hospital_id+"", department_id+"",editText.getText().toString(),doctorType,pageNum+"", pageSize+"", userId,gh ,city_id});
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected java.util.List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(DoctorActivity.this);
			return sa.apiDoctorList(params[0], params[1], params[2],params[3],params[4],params[5],params[6],params[7],params[8],"0", params[9], null,null);
		}
		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new LoadingView(DoctorActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								// Cancelling the dialog cancels the task, so its onPostExecute
								// does not run.
								UpdateAsyn.this.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(java.util.List<Doctor> result) {
			if (result != null) {
				lp.clear();
				lp.addAll(result);
				// Load-more is offered only when a full page came back: 10 results enable it, 7
				// disable it.
				select_doctor.setPullLoadEnable(lp.size() >= pageSize);
				ha.notifyDataSetChanged();
				if (result.size()>0) {
					 // The total shown is read from the first doctor's getSize, not from the
					 // length of this page.
					 num.setText("共"+result.get(0).getSize()+"位医生");
				}else{
					 num.setText("共0位医生");
				}
				
			} else {
				select_doctor.setPullLoadEnable(false);
				num.setText("共0位医生");
			}
			pDialog.missDalog();
			onLoad();

		}
	}
	
	class UpdateMore extends AsyncTask<String, String, List<Doctor>>{

		@Override
		protected void onPreExecute() {}

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(DoctorActivity.this);
			return sa.apiDoctorList(params[0], params[1], params[2],params[3],params[4],params[5],params[6],params[7],params[8],"0", params[9], null,null);
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			if (result != null) {
				// 去掉上次未满一页的数据，再追加新一页
				int y = lp.size() % pageSize;
				int size = lp.size();
				for (int i = size - 1; i > size - y - 1; i--) {
					lp.remove(i);
				}
				lp.addAll(result);
				ha.notifyDataSetChanged();
				// A total not divisible by 10, such as 27, shows the no-more toast.
				if (lp.size() % 10 != 0) {
					Toast.makeText(DoctorActivity.this, "没有更多的了",
							Toast.LENGTH_SHORT).show();
				}
				
				if (result.size()>0) {
					 num.setText("共"+result.get(0).getSize()+"位医生");
				}
			}
			onLoad();
			// 加载不足一页时，移除加载更多布局
				if (ComUtil.getMsg(DoctorActivity.this)) {
					// When ComUtil.getMsg returns true, the load-more footer is removed after a
					// null or empty page or when the total is not a multiple of pageSize.
					if (result == null || result.size() == 0 || (lp != null && lp.size() % pageSize != 0)) {
						select_doctor.setMore(false);
					}
				}
			
			
		}
		
	}
	/**
	 * 从医生详情页面返回  更新关注列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (-1 == resultCode) {
			// -1 is Activity.RESULT_OK. The row changed is the one saved in selected by
			// onItemClick, and data supplies its new attention flag and count, with the count
			// defaulting to 0.
			Doctor doctor = lp.get(selected);
			doctor.setIsuserAttention(data.getStringExtra("IsuserAttention"));
			doctor.setAttentionnum(data.getIntExtra("AttentionNum", 0));
			ha.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled. Blank or whitespace-only input shows a
		// toast and returns false, while other text hides the keyboard, reloads page 1 with it and
		// returns true to consume the event; other actions return false.
		boolean flag = false;
		// 键盘上的搜索键
		if (actionId == EditorInfo.IME_ACTION_SEARCH )
		{
		String input = v.getText().toString().trim();
		if(input==null||"".equals(input)){
			Toast.makeText(DoctorActivity.this, "输入不能为空哦！", Toast.LENGTH_SHORT).show();
		}else{
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			//强制隐藏键盘
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			onRefresh();
			flag=true;
		}
		return flag;
		}
		return flag;
	}
	
}
