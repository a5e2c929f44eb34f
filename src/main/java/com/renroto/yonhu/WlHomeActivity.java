/*
 * Shows the network consultation room for the hospital passed in the "hp" extra: a horizontal list
 * of the user's consultations and a pull-to-refresh queue list. initView sets up both adapters and
 * calls onRefresh, which runs UserInterrogationQueueList. The right image button runs
 * onlineSourceDateList, which opens SelectDoctorWlZxActivity on success. Both tasks share one
 * LoadingView and the currentTask field.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.UserInterrogationWlAdapter;
import com.renroto.yonhu.adapter.WlAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.HorizontalListView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊间界面
 * 
 */
public class WlHomeActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private ImageView btn_back;
	private ImageView rightimg;
	private TextView titletext;
	private TextView righttext;

	private HorizontalListView listview_docter;// 咨询列表
	private XListView listview_number;// 问诊排号列表
	private UserInterrogationWlAdapter uiwa;
	private List<UserInterrogation> uiwalu = new ArrayList<UserInterrogation>();
	private WlAdapter wa;// 问诊排号的适配器
	private List<UserInterrogation> walu = new ArrayList<UserInterrogation>();

	private Hospital hp;// 接收上一个界面传递过来的医院信息

	private LoadingView pDialog;
	/**
	 * Set in each task's onPreExecute; the dialog's cancel listener reads it when cancel is
	 * pressed, so it reaches the latest task even though the dialog is built only once.
	 */
	private AsyncTask<?, ?, ?> currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlhome);

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// onClick and onRefresh both call hp.getHospitalId(), so the starting intent must carry
		// "hp".
		hp = (Hospital) this.getIntent().getSerializableExtra("hp");

		btn_back = (ImageView) findViewById(R.id.btn_back);
		rightimg = (ImageView) findViewById(R.id.rightimg);
		titletext = (TextView) findViewById(R.id.titletext);
		righttext = (TextView) findViewById(R.id.righttext);

		listview_number = (XListView) findViewById(R.id.listview_number);
		listview_docter = (HorizontalListView) findViewById(R.id.listview_docter);

	}

	@Override
	protected void initView() {
		titletext.setText("网络诊间");
		righttext.setVisibility(View.GONE);

		rightimg.setVisibility(View.VISIBLE);
		rightimg.setImageResource(R.drawable.ee10);
		rightimg.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// 展示问诊排号适配器的数据
		wa = new WlAdapter(this, walu, 0);
		listview_number.setAdapter(wa);
		listview_number.setXListViewListener(this);
		// Loading more is turned off, which leaves onLoadMore empty; only pull-to-refresh reloads
		// the queue.
		listview_number.setPullLoadEnable(false);
		listview_number.setMi(1);
		// 展示咨询列表的适配器数据
		uiwa = new UserInterrogationWlAdapter(this, uiwalu);
		listview_docter.setAdapter(uiwa);

		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rightimg:
			// The hospital id is sent as a string; the date list request passes an empty second
			// argument.
			new onlineSourceDateList().execute(hp.getHospitalId() + "");
			break;
		}
	}

	/**
	 * 获取在线号源日期列表，成功后进入选择医生页面
	 * 
	 */
	class onlineSourceDateList extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(WlHomeActivity.this);
			JsonBean result = serviceApi.apiOnlineSourceDateList(params[0], "");
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is created only once and shared by both tasks. Its cancel
			// callback cancels whichever task is currently running.
			LoadingView.setShow(true);
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(WlHomeActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {

			// Error code "00" means success: the raw response and the hospital go on to the doctor
			// selection page. Otherwise the server's message or a generic toast is shown, and the
			// dialog is dismissed in every case.
			if (result != null && "00".equals(result.getErrorcode())) {
				// 跳转到选择医生姓名的页面
				Intent intent = new Intent(WlHomeActivity.this,
						SelectDoctorWlZxActivity.class);
				intent.putExtra("response", result.getResponse());
				// 用bundle，因为涉及到传递对象
				Bundle bd = new Bundle();
				bd.putSerializable("hp", hp);
				intent.putExtras(bd);
				startActivity(intent);
			} else if (result != null) {
				Toast.makeText(WlHomeActivity.this,
						result.getMsg(WlHomeActivity.this), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(WlHomeActivity.this, "无法获取相关数据！",
						Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
		}
	}

	// 获取问诊列表队列
	class UserInterrogationQueueList
			extends
			AsyncTask<String, String, List<UserInterrogation>> {

		@Override
		protected List<UserInterrogation> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(WlHomeActivity.this);
			List<UserInterrogation> result = serviceApi
					.apiUserInterrogationQueueList(params[0]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(WlHomeActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<UserInterrogation> result) {

			// Success is read only from the first element's JsonBean. A first element with id -100
			// marks a result with no data, so both lists keep their old contents. On success the
			// consultation list takes every element, while the queue list takes only the first
			// element's doctor queue.
			if (result != null && result.get(0).getJsonBean() != null
					&& "00".equals(result.get(0).getJsonBean().getErrorcode())) {
				// 用来校验是否有值正确执行
				if (result.get(0).getUserinterrogationid() != -100) {
					// 为咨询列表填充数据
					uiwalu.clear();
					uiwalu.addAll(result);
					uiwa.notifyDataSetChanged();

					// 问诊排号
					walu.clear();
					walu.addAll(result.get(0).getDocUserInterrogationList());
					wa.notifyDataSetChanged();
				}
			} else if (result != null && result.get(0).getJsonBean() != null) {
				Toast.makeText(WlHomeActivity.this,
						result.get(0).getJsonBean().getMsg(WlHomeActivity.this),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WlHomeActivity.this, "无法获取相关数据！",
						Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
		}
	}

	@Override
	public void onRefresh() {
		// 根据医院id获取相关信息
		new UserInterrogationQueueList().execute(hp.getHospitalId() + "");
	}

	@Override
	public void onLoadMore() {

	}

}
