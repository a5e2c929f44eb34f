/*
 * Lets the user pick a department of a hospital and returns the choice to the calling activity
 * through setResult. Departments come from ServiceApi.apiDepartmentList in pages of 200 and go
 * into the shared list ld. ld backs both the RoomAdapter and the ListViewLetterIndicator, so each
 * change to ld is followed by notifyDataSetChanged and a new indicator.setData call. onCreate must
 * call setDb before findViewById and initView, because initView attaches the adapter built in
 * setDb and then calls onRefresh for the first load. A specific department is also written through
 * Dao to the "room" store before the activity finishes.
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

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.adapter.RoomAdapter;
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

public class YonHuSelectRoomActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView btn_back;
	private TextView titletext;
	private DatabaseHelper db = null;
	private List<Department> ld = new ArrayList<Department>();
	private XListView select_room;
	private RoomAdapter ha = null;
	private String hospital_id = "-1";
	/**
	 * Paging in onLoadMore and UpdateMore depends on this size: a list of 150 rows asks for page 1
	 * again on load-more, because 150 / 200 + 1 is 1.
	 */
	private int pageSize = 200;
	private int pageNum = 1;
	private String gh = "1";
	private LoadingView dialog;
	private RelativeLayout go_home_doctor;
	private ListViewLetterIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room_arr);
		setDb();
		findViewById();
		initView();
	}

	// 设置数据，如通过getIntent()设置前几个页面传过来的数据
	public void setDb() {
		// If the caller supplied no extra, getStringExtra gives null in place of the "-1" default;
		// gh below behaves the same way.
		hospital_id = getIntent().getStringExtra("hospital_id");
		db = new DatabaseHelper(this);
		// The adapter wraps ld itself, so changes to ld appear after notifyDataSetChanged without
		// setting the adapter again.
		ha = new RoomAdapter(this, ld);
		gh = getIntent().getStringExtra("gh");
	}

	// 控件的响应绑定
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

	// 初始化控件。最终落到的是各个控件的内容赋值上。
	protected void initView() {
		go_home_doctor.setOnClickListener(this);
		titletext.setText("选择科室");
		select_room.setAdapter(ha);
		// Binds the indicator to the still-empty ld; both load tasks bind it again once ld has
		// rows.
		indicator.setData(select_room, ld);
		select_room.setXListViewListener(this);
		select_room.setPullLoadEnable(false);
		LoadingView.setShow(true);
		onRefresh();
	}

	protected void onResume() {
		super.onResume();
	}

	// 绑定控件的点击事件的一些行为。
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Choosing all departments returns department_id "-1" with the label 所有科室 plus the current
		// hospital_id and gh, and closes without touching the Dao stores.
		case R.id.go_home_doctor:
			Intent di = new Intent();
			di.putExtra("hospital_id", hospital_id);
			di.putExtra("gh", gh);
			di.putExtra("department_id", "-1");
			di.putExtra("department_name", "所有科室");
			setResult(RESULT_OK, di);
			finish();
			break;
		}
	}

	// Position 0 is the list header; the row right after the last item is the load-more footer.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so position 3 maps to ld index 2; the else branch matches only
		// the footer at position ld.size() + 1.
		if (position != 0 && position - 1 < ld.size()) {
			// Clears the "dtb" store before a specific department is returned.
			Dao.getInstance("dtb").del(YonHuSelectRoomActivity.this, "dtb");

			Intent di = new Intent();
			// Appending "" turns a null hospital_id into the text "null" in the result intent.
			di.putExtra("hospital_id", hospital_id + "");
			di.putExtra("gh", gh);
			di.putExtra("department_id", ha.getItem(position - 1)
					.getDepartmentId() + "");
			di.putExtra("department_name", ha.getItem(position - 1).getName());
			// The same hospital and department are also saved as a JSON string under key "room_id"
			// in the "room" store; a JSONException only skips that save, and the result is still
			// returned.
			JSONObject jo = new JSONObject();
			try {
				jo.put("hospital_id", hospital_id);
				jo.put("department_id", ha.getItem(position - 1).getDepartmentId());
				jo.put("department_name", ha.getItem(position - 1).getName());
				Dao.getInstance("room").save(this, "room_id", jo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK, di);
			finish();
		} else if (position - 1 == ld.size()) {
			select_room.startLoadMore();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, List<Department>> {

		@Override
		protected List<Department> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(YonHuSelectRoomActivity.this);
			// Arguments come from the execute array in order: hospital_id, page number, page size,
			// gh and a trailing empty string.
			return sa.apiDepartmentList(params[0], params[1], params[2],
					params[3], params[4]);
		}

		@Override
		protected void onPreExecute() {

			// The dialog is built once and reused, and its cancel callback is bound to the task
			// that first created it; a cancelled AsyncTask skips onPostExecute.
			if (null == dialog) {
				dialog = new LoadingView(YonHuSelectRoomActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			// A null or empty response leaves the current departments and indicator in place.
			if (null != result && result.size() > 0) {

				ld.clear();
				ld.addAll(result);
				ha.notifyDataSetChanged();
				// Binding the indicator again after ld changes keeps its letters in step with the
				// new rows.
				indicator.setData(select_room, ld);
			}
			select_room.onLoad();
			dialog.missDalog();
			LoadingView.setShow(false);
		}
	}

	class UpdateMore extends AsyncTask<String, String, List<Department>> {

		@Override
		protected List<Department> doInBackground(String... params) {
			return new ServiceApi(YonHuSelectRoomActivity.this)
					.apiDepartmentList(params[0], params[1], params[2],
							params[3], params[4]);

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<Department> result) {
			if (null != result) {

				// Drop the incomplete last page before appending the reloaded page
				int y = ld.size() % pageSize;
				int c = ld.size();
				// With 230 rows, y is 30, so indices 229 down to 200 are removed before page 2 is
				// appended; with exactly 200 rows, y is 0 and nothing is removed.
				for (int i = c - 1; i > c - y - 1; --i) {
					ld.remove(i);
				}
				ld.addAll(result);
				ha.notifyDataSetChanged();
				indicator.setData(select_room, ld);
			}
			select_room.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, and UpdateAsyn replaces ld as a whole.
		pageNum = 1;
		new UpdateAsyn().execute(new String[] { hospital_id, pageNum + "",
				pageSize + "", gh, "" });
	}

	@Override
	public void onLoadMore() {
		// The next page comes from the loaded count: both 200 and 230 rows ask for page 2.
		pageNum = ld.size() / pageSize + 1;
		new UpdateMore().execute(new String[] { hospital_id, pageNum + "",
				pageSize + "", gh, "" });
	}
}
