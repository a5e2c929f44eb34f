/*
 * Shows a hospital's departments in a pull-to-refresh list and lets the user pick one. onCreate
 * reads the hospital id and the gh, zx and xz extras and binds the views. initView then attaches
 * the adapter and the letter indicator and calls onRefresh, whose UpdateAsyn task fetches page 1
 * and replaces the shared departments list. onLoadMore runs UpdateMore, which fetches the next
 * page and appends it. The adapter and the indicator both read that one list, so each task
 * refreshes both after changing it. A picked department is saved through Dao and then either opens
 * HomeRoomActivity or, when xz is "1", is returned to the caller.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.RoomArrAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.ListViewLetterIndicator;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择科室
 */
public class RoomArrActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {

	private ImageView btn_back; // 返回键
	private XListView select_room; // 科室选择列表
	private TextView titletext; // 标题
	private DatabaseHelper dbHelper = null; // 数据库
	private RelativeLayout go_home_doctor; // 返回医院首页
	/**
	 * Shared by the adapter and the letter indicator; only the tasks' onPostExecute methods
	 * replace or extend it, on the main thread.
	 */
	private List<Department> departments = new ArrayList<Department>(); // 数据集合
	private RoomArrAdapter roomAdapter = null; // 数据适配器
	private String hospital_id = "-1"; // 医院ID
	private ListViewLetterIndicator indicator; // 字母索引
	/**
	 * Sent to the server as the page size, and used by onLoadMore and UpdateMore to work out which
	 * page to fetch and how much of a partial last page to drop.
	 */
	private int pageSize = 200;// 显示条数
	private int pageNum = 1;// 当前第几页
	private LoadingView dialog; // 加载
	/**
	 * Set in UpdateAsyn.onPreExecute so that the reused loading view's cancel callback cancels the
	 * latest refresh, not the task that first created the view.
	 */
	private UpdateAsyn updateTask; // 当前加载任务
	/**
	 * These defaults are overwritten in setDb by getStringExtra, which gives null when the extra
	 * is absent.
	 */
	private String gh = "1"; // 挂号类型/0常规1特需
	private String zx = null; // 咨询类型
	private String xz= "2"; // 1查排班2查科
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room_arr);
		setDb(); // 首次调用数据库方法

		findViewById();

		initView();
	}

	/**
	 * 首次调用数据库方法
	 */
	public void setDb() {
		hospital_id = getIntent().getStringExtra("hospital_id");
		dbHelper = new DatabaseHelper(this);

		// The adapter wraps the same list instance that the tasks later mutate, so
		// notifyDataSetChanged is enough to show new data.
		roomAdapter = new RoomArrAdapter(RoomArrActivity.this, departments);

		gh = getIntent().getStringExtra("gh"); // 挂号类型咨询0
		try {
			zx = getIntent().getStringExtra("zx");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		xz = getIntent().getStringExtra("xz");	 // 1查排班2查科
		
	
	}

	@Override
	protected void findViewById() {
		go_home_doctor = (RelativeLayout) findViewById(R.id.go_home_doctor);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room = (XListView) findViewById(R.id.select_room);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		indicator = (ListViewLetterIndicator) findViewById(R.id.indicator);

	}

	@Override
	protected void initView() {

		go_home_doctor.setOnClickListener(this);
		titletext.setText("院内导航");
		select_room.setAdapter(roomAdapter);

		indicator.setData(select_room, departments);

		select_room.setXListViewListener(this);
		select_room.setPullLoadEnable(false);
		dialog.setShow(true);
		onRefresh();

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.go_home_doctor:
			intent = new Intent(RoomArrActivity.this, HospitalActivity.class);
			intent.putExtra("hospitalId", "" + hospital_id);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Position 0 is not a department, so a row maps to departments[position - 1]; the position
		// one past the last department is handled in the else branch.
		if (arg2 != 0 && (arg2 - 1 < departments.size())) {
			
			
			// Any xz other than "1", including null, opens the department's page; "1" instead
			// hands the choice back to the caller.
			if(!"1".equals(xz)){
				String department_id = "" + roomAdapter.getItem(arg2 - 1).getDepartmentId();	
				Intent intent = new Intent(RoomArrActivity.this,
						HomeRoomActivity.class);
				intent.putExtra("hospital_id", "" + hospital_id);
				intent.putExtra("gh", gh);
				intent.putExtra("zx", zx);
				intent.putExtra("department_id", department_id);
				intent.putExtra("room", department_id);
				// Stores the chosen hospital and department as JSON under room_id in the room
				// store; a JSONException only skips the save, and navigation still goes ahead.
				JSONObject jo = new JSONObject();
				try {
					jo.put("hospital_id", hospital_id);
					jo.put("department_id", department_id);
					jo.put("department_name", roomAdapter.getItem(arg2 - 1)
							.getName());
					Dao.getInstance("room")
							.save(this, "room_id", jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bundle bd = new Bundle();
				bd.putSerializable("department", roomAdapter.getItem(arg2 - 1));
				intent.putExtras(bd);
				startActivity(intent);
				
				
				
			}else{
				String department_id = "" + roomAdapter.getItem(arg2 - 1).getDepartmentId();
				
				// This intent has no target; it only carries the result back to the activity that
				// started this one for a result.
				Intent intent = new Intent();
				intent.putExtra("hospital_id", "" + hospital_id);
				intent.putExtra("gh", gh);
				intent.putExtra("zx", zx);
				intent.putExtra("department_id", department_id);
				intent.putExtra("department_name", 	roomAdapter.getItem(arg2 - 1).getName());
				intent.putExtra("room", department_id);
				JSONObject jo = new JSONObject();
				try {
					jo.put("hospital_id", hospital_id);
					jo.put("department_id", department_id);
					jo.put("department_name", roomAdapter.getItem(arg2 - 1)
							.getName());
					Dao.getInstance("room")
							.save(this, "room_id", jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bundle bd = new Bundle();
				bd.putSerializable("department", roomAdapter.getItem(arg2 - 1));
				intent.putExtras(bd);
				setResult(RESULT_OK,intent);
				finish();
				
			}

		} else {

			// Tapping the row just after the last department starts loading the next page, even
			// though pull-to-load is disabled in initView.
			if ((arg2 - 1) == (departments.size())) {
				select_room.startLoadMore();
			}
		}

	}

	/**
	 * 加载方法
	 */
	@Override
	public void onRefresh() {
		// 根据hid更新组织机构列表 hospital_id, int pageNo, int pageSize
		pageNum = 1;
		// Always restarts from page 1, because UpdateAsyn replaces the whole list with what it
		// gets back.
		new UpdateAsyn().execute(new String[] { hospital_id, "" + pageNum, "" + pageSize, gh, "" });

	}

	@Override
	public void onLoadMore() {
		// Integer division counts only the full pages already held, so a partial last page is
		// fetched again: with 250 departments and pageSize 200, page is 1 and page 2 is requested.
		int page = departments.size() / pageSize;
		pageNum = page + 1;
		new UpdateMore().execute(new String[] { hospital_id, "" + pageNum, "" + pageSize, gh, "" });
	}

	/**
	 * 异步加载更多科室列表的类
	 */
	class UpdateMore extends AsyncTask<String, String, List<Department>> {

		@Override
		protected List<Department> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RoomArrActivity.this);
			return sa.apiDepartmentList(params[0], params[1], params[2], params[3],params[4]);

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			// A null result leaves the list as it is; onLoad still runs afterwards to end the
			// list's loading state.
			if (result != null) {
				// 去掉最后一页不满的部分，再追加新数据
				int y = departments.size() % pageSize;
				int size = departments.size();
				for (int i = size - 1; i > (size - y - 1); i--) {
					departments.remove(i);
				}
				departments.addAll(result);
				roomAdapter.notifyDataSetChanged();
				indicator.setData(select_room, departments);
			}
			select_room.onLoad();
		}
	}

	/**
	 * 异步加载最新科室列表的类
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<Department>> {
		@Override
		protected List<Department> doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(RoomArrActivity.this);
			return sa.apiDepartmentList(params[0], params[1], params[2], params[3],params[4]);

		}

		@Override
		protected void onPreExecute() {// 发送提示请求
			updateTask = this;

			// The loading view is created once and reused by later refreshes; its cancel listener
			// reads updateTask when tapped.
			if (dialog == null) {
				dialog = new LoadingView(RoomArrActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								updateTask.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		@Override
		protected void onCancelled() {
			// Ends the list's refresh state when the task is cancelled from the loading view.
			select_room.onLoad();
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			// A null or empty result keeps the previous list, so a refresh that returns nothing
			// does not clear the screen.
			if (result != null && result.size() > 0) {
				departments.clear();
				departments.addAll(result);
				roomAdapter.notifyDataSetChanged();
				indicator.setData(select_room, departments);
			}
			select_room.onLoad();
			dialog.missDalog();
			dialog.setShow(false);

		}

	}
}
