/*
 * Lets the user pick a hospital department. On creation it reads the launch extras, binds the
 * views and loads up to 200 departments through ServiceApi on a background task. The departments
 * are sorted by the pinyin head letter of each name and shown in a pull-to-refresh list with a
 * letter index. Typing in the search box filters the loaded list locally into a second list, which
 * replaces the main one until the text is cleared. Tapping a department opens DoctorActivity for
 * it, while the optional qb_l row returns an empty department to the caller. The list ld is shared
 * by the main adapter, the letter indicator and all three loading tasks, which change it in
 * onPostExecute.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.SelectRoomAdter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.PinyinUtil;
import com.renroto.yonhu.view.ListViewLetterIndicator;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 选择科室
 * 
 */
public class SelectRoomNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	private DatabaseHelper db = null;
	private XListView select_room;
	private ListView select_room_leo;
	private ImageView btn_back;
	private LoadingView dialog;
	private RelativeLayout go_home_doctor;
	/**
	 * Full department list. The main adapter ha and the letter indicator are built over this same
	 * list object, so it is changed in place and then notified rather than replaced.
	 */
	private List<Department> ld = new ArrayList<Department>();
	/**
	 * Local search results. LeoAdapter wraps this list, so clearing it also empties what the
	 * search list shows after the next notify.
	 */
	private List<Department> ld_Leo = new ArrayList<Department>();
	private SelectRoomAdter ha = null;
	private SelectRoomAdter LeoAdapter = null;
	private TextView titletext;
	private String hospital_id = "-1";
	private EditText ss_leo_edt;
	/**
	 * Page size sent to the server; onLoadMore and UpdateMore both use it to work out which page
	 * the tail of ld belongs to.
	 */
	private int pageSize = 200;// 显示条数
	private int pageNum = 1;// 当前页码
	private ListViewLetterIndicator indicator;
	private LinearLayout qb_l;
	private String gh = "1";
	private String xz="2";

	private String zx;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_arr_activity);
		setDb();
		findViewById();
		initView();

		// 监听edittext内容改变
		ss_leo_edt.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Refills ld_Leo with every loaded department whose name contains the search text, skipping
	 * names already in ld_Leo.
	 */
	private void MapDepartment() {
		ld_Leo.clear();
		for (int i = 0; i < ld.size(); i++) {
			String TName = ld.get(i).getName();
			String targetWords = ss_leo_edt.getText().toString();
			// Plain case-sensitive substring match on the typed text; no pinyin matching is done
			// here.
			if (TName.indexOf(targetWords) != -1) {
				// Names already collected are skipped, so two departments with the same name
				// appear once, taken from the first in ld order.
				boolean isIn = false;
				for (int j = 0; j < ld_Leo.size(); j++) {
					if (TName.equals(ld_Leo.get(j).getName())) {
						isIn = true;
						break;
					}
				}
				if (!isIn) {
					ld_Leo.add(ld.get(i));
				}
			}
		}
		// With no matches the visibility is left as it was, so a search list that is already shown
		// just turns empty.
		if (ld_Leo.size() > 0) {
			select_room.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			select_room_leo.setVisibility(View.VISIBLE);

			LeoAdapter = new SelectRoomAdter(this, ld_Leo);
			select_room_leo.setAdapter(LeoAdapter);
			LeoAdapter.notifyDataSetChanged();
		} else if (LeoAdapter != null) {
			LeoAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Schedules a one-shot UpdateAsynLeo 2000 ms later, passing the current search text as the
	 * sixth parameter. The Timer is not kept, so the task cannot be cancelled from here.
	 */
	public void timer() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				new UpdateAsynLeo().execute(hospital_id, "" + pageNum, "" + pageSize, gh, "", ss_leo_edt.getText().toString());

			}
		};
		timer.schedule(task, 2000);
	}

	/**
	 * Reads the launch extras and builds the main adapter over ld. It runs before findViewById and
	 * initView, which rely on qb, gh and ha.
	 */
	public void setDb() {
		
	    qb = getIntent().getStringExtra("qb");
		hospital_id = getIntent().getStringExtra("hospital_id");
		db = new DatabaseHelper(this);
		ha = new SelectRoomAdter(this, ld);
		gh = getIntent().getStringExtra("gh");
		Log.v("", gh);

		try {
			zx = getIntent().getStringExtra("zx");
		} catch (Exception e) {
			e.printStackTrace();
		}

		xz=getIntent().getStringExtra("xz");
	}

	@Override
	protected void findViewById() {
		go_home_doctor = (RelativeLayout) findViewById(R.id.go_home_doctor);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room = (XListView) findViewById(R.id.select_room);
		select_room_leo = (ListView) findViewById(R.id.select_room_leo);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		ss_leo_edt = (EditText) findViewById(R.id.ss_leo_edt);
		select_room.setOnItemClickListener(this);
		select_room_leo.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		indicator = (ListViewLetterIndicator) findViewById(R.id.indicator);
		qb_l = (LinearLayout) findViewById(R.id.qb_l);
		
	}

	@Override
	protected void initView() {
		// The qb_l row is shown only when the extra qb equals "1".
		if("1".equals(qb)){
			qb_l.setVisibility(View.VISIBLE);
		}else{
			qb_l.setVisibility(View.GONE);
		}
		type=getIntent().getStringExtra("type");
		qb_l.setOnClickListener(this);
		go_home_doctor.setOnClickListener(this);
		titletext.setText("选择科室");
		select_room.setAdapter(ha);
		indicator.setData(select_room, ld);
		select_room.setXListViewListener(this);
		// Pull-up paging is switched off; more rows are requested only when the item just past the
		// end of ld is tapped.
		select_room.setPullLoadEnable(false);
		dialog.setShow(true);
		// Starts the first page load; the task it runs creates the loading dialog on first use.
		onRefresh();

		// 滑动搜索结果列表时收起软键盘
		select_room_leo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// Hides the keyboard as soon as the results list is dragged. The case falls
					// through to default, and returning false leaves the scrolling itself to the
					// ListView.
					case MotionEvent.ACTION_MOVE:
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(SelectRoomNewActivity.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

					default:
						break;
				}

				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.go_home_doctor:
			Intent intent = new Intent(this, HospitalActivity.class);
			intent.putExtra("hospitalId", "" + hospital_id);
			startActivity(intent);
			finish();
			break;
		// Sends back a Department with empty name and id, plus empty id and name extras, with
		// RESULT_OK, then closes.
		case R.id.qb_l:
			Intent intent2 = new Intent();
			Department department=null;
			
				department=new Department();
				department.setName("");
				department.setDepartmentId("");
				Bundle bd2 = new Bundle();
				bd2.putSerializable("department", department);
				intent2.putExtras(bd2);
		
			
			intent2.putExtra("department_id", "");
			intent2.putExtra("department_name", "");
			setResult(RESULT_OK, intent2);
			finish();
			break;
		default:
			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Keeps the latest text so that afterTextChanged can tell an empty box from a
			// non-empty one.
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = ss_leo_edt.getSelectionStart();
			editEnd = ss_leo_edt.getSelectionEnd();
			// Any text re-runs the local filter. An empty box restores the main list and indicator
			// and drops the old results.
			if (temp.length() > 0) {
				MapDepartment();
			} else {
				select_room.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.VISIBLE);
				select_room_leo.setVisibility(View.GONE);
				ld_Leo.clear();
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The main list reports positions shifted by one, so position 0 is skipped and arg2 - 1
		// indexes ld. With 3 rows, taps at 1 to 3 map to items 0 to 2, and a tap at 4 (arg2 - 1 ==
		// ld.size()) starts loading more.
		if (arg0 == select_room && arg2 != 0 && arg2 - 1 < ld.size()) {
			int ii = ld.size();
			Log.v("tag", "" + ii);
			Intent intent = new Intent(this, DoctorActivity.class);
			intent.putExtra("hospital_id", this.hospital_id);
			intent.putExtra("department_id", ha.getItem(arg2 - 1).getDepartmentId());
			intent.putExtra("zx", "1");
			intent.putExtra("zj", "0");
			intent.putExtra("gh", gh);
			Bundle bd = new Bundle();
			bd.putSerializable("department", ha.getItem(arg2 - 1));
			intent.putExtras(bd);
			startActivity(intent);
		} else if((arg2 - 1) == ld.size()) {
			select_room.startLoadMore();
		} else if (arg0 == select_room_leo && arg2 - 1 < ld_Leo.size()) {
			int ii = ld_Leo.size();
			Log.v("tag", "" + ii);
			Intent intent = new Intent(this, DoctorActivity.class);
			intent.putExtra("hospital_id", this.hospital_id);
			intent.putExtra("department_id", LeoAdapter.getItem(arg2).getDepartmentId());
			intent.putExtra("zx", "1");
			intent.putExtra("zj", "0");
			intent.putExtra("gh", gh);
			Bundle bd = new Bundle();
			bd.putSerializable("department", LeoAdapter.getItem(arg2));
			intent.putExtras(bd);
			startActivity(intent);
		}
	}

	private String qb;
	private void LoadMoew(String STR) {
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, and UpdateAsyn then replaces ld rather than
		// appending to it.
		pageNum = 1;
		new UpdateAsyn().execute(hospital_id, "" + pageNum, "" + pageSize, gh, "");
	}

	@Override
	public void onLoadMore() {
		 // The next page is derived from how many rows are held: with pageSize 200 and 450 rows,
		 // pageNum = 450 / 200 + 1 = 3.
		 pageNum=(ld.size()/pageSize)+1;
			new UpdateMore().execute(hospital_id, "" + pageNum, "" + pageSize, gh, "");
			
	}

	class UpdateMore extends AsyncTask<String, String, List<Department>> {

		protected List<Department> doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(SelectRoomNewActivity.this);
			return sa.apiDepartmentList(params[0], params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<Department> result) {
			if (result != null) {
				// 去掉最后一页不满的部分，再追加新数据
				int y=ld.size()%pageSize;
				int size=ld.size();
				for(int i=size-1;i>size-y-1;i--){
					ld.remove(i);
				}
				ld.addAll(result);
				ha.notifyDataSetChanged();
				indicator.setData(select_room, ld);
			}
			// Ends the list's loading state whether or not the request returned data.
			select_room.onLoad();
		}
	}
	class UpdateAsyn extends AsyncTask<String, String, List<Department>> {

		protected List<Department> doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(SelectRoomNewActivity.this);
			return sa.apiDepartmentList(params[0], params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created on the first load only. Cancelling it cancels this task, so
			// onPostExecute does not run for it.
			if (dialog == null) {
				dialog = new LoadingView(SelectRoomNewActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
					}
				});
			}

			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			// A null or empty result keeps the current ld instead of clearing it.
			if (result != null && result.size() > 0) {
				ld.clear();
				ld.addAll(result);
				// Orders only by the lower-cased first letter of each name's pinyin head.
				// Collections.sort is stable, so departments with the same letter keep the server
				// order.
				Collections.sort(ld, new Comparator<Department>() {
					@Override
					public int compare(Department lhs, Department rhs) {
						int o1 = PinyinUtil.getHeadChar(lhs.getName()).toLowerCase().charAt(0);
						int o2 = PinyinUtil.getHeadChar(rhs.getName()).toLowerCase().charAt(0);

						if (o1 > o2) {
							return 1;
						} else if (o1 == o2) {
							return 0;
						} else {
							return -1;
						}
					}
				});
				ha.notifyDataSetChanged();
				indicator.setData(select_room, ld);
			}
			select_room.onLoad();
			dialog.missDalog();
			dialog.setShow(false);
		}
	}
	/**
	 * Same sort-and-replace as UpdateAsyn, but fetched with apiDepartmentListLeo and the search
	 * text. It refills the main list ld, not ld_Leo, and does not show or dismiss the loading
	 * dialog.
	 */
	class UpdateAsynLeo extends AsyncTask<String, String, List<Department>> {

		protected List<Department> doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(SelectRoomNewActivity.this);
			return sa.apiDepartmentListLeo(params[0], params[1], params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(List<Department> result) {
			if (result != null && result.size() > 0) {
				ld.clear();
				ld.addAll(result);
				Collections.sort(ld, new Comparator<Department>() {
					@Override
					public int compare(Department lhs, Department rhs) {
						int o1 = PinyinUtil.getHeadChar(lhs.getName()).toLowerCase().charAt(0);
						int o2 = PinyinUtil.getHeadChar(rhs.getName()).toLowerCase().charAt(0);

						if (o1 > o2) {
							return 1;
						} else if (o1 == o2) {
							return 0;
						} else {
							return -1;
						}
					}
				});
				ha.notifyDataSetChanged();
				indicator.setData(select_room, ld);
			}
			select_room.onLoad();
			dialog.setShow(false);
		}
	}
}
