/*
 * Lists a hospital's online doctors, filtered by a department and by a row of selectable date
 * chips, with pull-to-refresh and paging. onCreate runs setDb, then findViewById, then initView;
 * initView parses the chip dates from the launching intent's "response" extra and calls onRefresh.
 * onRefresh starts UpdateAsyn, which replaces the list, and onLoadMore starts UpdateMore, which
 * appends to it. Both send the same filter: the selected chip dates and the department id kept as
 * the tag of tab_bar_l. The right icon runs OnlineDepartmentList, whose popup choice runs
 * onlineSourceDateList; that rebuilds the chips and refreshes again.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.adapter.HvAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.GhTableBean;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.HorizontalListView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.PopMenu;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles item clicks for both the doctor list and the chip row, button clicks, and the XListView
 * refresh and load-more callbacks.
 */
public class SelectDoctorWlZxActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,XListView.IXListViewListener{
	
	private ImageView btn_back,rightimg ; // 返回按钮
	private TextView titletext,righttext;//标题
	private XListView select_doctor; // 可下拉刷新的Listview
	private List<Doctor> lp = new ArrayList<Doctor>(); // 医生数据源
	private Doctor dbn = new Doctor();
	private DoctorAdapter ha = null;// 医生列表适配器
	private HorizontalListView listview_hv=null;//横向滚动listview
	private HvAdapter had=null;
	/**
	 * pageNum is always recomputed before a request: it is reset to 1 on refresh and derived from
	 * the list size on load-more.
	 */
	private int pageSize=10,pageNum=1;//每次刷新的条数，第几页
	private Hospital hp; // 从上一页传过来的医院
	private LinearLayout tab_bar_l;
	private View v;
	private String userId="";
	PopMenu popMenu;
	private LoadingView pDialog;
	/**
	 * The task most recently started by a task that shows the loading dialog; cancelling the
	 * dialog cancels this task.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	private String response;
	private String zx,gh;
	/**
	 * Index into lp of the last tapped doctor, which is the list position minus the header row;
	 * onActivityResult updates that doctor.
	 */
	private int selected = -1;//定义被选中的position
	/**
	 * Null unless the intent carries "zj"; initView turns it into doctorType "0" or "1".
	 */
	private String zj=null;//判断是从专家列表过来的还是在线咨询列表过来的
	private String doctorType="0";//医生类型
	/**
	 * One map per date chip: "time" holds the date text and "key" holds "1" when the chip is
	 * selected, "0" otherwise.
	 */
	private List<HashMap<String,String>> lhm_hv=new ArrayList<HashMap<String,String>>();
	/**
	 * One seventh of the screen width, set in findViewById.
	 */
	private int with=0;
	List<GhTableBean> lhm = new ArrayList<GhTableBean>(); 
	private String city_id="";
	/**
	 * Name of the last chosen department, passed to the popup menu; it starts as the
	 * all-departments entry.
	 */
	private String name_m="全部";
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_doctor_wl_zx);
		 setDb();
		 findViewById();
		 this.initView();
	}
	
	public void setDb() {
		// Reads the launch extras. hp must be present, since every request and the department
		// picker call hp.getHospitalId().
		hp = (Hospital) getIntent().getSerializableExtra("hp");
		zj=getIntent().getStringExtra("zj");
		try {
			zx=getIntent().getStringExtra("zx");
		} catch (Exception e) {
			e.printStackTrace();
		}
		gh = getIntent().getStringExtra("gh");
		// The adapter is built here, before the views exist, so that initView can attach it to the
		// list.
		ha = new DoctorAdapter(SelectDoctorWlZxActivity.this,lp,0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ha.clearMemoryCache();
	}
	
	
	/**
	 * 初始化控件
	 */
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		select_doctor = (XListView) findViewById(R.id.select_doctor);
		select_doctor.setOnItemClickListener(this);
		
		rightimg = (ImageView) findViewById(R.id.rightimg);
		righttext = (TextView) findViewById(R.id.righttext);
			listview_hv=(HorizontalListView)findViewById(R.id.listview_hv);
			tab_bar_l=(LinearLayout) findViewById(R.id.tab_bar_l);
			v=findViewById(R.id.v);
			with=getWidth(SelectDoctorWlZxActivity.this);
	}
	
	public int getWidth(Context context){
		// 得到WindowManager  
		WindowManager wm = (WindowManager)((Activity)context).getSystemService(this.WINDOW_SERVICE);  
		// 屏幕宽度  
		int width = wm.getDefaultDisplay().getWidth();  
		// Integer division by 7, e.g. a 1080-pixel-wide screen gives 154.
		return width/7;
	}
	
	/**
	 * 初始化数据
	 */
	protected void initView() {
		// An empty tag means no department filter; requests send the tag as text, so "" is sent.
		tab_bar_l.setTag("");
		response=getIntent().getStringExtra("response");
		try {
			// Every chip starts unselected. If the JSON fails to parse, the row stays empty and
			// the doctor list still loads.
			JSONArray ja=new JSONObject(response).getJSONArray("item");
			for (int i = 0; i < ja.length(); i++) {
				HashMap<String, String> hm=new HashMap<String, String>();
				hm.put("key", "0");
				hm.put("time", ja.getString(i));
				lhm_hv.add(hm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		had=new HvAdapter(SelectDoctorWlZxActivity.this, lhm_hv);
		listview_hv.setAdapter(had);
		listview_hv.setOnItemClickListener(this);
		if(zj==null){
			doctorType="0";
		}else{
			doctorType="1";
		}
		titletext.setText("网络医生");
		rightimg.setVisibility(View.VISIBLE);
		rightimg.setImageResource(R.drawable.b2);
		rightimg.setTag("");
		righttext.setVisibility(View.GONE);
			rightimg.setOnClickListener(this);
		select_doctor.setAdapter(ha);
		select_doctor.setXListViewListener(this);
		select_doctor.setPullLoadEnable(false);
		// Load-more starts disabled in every case; UpdateAsyn enables it once a full first page
		// arrives.
		if(TextUtils.equals("1", gh)){
			select_doctor.setPullLoadEnable(false);
		}
		userId = Dao.getInstance("user").getData(SelectDoctorWlZxActivity.this,"userId");
		city_id=getIntent().getStringExtra("city_id");
		pDialog.setShow(true);
		onRefresh();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The two lists are told apart by adapter identity. A chip tap flips its selected flag and
		// reloads from page 1 with the new date filter.
		if(arg0.getAdapter()==had){
			String key=lhm_hv.get(arg2).get("key");
			if("0".equals(key)){
				lhm_hv.get(arg2).put("key", "1");
			}else{
				lhm_hv.get(arg2).put("key", "0");
			}
			had.notifyDataSetChanged();
			onRefresh();
		}else{
			selected = arg2 - 1;
			// Position 0 is the list header, positions 1 to lp.size() are doctors, and the
			// position after the last doctor is the footer, which starts load-more.
			if (arg2 == 0) {
				// 第一条为刷新 所以不处理
			} else if (arg2 -1< lp.size()) {
				dbn = lp.get(arg2 - 1);
				Intent intent = new Intent(SelectDoctorWlZxActivity.this,DoctorShouyeActivity.class);

				// The doctor's obj field is replaced with an empty list before the doctor is put
				// into the Bundle.
				dbn.setObj(new ArrayList<>());
				Bundle bd = new Bundle();
				bd.putSerializable("doctor", dbn);
				intent.putExtra("zx", zx);
				intent.putExtras(bd);
				// Request code 1; onActivityResult reads the attention state that the doctor page
				// returns.
				startActivityForResult(intent, 1);//用请求码进行关注状态的判断
			} else if ((arg2 - 1) == lp.size()) {// 加载更多
				select_doctor.startLoadMore();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.rightimg://选条件
			// Fetches the department list for this hospital, then shows it as a popup menu.
			new OnlineDepartmentList().execute(hp.getHospitalId()+"");
			break;
			
		case R.id.search://搜索
			onRefresh();
			break;
			
		default:
			break;
		}
	}

	//获取屏幕宽度的一半
	public int getWidth(){
		// 得到WindowManager  
		WindowManager wm = (WindowManager)getSystemService(this.WINDOW_SERVICE);  
		// 屏幕宽度  
		int width = wm.getDefaultDisplay().getWidth();  
		// This overload returns half the screen width, unlike the one-seventh overload above.
		return width/2;
	}
	
	
 
	/**
	 * 停止加载刷新
	 */
	private void onLoad() {
		select_doctor.stopRefresh();
		select_doctor.stopLoadMore();
		select_doctor.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Builds the date filter from the selected chips, each followed by a comma; chips "A"
		// (selected), "B" (not), "C" (selected) give "A,C,". Parameters are page, page size,
		// hospital id, department id, dates.
		pageNum = 1;
		pDialog.setShow(true);
			String sourceDate="";
	        for (int i = 0; i < lhm_hv.size(); i++) {
	        	if("0".equals(lhm_hv.get(i).get("key"))){
	        		continue;
	        	}
	        	sourceDate+=lhm_hv.get(i).get("time")+",";
			}
			new UpdateAsyn().execute(pageNum + "", pageSize + "", hp.getHospitalId() + "",tab_bar_l.getTag()+"",sourceDate);
	}

	@Override
	public void onLoadMore() {
			// The page is the number of full pages plus one: 20 items give page 3, and 25 items
			// also give page 3, so a short last page is requested again and UpdateMore first drops
			// its partial rows.
			int i=lp.size()/pageSize;
			pageNum=i+1;
	        String sourceDate="";
	        for (int j = 0; j < lhm_hv.size(); j++) {
	        	if("0".equals(lhm_hv.get(j).get("key"))){
	        		continue;
	        	}
	        	sourceDate+=lhm_hv.get(j).get("time")+",";
			}
			new UpdateMore().execute(pageNum + "", pageSize + "", hp.getHospitalId() + "",tab_bar_l.getTag()+"",sourceDate);
		
	}
	
	/**
	 * 用startactivityforresult来进行关注状态的回显
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The returned attention flag and count are written into the
		// tapped doctor, so the row updates without a reload.
		if(-1==resultCode){
			Doctor doctor=lp.get(selected);
			doctor.setIsuserAttention(data.getStringExtra("IsuserAttention"));
			doctor.setAttentionnum(data.getIntExtra("AttentionNum", 0));
			ha.notifyDataSetChanged();//从而在没有刷新listview的情况下保留用户关注过的doctor对象
		}
	}
	
	/**
	 * 用于刷新医生列表的异步线程
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectDoctorWlZxActivity.this);
			return sa.apiInterrogationDoctorList(params[0], params[1],params[2], params[3], params[4], "");
		}

		@Override
		protected void onPreExecute() {
			// Recorded before the dialog is shown, so the cancel listener cancels this request.
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SelectDoctorWlZxActivity.this,"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentTask.cancel(true);
					}
				});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		protected void onPostExecute(List<Doctor> result) {
			if (result != null) {
				lp.clear();
				lp.addAll(result);
				// Load-more is enabled only when at least one full page of 10 arrived.
				select_doctor.setPullLoadEnable((lp.size() >= 10) ? true: false);
				ha.notifyDataSetChanged();
			}else{
				select_doctor.setPullLoadEnable(false);
			}
			pDialog.missDalog();
			onLoad();
		}
	}
	

	/**
	 * 用于加载更多的异步线程
	 */
	
	@SuppressWarnings("unchecked")
	class UpdateMore extends AsyncTask<String, String, List<Doctor>> {
		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectDoctorWlZxActivity.this);
			return sa.apiInterrogationDoctorList(params[0], params[1],params[2], params[3], params[4], "");
		}

		@Override
		protected void onPreExecute() {

		}

		protected void onPostExecute(List<Doctor> result) {
			if(result != null){
				// Removes the rows of a partial last page before appending. With 25 items, y is 5,
				// so indices 24 down to 20 are removed, leaving 20, and the re-fetched page 3 is
				// appended without duplicates.
				int y=lp.size()%pageSize;
				int size=lp.size();
				for(int i=size-1;i>size-y-1;i--){
					lp.remove(i);
				}
				lp.addAll(result);
				ha.notifyDataSetChanged();
			}
			onLoad();
			// Load-more is marked finished only when ComUtil.getMsg returns true and the page came
			// back empty or the total is no longer a multiple of pageSize, meaning the last page
			// was short.
			if(ComUtil.getMsg(SelectDoctorWlZxActivity.this)){
			if(result == null || result.size() == 0 || (lp!=null && lp.size() % pageSize != 0)){
				select_doctor.setMore(false);
			}
			}
		}
	}
	
	class OnlineDepartmentList extends AsyncTask<String, String, List<Department>> {
		@Override
		protected List<Department> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(SelectDoctorWlZxActivity.this);
			return sa.apiOnlineDepartmentList(params[0]);
		}

		@Override
		protected void onPreExecute() {

			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SelectDoctorWlZxActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentTask.cancel(true);
					}
				});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		protected void onPostExecute(final List<Department> result) {
			if (result != null) {
				// An "all" entry with an empty id is put first, so menu index 0 clears the filter
				// and each index of sp matches the same index of lc.
				final List<Department> lc = new ArrayList<Department>();
				Department ct=new Department();
				ct.setName("全部");
				ct.setDepartmentId("");
				lc.add(ct);
				lc.addAll(result);
				String[] sp = new String[lc.size()];
				for (int i = 0; i < sp.length; i++) {
						sp[i] = lc.get(i).getName();
				}
				popMenu = new PopMenu(SelectDoctorWlZxActivity.this, 0, v, null,null, 0);
				popMenu.setShow(1);
				popMenu.addItems(sp);
				popMenu.setName_m(name_m);
				popMenu.setOnPopMenuItemClickListener(new PopMenu.OnPopupItemClickListener() {
					@Override
					public void onItemClick(int index) {
							// The chosen department id becomes the filter tag; that department's
							// available dates are then reloaded before the doctors.
							tab_bar_l.setTag(lc.get(index).getDepartmentId());
							name_m=lc.get(index).getName();
							new onlineSourceDateList().execute(hp.getHospitalId()+"",tab_bar_l.getTag()+"");
					}
				});
				popMenu.showAsDropDown(tab_bar_l);
			}
			pDialog.missDalog();
		}
	}
	
	class onlineSourceDateList extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			JsonBean result=new ServiceApi(SelectDoctorWlZxActivity.this).apiOnlineSourceDateList(params[0],params[1]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			pDialog.setShow(true);
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SelectDoctorWlZxActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentTask.cancel(true);
					}
				});
			} 
			pDialog.showDalog();
		}

		protected void onPostExecute(JsonBean result) {
			// Errorcode "00" marks success. The chips are rebuilt unselected from the new dates
			// and the doctor list is refreshed; otherwise only a toast is shown.
			if (result != null && "00".equals(result.getErrorcode()) ) {
				try {
					lhm_hv.clear();
					response=result.getResponse();
					JSONArray ja=new JSONObject(response).getJSONArray("item");
					for (int i = 0; i < ja.length(); i++) {
						HashMap<String, String> hm=new HashMap<String, String>();
						hm.put("key", "0");
						hm.put("time", ja.getString(i));
						lhm_hv.add(hm);
					}
					had.notifyDataSetChanged();
					onRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(result!=null){
				Toast.makeText(SelectDoctorWlZxActivity.this, result.getMsg(SelectDoctorWlZxActivity.this), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SelectDoctorWlZxActivity.this, "无法获取相关数据！", Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, including the JSON-error path, so the dialog is always
			// dismissed.
			pDialog.missDalog();
		}
	}
}
