/*
 * Shows the details of one illness passed in the launching intent: the text, recommended
 * departments, and a combined list of doctors, hospitals and drugs. initView wires the views and
 * starts an UpdateAsyn fetch, and the refresh button starts another. onPostExecute refills the two
 * lists that the grid and list adapters share. Taps on those rows then open detail screens. After
 * each fetch, a handler message triggers showKeyboard on the search field.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.HDoctorAdapter;
import com.renroto.yonhu.adapter.RoomGgAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Druglibrary;
import com.renroto.yonhu.bean.Hdbean;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.Illness;
import com.renroto.yonhu.bean.IllnessPojo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IllnessActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Read once from the "IllnessPojo" extra; when null, nothing is fetched and refresh does
	 * nothing.
	 */
	private IllnessPojo ipj;
	private ImageView back;
	private TextView titletext, righttext, illTxt, illName, sousuo;
	private ImageView xia_id;
	private Illness in = new Illness();
	private GridView select_room;
	private LinearLayout ks_l;
	/**
	 * Shared with the grid adapter ha and rebuilt on each fetch; the more_hospital click reads
	 * department names from it.
	 */
	private List<Department> ld = new ArrayList<Department>();
	private RoomGgAdapter ha = null;
	private HDoctorAdapter hda;
	private ListView Hd;
	/**
	 * Shared with the list adapter hda; holds doctor, hospital and drug rows plus type-3
	 * placeholder rows.
	 */
	private List<Hdbean> hdl = new ArrayList<Hdbean>();
	private LinearLayout title_l;
	private LinearLayout msg_l;
	private LoadingView pDialog;
	/**
	 * Set in onPreExecute so the loading view's cancel listener reaches the task started most
	 * recently.
	 */
	private UpdateAsyn currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illness);

		findViewById();
		initView();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 1 is handled; onPostExecute sends it after each fetch, whether or not a
			// result came back.
			switch (msg.what) {
			case 1:
				try {

					showKeyboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void showKeyboard() {
		sousuo.setFocusable(true);
		sousuo.setFocusableInTouchMode(true);
		sousuo.requestFocus();
		// Both tasks are due after the same 998 ms and run on the timer's own thread. The second
		// one cancels the timer, so nothing runs after it.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) sousuo
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(sousuo, 0);
			}
		}, 998);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) sousuo
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuo.getWindowToken(), 0); // 强制隐藏键盘
				timer.cancel();
			}

		}, 998);
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		back = (ImageView) findViewById(R.id.btn_back);
		illName = (TextView) findViewById(R.id.illName);
		illTxt = (TextView) findViewById(R.id.illTxt);
		xia_id = (ImageView) findViewById(R.id.xia_id);
		righttext = (TextView) findViewById(R.id.righttext);
		select_room = (GridView) findViewById(R.id.select_room);
		Hd = (ListView) findViewById(R.id.Hd);
		ks_l = (LinearLayout) findViewById(R.id.ks_l);
		title_l = (LinearLayout) findViewById(R.id.title_l);
		msg_l = (LinearLayout) findViewById(R.id.msg_l);
		sousuo = (TextView) findViewById(R.id.sousuo);
	}

	@Override
	protected void initView() {

		// Stays hidden until a fetch returns at least one department.
		ks_l.setVisibility(View.GONE);

		ipj = (IllnessPojo) getIntent().getSerializableExtra("IllnessPojo");

		ha = new RoomGgAdapter(this, ld);

		hda = new HDoctorAdapter(this, hdl);
		Hd.setAdapter(hda);
		Hd.setOnItemClickListener(this);

		select_room.setAdapter(ha);
		select_room.setOnItemClickListener(this);

		titletext.setText("疾病详情");
		back.setOnClickListener(this);
		xia_id.setOnClickListener(this);
		righttext.setText("刷新");
		righttext.setOnClickListener(this);
		// The footer must be inflated into ks_l before more_hospital is looked up, or that lookup
		// finds no view.
		View.inflate(this, R.layout.advise_foot_view, ks_l); // 推荐科室下：附近有这些科室的医院
		findViewById(R.id.more_hospital).setOnClickListener(this);

		if (ipj != null) {
			illName.setText(ipj.getNames());
			new UpdateAsyn().execute(ipj.getIllnessId());

		}
	}

	/**
	 * Gives the list a fixed height that fits every row. Each row is measured unconstrained, then
	 * the dividers between rows and 5 extra pixels are added. Example: 3 rows of 100 px with a 2
	 * px divider give 300 + 2*2 + 5 = 309 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); // 得到listview的适配器
		if (listAdapter == null) {
			return;
		} // 当listview的适配器为空时，返回

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 测量每一个item相对于listview的高度
			totalHeight += listItem.getMeasuredHeight(); // 获取item高度的积累总和
		}

		// listview最终的高度由最后getDividerHeight()得到的总和和item高度的积累总和组成，再加上5个像素点。
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height += 5;
		listView.setLayoutParams(params);

	}

	/**
	 * Toggles on each xia_id click; true while the shang icon is shown.
	 */
	private boolean flag = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.righttext:// 刷新
			if (ipj != null) {
				new UpdateAsyn().execute(ipj.getIllnessId());

			}
			break;
		case R.id.more_hospital:
			// The LinkedHashSet drops repeated department names and keeps first-seen order, so A,
			// B, A joins to "A,B".
			Set<String> names = new LinkedHashSet<String>();
			for (Department d : ld) {
				names.add(d.getName());
			}
			Intent intent = new Intent(this, DaoZhenRusultActivity.class);
			intent.putExtra("department", TextUtils.join(",", names));
			intent.putExtra("advise", illTxt.getText().toString());
			startActivity(intent);
			break;
		case R.id.xia_id:
			try {
				if (flag == true) {
					xia_id.setImageResource(R.drawable.xia);
					ViewUtils.expandTextView(illTxt);
					flag = false;
				} else {
					flag = true;
					ViewUtils.expandTextView(illTxt);
					xia_id.setImageResource(R.drawable.shang);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The source view is identified by comparing its adapter with ha or hda by reference.
		if (arg0.getAdapter() == ha) {
			// Ids are turned into strings with + "", and the same string is sent as both
			// department_id and room.
			String department_id = ha.getItem(arg2).getDepartmentId() + "";
			Intent intent = new Intent(this, HomeRoomActivity.class);
			intent.putExtra("hospital_id", ha.getItem(arg2).getHospitalId()
					+ "");
			intent.putExtra("gh", "");
			intent.putExtra("zx", "");
			intent.putExtra("department_id", department_id);
			intent.putExtra("room", department_id);

			{
				// Before the room screen opens, the chosen hospital, department id and name are
				// saved as JSON under "room_id" in the "room" store. A JSON failure is only
				// printed and the screen still opens.
				JSONObject jo = new JSONObject();
				try {
					jo.put("hospital_id", ha.getItem(arg2).getHospitalId() + "");
					jo.put("department_id", department_id);
					jo.put("department_name", ha.getItem(arg2).getName());
					Dao.getInstance("room").save(this, "room_id",
							jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Bundle bd = new Bundle();
			bd.putSerializable("department", ha.getItem(arg2));
			intent.putExtras(bd);
			startActivity(intent);
		} else if (arg0.getAdapter() == hda) {
			Hdbean hd = hda.getItem(arg2);
			// Type-3 placeholder rows match no branch, so tapping them does nothing.
			if (hd.getType() == 0) {// 医生
				Doctor dbn = hd.getDoctor();
				Intent intent = new Intent(this, HomeDoctorActivity.class);
				// The doctor's obj list is replaced with an empty one before the doctor is
				// serialized into the bundle; request code 1 marks the result.
				dbn.setObj(new ArrayList<>());
				Bundle bd = new Bundle();
				bd.putSerializable("doctor", dbn);
				intent.putExtra("zx", "");
				intent.putExtras(bd);
				startActivityForResult(intent, 1);
			} else if (hd.getType() == 1) {// 医院
				Hospital dbn = hd.getHospitalList();
				Intent intent = new Intent(this, HomeHospitalActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("hospital", dbn);
				intent.putExtras(bd);
				startActivity(intent);
			} else if (hd.getType() == 2) {// 药品
				Druglibrary dbn = hd.getDruglibrary();
				Intent intent = new Intent(this, YpMsgActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("Druglibrary", dbn);
				intent.putExtras(bd);
				startActivity(intent);
			}

		}

	}

	/**
	 * Loads an Illness by id through ServiceApi off the main thread. A null result leaves the
	 * screen unchanged apart from closing the loading view.
	 */
	class UpdateAsyn extends AsyncTask<String, String, Illness> {

		@Override
		protected Illness doInBackground(String... url) {
			ServiceApi sa = new ServiceApi(IllnessActivity.this);
			return sa.apiIllnessInfo(url[0]);

		}

		@Override
		protected void onPreExecute() {
			// The loading view is built once and reused. Its cancel listener cancels the task
			// that is currently running.
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(IllnessActivity.this, "正在获取详情，请稍等 …",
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
		protected void onPostExecute(Illness result) {
			// Whether the description block is shown depends on getIllTxt, but the text put into
			// illTxt is getIllPathogenyTxt rendered from HTML. title_l is hidden in both branches.
			if (result != null) {
				in = result;
				if (in.getIllTxt() != null) {
					illTxt.setText(Html.fromHtml(in.getIllPathogenyTxt()));
					title_l.setVisibility(View.GONE);
					msg_l.setVisibility(View.VISIBLE);
				} else {
					title_l.setVisibility(View.GONE);
					msg_l.setVisibility(View.GONE);
				}

				ld.clear();
				ld.addAll(result.getDepartment());
				if (ld.size() == 0) {
					ks_l.setVisibility(View.GONE);
				} else {
					ks_l.setVisibility(View.VISIBLE);
				}
				ha.notifyDataSetChanged();

				hdl.clear();

				// size is the doctor count, or 1 when there are no doctors, counting a placeholder
				// slot. sized adds the hospital count to size, or 1 when there are none. Example:
				// no doctors and 3 hospitals give size 1 and sized 4.
				int size = 0;
				boolean doctor = false;
				if (result.getDoctor() == null
						|| result.getDoctor().size() == 0) {
					size++;
					doctor = true;
				} else {
					size = result.getDoctor().size();
				}

				int sized = 0;
				boolean hospital = false;
				if (result.getHospitalList() == null
						|| result.getHospitalList().size() == 0) {
					sized = size + 1;
					hospital = true;
				} else {
					sized = size + result.getHospitalList().size();
				}

				// Placeholders are added before any real rows. The hospital one is added only when
				// sized is 2, which happens only when size is 1. Example: one doctor and no
				// hospitals give size 1 and sized 2, so that placeholder is added.
				if (size == 1 && doctor) {// 加一个医生为空
					Hdbean hd = new Hdbean();
					hd.setType(3);
					hd.setLen(size);
					hd.setLenh(sized);
					hdl.add(hd);
				}
				if (sized == 2 && hospital) {// 加一个医院为空
					Hdbean hd = new Hdbean();
					hd.setType(3);
					hd.setLen(size);
					hd.setLenh(sized);
					hdl.add(hd);
				}

				if (result.getDoctor() != null) {
					for (int i = 0; i < result.getDoctor().size(); i++) {
						Hdbean hd = new Hdbean();
						hd.setDoctor(result.getDoctor().get(i));
						// Every row, placeholders included, carries the same size and sized
						// values.
						hd.setLen(size);
						hd.setLenh(sized);
						hd.setType(0);// 0医生1医院
						hdl.add(hd);
					}

				}

				if (result.getHospitalList() != null) {
					for (int i = 0; i < result.getHospitalList().size(); i++) {
						Hdbean hd = new Hdbean();
						hd.setHospitalList(result.getHospitalList().get(i));
						hd.setLen(size);
						hd.setLenh(sized);
						hd.setType(1);// 0医生1医院2药品
						hdl.add(hd);
					}
				}

				if (result.getDruglibrary() != null) {
					for (int i = 0; i < result.getDruglibrary().size(); i++) {
						Hdbean hd = new Hdbean();
						hd.setDruglibrary(result.getDruglibrary().get(i));
						hd.setLen(size);
						hd.setLenh(sized);
						hd.setType(2);// 0医生1医院2药品
						hdl.add(hd);
					}
				}
				// The drug placeholder goes at the end, and only for a non-null empty drug list; a
				// null list adds nothing.
				if (result.getDruglibrary() != null
						&& result.getDruglibrary().size() == 0) {
					Hdbean hd = new Hdbean();
					hd.setType(3);
					hd.setLen(size);
					hd.setLenh(sized);
					hdl.add(hd);
				}

				hda.notifyDataSetChanged();
				// Called after notifyDataSetChanged so the height is measured from the new rows.
				setListViewHeightBasedOnChildren(Hd);
			}
			pDialog.missDalog();
			// Runs showKeyboard() through the handler. The handler was created while the activity was being
			// built, so showKeyboard() runs on that same thread.
			handler.sendEmptyMessage(1);
		}
	}

}
