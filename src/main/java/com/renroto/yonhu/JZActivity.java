/*
 * Lists the user's patient cards, one row for each distinct ID number, and lets the user open, add
 * or delete entries. initView reads the user's cardId and starts UserHospitalByUserList. That task
 * fills arrayList with deduplicated rows and arrayAll with every entry, and records the user's own
 * entry in mUserCardsInfo. Tapping a row gathers every entry with that ID number and opens
 * SearJZActivity. When a screen launched with request code 1 or 2 returns RESULT_OK, the list is
 * reloaded. The two tasks share pDialog and currentTask, and static flags in Constants are set
 * here before some screens are opened.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.JzNewAdapter;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ReUserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfoJson;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;
import com.renroto.yonhu.yonhu.SearJZActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JZActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView titletext, righttext;
	private XListView select_jz;
	private ImageView btn_back, rightimg;
	/**
	 * The adapter is built over arrayList itself, so the tasks refill that same list with clear
	 * and addAll and then notify the adapter. They never assign a new list.
	 */
	private JzNewAdapter jzAdapter = null;
	private LoadingView pDialog;
	/**
	 * Holds the task that is currently running, so the shared loading dialog's cancel listener
	 * stops the right one.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	private TextView btn_qt;
	/**
	 * arrayList keeps one entry for each ID number and feeds the list view. arrayAll keeps every
	 * entry returned by the server.
	 */
	private List<UserCardsInfo> arrayList = new ArrayList<UserCardsInfo>();
	private List<UserCardsInfo> arrayAll = new ArrayList<UserCardsInfo>();
	/**
	 * This is set when an entry's ID number equals cardId. If no entry matches, it stays null.
	 */
	private UserCardsInfo mUserCardsInfo = null;
	private String cardId = "";
	
	private String master="no";
	
	private View dialogview;
	private Dialog dialog_collected;
	// 定义弹出窗的控件
	private TextView yes, no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		titletext = (TextView)findViewById(R.id.titletext);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		select_jz = (XListView)findViewById(R.id.select_jz);
		righttext = (TextView)findViewById(R.id.righttext);
		rightimg = (ImageView)findViewById(R.id.rightimg);
		righttext.setText("完成");
		
		// The screen starts outside delete mode, with the edit icon shown and the text hidden.
		// onClick swaps the two.
		righttext.setVisibility(View.GONE);
		rightimg.setVisibility(View.VISIBLE);
		rightimg.setOnClickListener(this);
		righttext.setOnClickListener(this);
		rightimg.setImageResource(R.drawable.bianji);
		jzAdapter = new JzNewAdapter(this, arrayList);
		// Delete mode 0 is normal display and 1 is delete display, toggled in onClick.
		jzAdapter.setDel(0);
		// Pulling is disabled, so the list is reloaded only by UserHospitalByUserList.
		select_jz.setPullLoadEnable(false);
		select_jz.setPullRefreshEnable(false);
		select_jz.setOnItemClickListener(this);
		btn_qt = (TextView)findViewById(R.id.btn_qt);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the static LeoF flag is "yes", the own entry is cleared so the reload finds it
		// again, and the flag is reset so this acts only once. This check runs whatever the
		// requestCode is, so together with a RESULT_OK below the list is requested twice.
		if("yes".equals(Constants.LeoF)){
			mUserCardsInfo = null;
			new UserHospitalByUserList().execute();
			Constants.LeoF = "";
		}
		// Code 1 comes from SearJZNewActivity, opened by btn_qt or by errorcode "01". Code 2 comes
		// from SearJZActivity, opened by tapping a row.
		if(requestCode == 1){
			switch (resultCode) {
			case Activity.RESULT_OK:
				new UserHospitalByUserList().execute();
				break;
			default:
				break;
			}
		}else if(requestCode == 2){
			switch (resultCode) {
			case Activity.RESULT_OK:
				new UserHospitalByUserList().execute();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void initView() {
		titletext.setText("我的就诊人");
		// cardId is read before the list task starts, because onPostExecute compares each entry's
		// ID number against it.
		cardId = Dao.getInstance("user").getData(this, "cardId");
		btn_back.setOnClickListener(this);
		btn_qt.setOnClickListener(this);
		select_jz.setAdapter(jzAdapter);
		new UserHospitalByUserList().execute();
		
		// 初始化弹出窗口
		dialogview = View.inflate(this, R.layout.dialog_del_news, null);
		
		// The confirmation dialog is built once and reused. Its yes and no buttons go to this
		// activity's onClick.
		dialog_collected= new Dialog(this,R.style.mydialog);
		dialog_collected.setContentView(dialogview);
		((TextView)dialogview.findViewById(R.id.del_tip)).setText("就诊人信息删除后相关数据无法恢复，请谨慎操作");
		((TextView)dialogview.findViewById(R.id.title)).setText("删除就诊人");
		yes=(TextView)dialogview.findViewById(R.id.del_yes);
		no=(TextView)dialogview.findViewById(R.id.del_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.righttext:
			// righttext and rightimg do the same toggle: flip the adapter's delete mode, swap
			// which of the two controls is visible, and redraw the rows.
			if(0==jzAdapter.getDel()){
				jzAdapter.setDel(1);
				righttext.setVisibility(View.VISIBLE);
				rightimg.setVisibility(View.GONE);
			}else{
				jzAdapter.setDel(0);
				righttext.setVisibility(View.GONE);
				rightimg.setVisibility(View.VISIBLE);
			}
			jzAdapter.notifyDataSetChanged();
			break;
		case R.id.rightimg:
			if(0==jzAdapter.getDel()){
				jzAdapter.setDel(1);
				righttext.setVisibility(View.VISIBLE);
				rightimg.setVisibility(View.GONE);
			}else{
				jzAdapter.setDel(0);
				righttext.setVisibility(View.GONE);
				rightimg.setVisibility(View.VISIBLE);
			}
			jzAdapter.notifyDataSetChanged();
			break;
		// This uses request code 1, so a RESULT_OK return reloads the list.
		case R.id.btn_qt:
			Intent intent = new Intent(this, SearJZNewActivity.class);
			intent.putExtra("Jz", "1");
			startActivityForResult(intent, 1);
			break;
		case R.id.del_yes:
			// Deletion sends the ID number held in mUserCardsInfo. The dialog is dismissed at
			// once, without waiting for the result.
			new  UserHospitalDelete().execute(mUserCardsInfo.getPatientidcardno());
			dialog_collected.dismiss();
			break;
		case R.id.del_no:
			dialog_collected.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			String patientIdcardNo = ((UserCardsInfo)parent.getAdapter().getItem(position)).getPatientidcardno();
			// A null ID number becomes empty text so that the equals calls below do not throw.
			patientIdcardNo = patientIdcardNo == null ? "" : patientIdcardNo;
			// The own-entry screen is used only when an own entry was found on the last load and
			// the tapped row has the user's cardId.
			if(mUserCardsInfo != null && cardId.equals(patientIdcardNo)){
				ZJZRDJ();
			}else{
				List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
				// This collects every raw entry that shares the tapped ID number. For example, if
				// arrayAll holds A, A, B, tapping the A row gives result1 the two A entries.
				for (int i = 0; i < arrayAll.size(); i++) {
					if(patientIdcardNo.equals(arrayAll.get(i).getPatientidcardno())){
						result1.add(arrayAll.get(i));
					}
				}
				ReUserCardsInfo ruc = new ReUserCardsInfo();
				ruc.setResult1(result1);
				ruc.setUci((UserCardsInfo)parent.getAdapter().getItem(position));
				Intent intent = new Intent(JZActivity.this, SearJZActivity.class);
				Bundle bd = new Bundle();
				intent.putExtra("operateType", "2");
				bd.putSerializable("ruc", ruc);
				intent.putExtras(bd);
				intent.putExtra("isMaster", "No");
				intent.putExtra("flag", false);
				startActivityForResult(intent, 2);
				Constants.Leoone="no";
			}
	}
	
	/**
	 * Opens SearJZActivity for the user's own entry with isMaster "Yes" and only that one entry in
	 * result1. It sets the static Leotwo and Leoone flags before starting the screen.
	 */
	private void ZJZRDJ(){
		Constants.Leotwo = "jmjkk";
		Constants.Leoone="yes";
		// 为本人且已经绑定就诊卡
		mUserCardsInfo.getPatientidcardno();
		List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
		result1.add(mUserCardsInfo);
		ReUserCardsInfo ruc = new ReUserCardsInfo();
		ruc.setResult1(result1);
		ruc.setUci(mUserCardsInfo);
		Intent intent = new Intent(JZActivity.this, SearJZActivity.class);
		intent.putExtra("operateType", "2");
		Bundle bd = new Bundle();
		intent.putExtra("isMaster", "Yes");
		bd.putSerializable("ruc", ruc);
		intent.putExtras(bd);
		intent.putExtra("flag", false);
		startActivityForResult(intent, 2);
	}

	/**
	 * 删除就诊人
	 */
	class UserHospitalDelete extends AsyncTask<String, String, JsonBean> {
		
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(JZActivity.this);
			return sa.UserHospitalDelete(params[0]);
		}
		
		@Override
		protected void onPreExecute() {
			// pDialog is created once and then reused by both tasks. Its cancel listener cancels
			// the task that is running, and each task sets its own message.
			LoadingView.setShow(true);
			currentTask = this;
			if (null == pDialog) {
				pDialog = new LoadingView(JZActivity.this, "正在删除就诊人，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在删除就诊人，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean ucij) {
			pDialog.missDalog();
			// Success requires a non-null response whose errorcode is "00". Any other reply shows
			// the failure toast.
			if(ucij != null && "00".equals(ucij.getErrorcode())){
				hd.sendEmptyMessage(1);
				Toast.makeText(JZActivity.this, "删除成功", 300).show();
				dialog_collected.dismiss();
			}else{
				Toast.makeText(JZActivity.this, "删除失败", 300).show();
			}
		}
	}
	
	class UserHospitalByUserList extends
	AsyncTask<String, String, UserCardsInfoJson> {
		@Override
		protected UserCardsInfoJson doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(JZActivity.this);
			return sa.apiUserHospitalByUserList(null);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentTask = this;
			if (null == pDialog) {
				pDialog = new LoadingView(JZActivity.this, "正在获取就诊卡列表，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在获取就诊卡列表，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserCardsInfoJson ucij) {
			pDialog.missDalog();
			// A null response or a missing JsonBean shows the toast, and the current rows stay as
			// they were.
			if(null==ucij || null==ucij.getJsonBean()){
				Toast.makeText(JZActivity.this, "获取失败", 300).show();
			}else{
				if ("00".equals(ucij.getJsonBean().getErrorcode())) {
					List<UserCardsInfo> result = ucij.getObjlist();
					if(result != null){
						arrayList.clear();
						arrayAll.clear();
						// hm records the ID numbers already seen, so only the first entry for each
						// number goes into result1. For example, [A1, B, A2] gives the rows [A1,
						// B], while arrayAll keeps all three. HashMap accepts null keys, so all
						// entries with null ID numbers collapse into one row.
						HashMap<String, Boolean> hm = new HashMap<String, Boolean>();
						List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
						for (int i = 0; i < result.size(); i++) {
							// If several entries match cardId, the last one becomes
							// mUserCardsInfo.
							if(cardId.equals(result.get(i).getPatientidcardno())){
								// 已经绑定就诊卡
								master = "yes";
								mUserCardsInfo = result.get(i);
							}
							if(hm.get(result.get(i).getPatientidcardno()) == null){
								result1.add(result.get(i));
								hm.put(result.get(i).getPatientidcardno(), true);
							}
						}
						arrayList.addAll(result1);
						arrayAll.addAll(result);
						// Saves a marker under userCardsInfoList that records whether the server
						// returned any card at all.
						if(result.size() > 0){
							Dao.getInstance("user").save(JZActivity.this, "userCardsInfoList", "1");
						}else{
							Dao.getInstance("user").save(JZActivity.this, "userCardsInfoList",  "");
						}
						jzAdapter.notifyDataSetChanged();
					}
				}else if("01".equals(ucij.getJsonBean().getErrorcode())){
					Intent intent = new Intent(JZActivity.this, SearJZNewActivity.class);
					intent.putExtra("Jz", "1");
					startActivityForResult(intent, 1);
				}else{
					Toast.makeText(JZActivity.this, "获取失败", 300).show();
				}
			}
		}
	}
}
