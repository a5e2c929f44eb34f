/*
 * Shows the consultation list for one doctor, passed in as the "doctor" extra, once the user is
 * confirmed as logged in. If no user is stored, it sends the user to the login screen and waits
 * for that result. onRefresh loads page 1 through UpdateAsyn and replaces the list, while
 * onLoadMore fetches the next page through UpdateAsynMore and appends it. Tapping the
 * free-consultation row runs FreeConsultNewSave, then UpdateAsynt, which reloads the list and
 * opens its first entry. Tapping a row opens MFMsgActivity. All tasks share one LoadingView and
 * record themselves in runningTask.
 */
package com.renroto.yonhu.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.LoginTwoActivity;
import com.renroto.yonhu.adapter.UserInterrogationAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 医生所有咨询消息列表界面
 * */
public class MFYsYsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener ,XListView.IXListViewListener{

	private ImageView back;// 返回按钮
	private TextView titletext;// 头部标题
	private XListView myconsult_list;// 消息列表
	private int pageSize = 10;// 每页数据条数
	private int pageNum = 1;// 第几页
	private String doctorId = "";// 医生Id
	private String doctor_name="";//医生姓名

	/**
	 * Backs the adapter directly: tasks change this list in place and then call
	 * notifyDataSetChanged, and list positions minus one header row index into it.
	 */
	private List<UserInterrogation> userInterrogations = new ArrayList<UserInterrogation>();// 消息列表
	private UserInterrogation currentInterrogation = new UserInterrogation();// 点击之后的咨询对象
	private UserInterrogationAdapter adapter = null;// 自定义适配器
	private Doctor doctor = new Doctor();// 医生对象
	private RelativeLayout my_medical_record1;
	/**
	 * Created lazily by the first task's onPreExecute and reused by every later task and by the
	 * refresh and login paths.
	 */
	private LoadingView pDialog;
	/**
	 * Set by each task's onPreExecute, so the dialog's cancel listener always reaches the most
	 * recent task.
	 */
	private AsyncTask<?, ?, ?> runningTask;// 当前请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfksks);
		// Views must be bound before initView, which attaches the adapter and listeners to them.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		myconsult_list = (XListView) findViewById(R.id.myconsult_list);
		myconsult_list.setOnItemClickListener(this);
		my_medical_record1 = (RelativeLayout) findViewById(R.id.my_medical_record1);
		my_medical_record1.setOnClickListener(this);
	}

	// 列表点击
	@Override
	public void onItemClick(AdapterView<?> prentView, View view, int position,
			long l) {
		if (position != 0) { // 位置0为列表头部
			// Position 1 maps to index 0 because of the header; a position exactly one past the
			// data is the load-more footer.
			if (position - 1< userInterrogations.size()) {
				currentInterrogation = userInterrogations.get(position - 1);

				if (currentInterrogation == null) {
					Toast.makeText(this, "无效的咨询服务", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(MFYsYsActivity.this,
							MFMsgActivity.class);
					// The obj list is emptied before the doctor is serialized into the bundle.
					doctor.setObj(new ArrayList<>());
					Bundle bd = new Bundle();
					bd.putSerializable("doctor", doctor);
					intent.putExtra("userInterrogationId", ""
							+ currentInterrogation.getUserinterrogationid());
					intent.putExtra("state","" + currentInterrogation.getState());
					intent.putExtras(bd);
					// Request code 1 is not matched in onActivityResult, so the result of this
					// screen changes nothing here.
					startActivityForResult(intent, 1);
				}
			}else {
				if (position-1 == userInterrogations.size()) { // 底部加载更多
				myconsult_list.startLoadMore();
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		adapter = new UserInterrogationAdapter(this, userInterrogations);
		back.setOnClickListener(this);
		myconsult_list.setAdapter(adapter);
		myconsult_list.setXListViewListener(this);
		myconsult_list.setPullLoadEnable(false);
		// 获取上级页面传过来的数据
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		// The caller must supply the "doctor" extra, because it is dereferenced here without a
		// check.
		doctorId = "" + doctor.getDoctorId();//医生ID
		doctor_name=doctor.getName();//医生姓名
		titletext.setText(doctor_name);//标题显示医生姓名
		// An empty stored userId means no user is logged in.
		String userId=Dao.getInstance("user").getData(this,	"userId");
		if("".equals(userId)){//判断是否登录
			Intent intent=new Intent(this,LoginTwoActivity.class);
			// Request code 201 is handled in onActivityResult, which either refreshes or closes
			// this screen.
			startActivityForResult(intent, 201);
		}else{//如果已登录
	     	  onRefresh();
		}
	}
		// 跳转到登录界面回来后
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request (201) is handled; other request codes fall through without
		// effect.
		switch (requestCode) {
			case 201:
				switch (resultCode) {
					case RESULT_OK:
						String userId = Dao.getInstance("user").getData(
								this, "userId");
						if (!"".equals(userId)) {// 登录成功刷新
							pDialog.setShow(true);
							onRefresh();
						} else {
							// The screen closes if login was cancelled, or if it returned OK but
							// still left no stored userId.
							finish();
						}
						break;
					default:
						finish();
						break;
				}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter's cached resources along with the activity.
		adapter.clearMemoryCache();
	}

	// 更多按钮
	class UpdateAsynMore extends
			AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFYsYsActivity.this);
			// The parameters are doctorId, page number and page size, in the order that onRefresh
			// and onLoadMore pass them.
			return sa.apiFreeConsultListList(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			// One LoadingView is shared by all tasks in this activity. Its cancel listener cancels
			// whichever task is currently running.
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(MFYsYsActivity.this, "正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			if (result != null) {
				// 去掉末尾不满一页的数据，再追加新加载的一页
				int y=userInterrogations.size()%pageSize;
				int size= userInterrogations.size();
				// Example: with 23 rows and pageSize 10, y is 3 and indices 22, 21 and 20 are
				// removed, leaving 20 rows. Page 3, which onLoadMore requested, is then appended,
				// so the partial page is replaced rather than duplicated. With 20 rows, y is 0 and
				// nothing is removed.
				for (int i=size-1;i>size-y-1;i--){
					userInterrogations.remove(i);
				}
				userInterrogations.addAll(result);
				adapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
			}
			// The list is hidden only when it has no rows at all.
			if (userInterrogations.size()==0){
				myconsult_list.setVisibility(View.GONE);
			}
			pDialog.missDalog();
			myconsult_list.onLoad();

		}

	}
	// 根据医生Id获取消息列表
	class UpdateAsyn extends
			AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFYsYsActivity.this);
			return sa.apiFreeConsultListList(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(MFYsYsActivity.this, "正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								runningTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			if (result != null) {
				userInterrogations.clear();
				userInterrogations.addAll(result);
				// Load-more is offered only when the first page came back full; 10 matches
				// pageSize.
				myconsult_list.setPullLoadEnable(userInterrogations.size() >= 10);
				adapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
			}
			pDialog.missDalog();
			myconsult_list.onLoad();
		}

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back: // 返回按钮返回上一界面
			this.finish();
			break;
			case R.id.my_medical_record1://点击进行免费问诊
				//开启网络请求对免费问诊进行生成
				new FreeConsultNewSave().execute(""+doctorId,"");
			break;
		default:
			break;
		}
	}

	class FreeConsultNewSave extends AsyncTask<String,String,JsonBean> {
		@Override
		protected JsonBean doInBackground(String... strings) {
			ServiceApi sa=new ServiceApi(MFYsYsActivity.this);
			return sa.FreeConsultNew(strings[0],strings[1]);
		}
		@Override
		protected void onPreExecute() {
			runningTask = this;
			if (pDialog==null){
				pDialog=new LoadingView(MFYsYsActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						runningTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null) {
				// Errorcode "00" marks success, which triggers a reload that opens the first
				// consultation; any other code shows the server message.
				if ("00".equals(result.getErrorcode())) {
					new UpdateAsynt().execute(""+doctorId, pageNum+"", pageSize+"");
				} else {
					Toast.makeText(MFYsYsActivity.this, result.getMsg(MFYsYsActivity.this), Toast.LENGTH_LONG).show();
				}
			}
			pDialog.missDalog();
		}
	}

	// 根据医生Id获取消息列表，并打开第一条咨询
	class UpdateAsynt extends AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFYsYsActivity.this);
			return sa.apiFreeConsultListList(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			runningTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(MFYsYsActivity.this, "正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						runningTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			if (result != null) {
				userInterrogations.clear();
				userInterrogations.addAll(result);
				myconsult_list.setPullLoadEnable(userInterrogations.size() >= 10);
				adapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
				// If nothing came back, there is no consultation to open, so the task only closes
				// the loading state.
				if (userInterrogations.isEmpty()) {
					pDialog.missDalog();
					myconsult_list.onLoad();
					return;
				}
				// The first entry of the reloaded list is the one opened.
				currentInterrogation = userInterrogations.get(0);

				if (currentInterrogation == null) {
					Toast.makeText(MFYsYsActivity.this,	"无效的咨询服务", Toast.LENGTH_SHORT).show();
					pDialog.missDalog();
					myconsult_list.onLoad();
					return;
				}
				Intent intent = new Intent(MFYsYsActivity.this,MFMsgActivity.class);
				doctor.setObj(new ArrayList<>());
				Bundle bd = new Bundle();
				bd.putSerializable("doctor", doctor);
				intent.putExtra("userInterrogationId", ""+ currentInterrogation.getUserinterrogationid());
				intent.putExtra("state", "" + currentInterrogation.getState());
				intent.putExtras(bd);
				startActivityForResult(intent, 1);
			}
			pDialog.missDalog();
			myconsult_list.onLoad();
		}

	}

	/* 刷新信息列表 */
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, and UpdateAsyn replaces the whole list.
		pageNum = 1;
		pDialog.setShow(true);
		new UpdateAsyn().execute(doctorId, pageNum + "", pageSize + "");
	}
	/* 加载更多信息 */
	@Override
	public void onLoadMore() {
		// Example: 20 rows gives i = 2 and requests page 3. With 23 rows the request is also page
		// 3, and UpdateAsynMore drops the 3 trailing rows before appending.
		int i = userInterrogations.size() / pageSize;
		pageNum = i + 1;
		pDialog.setShow(true);
		new UpdateAsynMore().execute(doctorId,pageNum+"", pageSize+"");
	}
}
