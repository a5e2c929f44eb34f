/*
 * Shows a two-level department picker for a hospital. One request through apiBasicDepAllList loads
 * every top-level group, and each group carries its own sub-department list. The first list, ld,
 * holds the groups, and the second list, lnd, holds the children of the chosen group, starting
 * with the first group. Tapping a group swaps lnd to that group's children. Tapping a child
 * returns its name and id to the caller with RESULT_OK and finishes.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.RoomZxAdapter;
import com.renroto.yonhu.adapter.RoomZxNextAdapter;
import com.renroto.yonhu.bean.Dep;
import com.renroto.yonhu.bean.DepartmentShouYebean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/***
 * 科室列表
 * 
 */
public class SelectRoomZxActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView select_room;
	private ListView select_room_next;
	private ImageView btn_back;
	private LoadingView dialog;

	private List<Dep> ld = new ArrayList<Dep>();
	private List<Dep> lnd = new ArrayList<Dep>();
	private RoomZxAdapter ha = null;
	private RoomZxNextAdapter hna = null;
	private TextView titletext;
	private String hospital_id = "-1";
	private int pageSize = 200;// 显示条数
	private int pageNum = 1;// 当前页码
	private String gh="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room_zx);
		setDb();
		findViewById();
		initView();

	}

	/**
	 * Both adapters wrap ld and lnd directly, so those lists are refilled in place and then
	 * notified.
	 */
	public void setDb() {
		hospital_id = getIntent().getStringExtra("hospital_id");
		ha = new RoomZxAdapter(this, ld);
		hna = new RoomZxNextAdapter(this, lnd);
		gh=getIntent().getStringExtra("gh");
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		select_room = (ListView) findViewById(R.id.select_room);
		select_room_next = (ListView) findViewById(R.id.select_room_next);
		select_room_next.setOnItemClickListener(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		titletext.setText("科室列表");
		select_room.setAdapter(ha);
		select_room_next.setAdapter(hna);
		dialog.setShow(true);
		// Loads the groups right away; the task creates the loading dialog in onPreExecute.
		new UpdateAsyn().execute(hospital_id, "" + pageNum, "" + pageSize, gh,"");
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
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped list is told apart by its adapter: a tap in ha marks the group and shows its
		// children, and any other tap returns the child item.
		if (arg0.getAdapter() == ha) {
			ha.setPosition(arg2);
			ha.notifyDataSetChanged();

			lnd.clear();
			lnd.addAll(ha.getItem(arg2).getDepList());
			hna.notifyDataSetChanged();
		} else {
			Intent intent = new Intent();
			intent.putExtra("department_name", hna.getItem(arg2).getDepName());
			intent.putExtra("department_id", hna.getItem(arg2).getId());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	class UpdateAsyn extends AsyncTask<String, String, DepartmentShouYebean> {

		protected DepartmentShouYebean doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(SelectRoomZxActivity.this);
			// Only the hospital id from params is used; the paging and gh values passed in are
			// ignored, and the other two arguments are fixed at "0".
			return sa.apiBasicDepAllList(params[0],"0","0");
		}

		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new LoadingView(SelectRoomZxActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
					}
				});
			}

			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(DepartmentShouYebean result) {
			if (result != null&&result.getDepList()!=null&&result.getDepList().size()>0) {
				ld.clear();
				ld.addAll(result.getDepList());
				ha.notifyDataSetChanged();
				
				lnd.clear();
				// Fills the second list with the first group's children so that it is not empty at
				// start.
				lnd.addAll(result.getDepList().get(0).getDepList());
				hna.notifyDataSetChanged();
			}
			// The dialog is dismissed even when the result is null or empty, in which case both
			// lists keep their contents.
			dialog.missDalog();
		}
	}


}
