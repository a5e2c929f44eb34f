/*
 * Shows one department's consultation list for the logged-in user, fetched a page at a time
 * through ServiceApi into a pull-to-refresh XListView. If no user id is stored, initView first
 * opens the login screen (request 201) and loads the list only after a successful return;
 * otherwise it loads right away. Tapping my_medical_record1 opens a picker (request 2), and the
 * department id it returns is posted through apiDepartmentConsultSave. When that post answers
 * "00", UpdateAsynt reloads the list and opens the first consultation. Every task records itself
 * in currentTask and shares the single lazily built pDialog, whose cancel button cancels whichever
 * task ran last.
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
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own view click listener, row click listener and XListView refresh/load-more
 * listener.
 */
public class MFksksActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,XListView.IXListViewListener{

	private ImageView back;
	private TextView titletext;
	private XListView myconsult_list;
	/**
	 * Also used by onLoadMore to count full pages and by UpdateAsynMore to find the partial
	 * trailing page.
	 */
	private int pageSize = 10; // 每页计数
	/**
	 * 1-based; onRefresh resets it to 1 and onLoadMore recomputes it from the current row count.
	 */
	private int pageNum = 1; // 页码
	/**
	 * Filled from the "department_id" extra in initView, sent with every list request, and
	 * forwarded to MFMsgKsActivity.
	 */
	private String departmentId = "";
	private String department_name = "";
	/**
	 * The adapter holds this same list, so the tasks change it in place with clear, addAll and
	 * remove and then call notifyDataSetChanged.
	 */
	private List<UserInterrogation> userInterrogations = new ArrayList<UserInterrogation>();
	private UserInterrogation selectedInterrogation = new UserInterrogation();
	private UserInterrogationAdapter interrogationAdapter = null;
	private LoadingView pDialog;
	/**
	 * Overwritten by each task's onPreExecute, so the dialog's cancel listener always targets the
	 * most recently started task.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	private RelativeLayout my_medical_record1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfksks);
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Row positions are offset by one, so position 0 is ignored and data row i sits at
		// position i + 1; with 5 rows, position 3 opens item 2 and position 6 starts loading more.
		if (position == 0) {
			return;
		} 
		// 如果点击的是最后一个
		else if ((position - 1) == userInterrogations.size()) {
			myconsult_list.startLoadMore();
		} else if ((position - 1) < userInterrogations.size()) {
			// 记录
			selectedInterrogation = userInterrogations.get((position - 1));
			if (selectedInterrogation == null) {
				Toast.makeText(this, "无效的咨询服务", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(MFksksActivity.this, MFMsgKsActivity.class);
			intent.putExtra("departmentId", departmentId);
			intent.putExtra("department_name", department_name);
			intent.putExtra("userInterrogationId", "" + selectedInterrogation.getUserinterrogationid());
			intent.putExtra("state", "" + selectedInterrogation.getState());
			// The row's id and state are passed as strings along with the department, so the
			// message screen can work without this list.
			startActivityForResult(intent, 1);
		}
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		interrogationAdapter = new UserInterrogationAdapter(MFksksActivity.this,userInterrogations);
		back.setOnClickListener(this);
		myconsult_list.setAdapter(interrogationAdapter);
		myconsult_list.setXListViewListener(MFksksActivity.this);
		// Load-more stays off until a response brings back at least ten rows.
		myconsult_list.setPullLoadEnable(false);
		departmentId = getIntent().getStringExtra("department_id");
		department_name = getIntent().getStringExtra("department_name");
		titletext.setText(department_name);
		// An empty stored userId means no one is logged in, so the first load is deferred to
		// onActivityResult with request code 201.
		if("".equals(Dao.getInstance("user").getData(this,"userId"))){
			Intent intent = new Intent(MFksksActivity.this, LoginTwoActivity.class);
			startActivityForResult(intent, 201);
		}else {
			onRefresh();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		interrogationAdapter.clearMemoryCache();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.my_medical_record1:
			Intent intent = new Intent(MFksksActivity.this, MFKSZIXUNActivity.class);
			intent.putExtra("zx", "1");
			intent.putExtra("ks","1");
			// Request code 2; onActivityResult posts the returned department id when the result is
			// RESULT_OK.
			startActivityForResult(intent, 2);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				// Eight positional strings become params[0..7] of apiDepartmentConsultSaveCreate;
				// appending "" turns a missing department_id extra into the text "null".
				new apiDepartmentConsultSave().execute(
						data.getStringExtra("department_id") + "", "0", "1", "10",  "10", "", "0", "");
			}
		} else if(requestCode == 201 && resultCode == RESULT_OK){
			// The user id is checked again after login returns; if it is still empty, the screen
			// closes instead of loading.
			String userid = Dao.getInstance("user").getData(MFksksActivity.this,"userId");
			if (!"".equals(userid)) {
				pDialog.setShow(true);
				onRefresh();
			}else{
				finish();
			}
		}
	}

	/**
	 * Posts a new department consultation and, if the server answers "00", hands off to
	 * UpdateAsynt to reload the list and open the newest entry.
	 */
	class apiDepartmentConsultSave extends
			AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFksksActivity.this);
			return sa.apiDepartmentConsultSaveCreate(params[0], params[1],params[2],
					params[3],params[4],params[5],params[6],params[7]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			// All tasks share one LoadingView. Whichever task creates it first sets the message
			// text; cancel() reaches the task that is running.
			if (pDialog == null) {
				pDialog = new LoadingView(
						MFksksActivity.this,
						"正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if(result!=null){
				if("00".equals(result.getErrorcode())){
					// Reuses the current pageNum and pageSize, so after a load-more the reload
					// asks for that later page rather than page 1.
					new UpdateAsynt().execute(departmentId, ""
							+ pageNum, "" + pageSize);
				} else {
					Toast.makeText(MFksksActivity.this, result.getMsg(MFksksActivity.this),Toast.LENGTH_LONG).show();
				}
			}
			// The dialog is dismissed on every path, including a null result, where no message is
			// shown.
			pDialog.missDalog();
		}
	}

	/**
	 * Works like UpdateAsyn, but after replacing the rows it also opens the first consultation in
	 * MFMsgKsActivity with request code 1.
	 */
	class UpdateAsynt extends AsyncTask<String, String, List<UserInterrogation>> {
		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFksksActivity.this);
			return sa.apiDepartmentConsultList(
					params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(
						MFksksActivity.this,
						"正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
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
				// Fewer than ten rows means no next page exists, so 7 rows turns load-more off and
				// 10 turns it on.
				if (userInterrogations.size() < 10) {
					myconsult_list.setPullLoadEnable(false);
				} else {
					myconsult_list.setPullLoadEnable(true);
				}
				interrogationAdapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
				// 打开第一条咨询
				if (!userInterrogations.isEmpty()) {
					selectedInterrogation = userInterrogations.get((0));
					// A null first element stops the hand-off, but the dialog and the list loading
					// state still have to be reset before returning.
					if (selectedInterrogation == null) {
						Toast.makeText(MFksksActivity.this, "无效的咨询服务", Toast.LENGTH_SHORT).show();
						pDialog.missDalog();
						myconsult_list.onLoad();
						return;
					}
					Intent intent = new Intent(MFksksActivity.this, MFMsgKsActivity.class);
					intent.putExtra("departmentId", departmentId);
					intent.putExtra("department_name", department_name);
					intent.putExtra("userInterrogationId", "" + selectedInterrogation.getUserinterrogationid());
					intent.putExtra("state", "" + selectedInterrogation.getState());
					startActivityForResult(intent, 1);
				}
			}
			// A null result leaves the old rows in the list but hides the view, the same as an
			// empty page.
			if (result == null || result.size() == 0) {
				myconsult_list.setVisibility(View.GONE);
			}
			pDialog.missDalog();
			// 设置listview不加载
			myconsult_list.onLoad();
		}
	}

	/**
	 * Plain refresh: replaces the rows with page 1 and, unlike UpdateAsynt, opens nothing.
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<UserInterrogation>> {
		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFksksActivity.this);
			return sa.apiDepartmentConsultList(
					params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(
						MFksksActivity.this,
						"正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so the list's loading state is reset here.
			myconsult_list.onLoad();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			if (result != null) {
				userInterrogations.clear();
				userInterrogations.addAll(result);
				if (userInterrogations.size() < 10) {
					myconsult_list.setPullLoadEnable(false);
				} else {
					myconsult_list.setPullLoadEnable(true);
				}
				interrogationAdapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
			}
			if (result == null || result.size() == 0) {
				myconsult_list.setVisibility(View.GONE);
			}
			pDialog.missDalog();
			// 设置listview不加载
			myconsult_list.onLoad();
		}
	}

	/**
	 * Load-more: merges the fetched page into the existing rows instead of replacing them.
	 */
	class UpdateAsynMore extends AsyncTask<String, String, List<UserInterrogation>> {
		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFksksActivity.this);
			return sa.apiDepartmentConsultList(
					params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(
						MFksksActivity.this,
						"正在获取列表，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onCancelled() {
			myconsult_list.onLoad();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {
			if (result != null) {
				// 先去掉末尾不满一页的数据，再追加新一页
				int y = userInterrogations.size() % pageSize;
				int size = userInterrogations.size();
				for (int i = size - 1; i > size - y - 1; i--) {
					userInterrogations.remove(i);
				}
				userInterrogations.addAll(result);
				interrogationAdapter.notifyDataSetChanged();
				myconsult_list.setVisibility(View.VISIBLE);
			}
			pDialog.missDalog();
			// 设置listview不加载
			myconsult_list.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always starts over from the first page.
		pageNum = 1;
		new UpdateAsyn().execute(departmentId,""+ pageNum,""+ pageSize);
	}

	@Override
	public void onLoadMore() {
		// Integer division counts only full pages: 20 rows and 23 rows both give 2, so pageNum
		// becomes 3, and for 23 rows the partial page is fetched again.
		int currentPageCount = userInterrogations.size() / pageSize;
		pageNum = currentPageCount + 1;
		new UpdateAsynMore().execute(departmentId,""+ pageNum,""+ pageSize);
		}
}
