/*
 * Shows the booking summary for one doctor appointment received as an "OrderBean" intent extra,
 * lets the user choose a patient, a registration mode and a hospital card, and then submits the
 * order. Values from the intent and from the "user" Dao store fill the views, while AsyncTasks
 * fetch the patient and card list, the hospital's registration notice and card details. Those
 * tasks write their results into the shared fields usercardInfo, result, arrayList and arrayAll.
 * The text of option_fs sets the registration mode, which cardRegType sends as "1", "2" or "3".
 * Submit copies the selection into orderBean and runs SaveProductOrder, guarded by the over flag.
 * Child screens return through onActivityResult (201 login, 200 new patient, 2 card added), which
 * starts refresh tasks, and the "action_authentication" broadcast refreshes the default patient.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.OptionPelAdapter;
import com.renroto.yonhu.bean.DoctorTimes;
import com.renroto.yonhu.bean.HospitalDynamic;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.ReUserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfoJson;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.AsyncImageTask;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.AppTrackUtils;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.DensityUtil;
import com.renroto.yonhu.util.IDCardUtil;
import com.renroto.yonhu.view.ActionSheet;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ToastView;
import com.renroto.yonhu.view.XCRoundImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every clickable view and both ListViews register this activity as their listener, so onClick
 * switches on view id and onItemClick switches on the adapter instance.
 */
public class OrderInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the appointment being booked. findViewById replaces this initial instance with the
	 * intent extra, and the submit click writes patient fields into it before SaveProductOrder
	 * sends it.
	 */
	private OrderBean orderBean = new OrderBean();
	private ImageView btn_back;
	/**
	 * An empty string means not logged in. The value is read again from the Dao in initView and
	 * onAuthenticationChange, and the click handlers compare it with "" to decide whether to send
	 * the user to LoginTwoActivity first.
	 */
	private String userId = "";
	private String cardId = "";
	
	private ImageView i;
	private List<UserCardsInfo> result = new ArrayList<UserCardsInfo>();
	private ToastView toast;
	private LoadingView pDialog;
	/**
	 * Set by most tasks in onPreExecute. The single pDialog keeps the cancel listener of whichever
	 * task created it, and that listener cancels whatever this field holds at the moment, which is
	 * the most recently started task that set it.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	/**
	 * False only while SaveProductOrder is running. It is set back to true in that task's
	 * onPostExecute, or in its onCancelled.
	 */
	private boolean over = true;
	
	private TextView people;
	private TextView age;
	private TextView hospital;
	private TextView doctor_name;
	private TextView room;//科别
	private TextView job;
	private TextView time;
	private TextView type;
	private TextView option_jz;
	private TextView option_jz_card;
	private TextView option_fs;
	private TextView jz_leo;
	private TextView option;
	private TextView perfect_tip;
	private TextView gh_xz;
	/**
	 * "0" until initView maps the mode label: "无卡挂号" gives "1", "就诊卡" gives "2" and "居民健康卡" gives
	 * "3". SaveProductOrder copies it into orderBean.
	 */
	private String cardRegType="0";
	/**
	 * Three states: "" (nothing checked), "yes" (the picked patient has a card of type "2") and
	 * "NoKaid" (none found in resident health card mode). "NoKaid" sends the card field tap to
	 * NewAddJResidentActivity.
	 */
	private String OKKaid="";
	private TextView money;
	private Button submit;
	private Button perfect;
	private ListView select_opple;
	/**
	 * The selected patient, or one of that patient's hospital card entries. null means nothing is
	 * selected, and submit refuses to continue until it is non-null with a name other than "" or
	 * "null".
	 */
	private UserCardsInfo usercardInfo;
	private File cache;
	private View view_it;
	private ImageView img_close;
	private LinearLayout opple_l;
	private LinearLayout opple_mode;
	private OptionPelAdapter oppleAdapter;
	private LinearLayout jz_l;
	private XCRoundImageView xc_tx;
	private TextView titletext;
	private TextView no_ka_regi;
	private TextView m_card_txt;
	private TextView heal_ka_txt;
	private View v_l;
	private TextView isCaDoctor;
	
	
	/**
	 * Hospital name from orderBean. apiUserHospitalInfo compares card names with it to find this
	 * hospital's card.
	 */
	private String hospitalLeo;
	/**
	 * Identity number read once in findViewById. In resident health card mode it filters the
	 * patient picker and is queried in onActivityResult. onAuthenticationChange updates cardId but
	 * not this field.
	 */
	private String caid;

	/**
	 * Adapter for the time slot list inside time_dialog. onItemClick tells this list apart from
	 * the patient picker by comparing adapter identity.
	 */
	private ArrayAdapter timesAdapter;
	private Dialog time_dialog;
	private View dialog_list;
	private ListView lv_times;
	private List<DoctorTimes.RegDoctorTimesEntity> timeDatas;

	/**
	 * Paired with unregisterReceiver in onDestroy. Both calls use the same receiver instance, so
	 * the unregister matches this registration.
	 */
	private void registMreceiver() {
		registerReceiver(receiver, new IntentFilter(
				"action_authentication"));
	}
	
	/**
	 * Receives the "action_authentication" broadcast and reloads the login and profile state
	 * through onAuthenticationChange.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_authentication".equals(intent.getAction())) {
				onAuthenticationChange();
			}
		
		
	}
};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);

		findViewById();
		initView();

	}

	/**
	 * This overload takes no arguments and so does not replace Activity.findViewById(int). It
	 * loads the intent extra and the Dao values, binds views, inflates the time dialog layout,
	 * attaches the patient adapter and registers the receiver.
	 */
	protected void findViewById() {
		orderBean = (OrderBean) getIntent().getSerializableExtra("OrderBean");
		userId = Dao.getInstance("user").getData(this,
				"userId");
		caid=Dao.getInstance("user").getData(this,"cardId");
		i = (ImageView) findViewById(R.id.i);
		xc_tx= (XCRoundImageView) findViewById(R.id.xc_tx);

		isCaDoctor= (TextView) findViewById(R.id.isCaDoctor);
		jz_leo= (TextView) findViewById(R.id.jz_leo);
		option_jz= (TextView) findViewById(R.id.option_jz);
		option_fs= (TextView) findViewById(R.id.option_fs);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		people = (TextView) findViewById(R.id.people);
		age = (TextView) findViewById(R.id.age);
		hospital = (TextView) findViewById(R.id.hospital_name);

		doctor_name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		type = (TextView) findViewById(R.id.type);
		money = (TextView) findViewById(R.id.money);
		submit = (Button) findViewById(R.id.submit);
		room= (TextView) findViewById(R.id.room);
		job= (TextView) findViewById(R.id.job);
		titletext= (TextView) findViewById(R.id.titletext);
		option_jz_card= (TextView) findViewById(R.id.option_jz_card);
		option= (TextView) findViewById(R.id.option);
		perfect_tip= (TextView) findViewById(R.id.perfect_tip);
		perfect= (Button) findViewById(R.id.perfect);



		// The time list lives in a separately inflated layout, so lv_times must be looked up on
		// dialog_list and not on the activity.
		dialog_list = View.inflate(this,
				R.layout.mypay_hospital_dialog,null);
		lv_times= (ListView) dialog_list.findViewById(R.id.select_hospital);

		
		jz_l=(LinearLayout) findViewById(R.id.jz_l);
		opple_mode=(LinearLayout) findViewById(R.id.opple_mode);
		no_ka_regi= (TextView) findViewById(R.id.no_ka_regi);
		m_card_txt= (TextView) findViewById(R.id.m_card_txt);
		heal_ka_txt= (TextView) findViewById(R.id.heal_ka_txt);
		img_close= (ImageView) findViewById(R.id.img_close);
		view_it= findViewById(R.id.view_it);
		gh_xz= (TextView) findViewById(R.id.gh_xz);
		v_l= findViewById(R.id.v_l);
		option_jz_card.setOnClickListener(this);
		opple_l=(LinearLayout) findViewById(R.id.opple_l);
		select_opple=(ListView) findViewById(R.id.select_opple);
		v_l.setOnClickListener(this);
		select_opple.setOnItemClickListener(this);
		// The adapter wraps the result list itself. Tasks clear and refill that same list instead
		// of replacing it, so notifyDataSetChanged sees the new rows.
		oppleAdapter=new OptionPelAdapter(this, result);
		select_opple.setAdapter(oppleAdapter);
		i.setOnClickListener(this);

		registMreceiver();
	}
	/**
	 * Called at the end of initView, so these views start reacting to clicks only after their
	 * labels and enabled states have been set.
	 */
	private void setEvent(){
		btn_back.setOnClickListener(this);
		submit.setOnClickListener(this);
		opple_mode.setOnClickListener(this);
		perfect.setOnClickListener(this);
		img_close.setOnClickListener(this);
		option_jz.setOnClickListener(this);
		option_fs.setOnClickListener(this);
		no_ka_regi.setOnClickListener(this);
		m_card_txt.setOnClickListener(this);
		heal_ka_txt.setOnClickListener(this);

	}

	/**
	 * Fills the summary from orderBean, disables registration modes the hospital does not offer,
	 * asks for login when there is no userId, builds the profile tip, derives cardRegType and
	 * starts the background loads.
	 */
	protected void initView() {
		
		titletext.setText("预约信息");
		room.setText(orderBean.getRoom());
		job.setText(orderBean.getJob());
		hospital.setText(orderBean.getHospital());
		hospitalLeo=orderBean.getHospital();
		doctor_name.setText(orderBean.getName());
		time.setText(orderBean.getTimeShow());
		type.setText(orderBean.getType());
		money.setText("¥" + orderBean.getMoney() + "元");
		// Only the value "1" shows the marker. Any other value, null included, makes it INVISIBLE,
		// so it still keeps its layout space.
		isCaDoctor.setVisibility("1".equals(orderBean.getIsCaDoctor())?View.VISIBLE:View.INVISIBLE );
		// The resident health card option is disabled when the flag is null or "0", and stays
		// enabled for any other value. A disabled View does not deliver clicks to onClick.
		if(orderBean.getIsResidentCard()!=null){
			if("0".equals(orderBean.getIsResidentCard())){
				heal_ka_txt.setEnabled(false);
				heal_ka_txt.setAlpha(0.3f);
			}
		}else{
			heal_ka_txt.setEnabled(false);
			heal_ka_txt.setAlpha(0.3f);
		}


		// When the hospital requires a visit card (flag 1), the default mode is "就诊卡" and the
		// no-card option is disabled. Otherwise the default mode is "无卡挂号".
		if(orderBean.getIsmedicalcard()==1){
			option_fs.setText("就诊卡");
			no_ka_regi.setEnabled(false);
			no_ka_regi.setAlpha(0.3f);
			option_jz_card.setHint("添加就诊卡");
		}else{
			option_fs.setText("无卡挂号");
			option_jz_card.setHint("");
		}

		// The time dialog and its adapter are built once and reused. timeDatas starts empty, so
		// the list shows nothing until rows are added to it.
		time_dialog = new Dialog(this,R.style.mydialog);
		time_dialog.setContentView(dialog_list);

		timeDatas= new ArrayList<>();
		timesAdapter = new ArrayAdapter<DoctorTimes.RegDoctorTimesEntity>(this,R.layout.item_times, R.id.daozhen,timeDatas);
		lv_times.setAdapter(timesAdapter);
		lv_times.setOnItemClickListener(this);

		// Login is requested with code 201 while this screen keeps loading. On RESULT_OK,
		// onActivityResult calls onAuthenticationChange, which fetches the default patient.
		if(TextUtils.isEmpty(userId)){
			Intent intent = new Intent(this, LoginTwoActivity.class);
			startActivityForResult(intent, 201);
		}
		String patientName = Dao.getInstance("user").getData(this, "patientName");
		cardId = Dao.getInstance("user").getData(this, "cardId");

		// With neither value stored the tip reads "请输入姓名,身份证". With only the identity number
		// missing it reads "请输入身份证". With both stored only "请输入" remains.
		StringBuilder tipStr = new StringBuilder("请输入");
		if(TextUtils.isEmpty(patientName)) {
			tipStr.append("姓名");
		}
		if(TextUtils.isEmpty(cardId)) {
			if(TextUtils.isEmpty(patientName)) {
				tipStr.append(",");
			}
			tipStr.append("身份证");
		}

		perfect_tip.setText(tipStr.toString());

		userId = Dao.getInstance("user").getData(this, "userId");
		if("1".equals(Dao.getInstance("user").getData(this, "user"))){
			Dao.getInstance("user").del(this, "user");
		}

		cache=null;
		// The image cache directory is created with its parents when absent and handed to
		// AsyncImageTask by asyncloadImage.
		cache=new File(Constants.BASE_IMAGE_CACHE,"cache");
		if(!new File(Constants.BASE_IMAGE_CACHE,"cache").exists()){
			cache.mkdirs();
		}


		// option_fs was set just above to either "无卡挂号" or "就诊卡", so here cardRegType can only
		// become "1" or "2". "3" appears only after heal_ka_txt is tapped.
		if("无卡挂号".equals(option_fs.getText().toString())){
			cardRegType="1";
		}else if("就诊卡".equals(option_fs.getText().toString())){
			cardRegType="2";
		}else if("居民健康卡".equals(option_fs.getText().toString())){
			cardRegType="3";
		}
		opple_l.setVisibility(View.GONE);
		// The photo address is built by prefixing orderBean.getPhotourl() with a fixed base
		// address. An empty photourl leaves just the base address.
		asyncloadImage(xc_tx, "http://www.clinic.example/" +orderBean.getPhotourl());


		// Passes the hospital id, "1", "10" and the object id as the four request parameters. Only
		// the first returned item's content is shown in gh_xz.
		new UpdateAsyn().execute(orderBean.getHospitalId(), "1", "10",orderBean.getObjectId());
		// Without a userId this fetch waits until login returns RESULT_OK, when
		// onAuthenticationChange starts it.
		if(!"".equals(userId)){
			new UserHospitalByUserListOpMr().execute();
		}
		setEvent();
	}

	/**
	 * Starts a fresh AsyncImageTask for each call, with the drawable yy_tx, the target view and
	 * the cache directory.
	 */
	private void asyncloadImage(ImageView iv_header, String path) {

		AsyncImageTask task = new AsyncImageTask(R.drawable.yy_tx, iv_header, cache);
		task.execute(path);
	}



	/**
	 * Patient list with duplicates removed by identity number, keeping the first entry of each.
	 * arrayAll below keeps every entry, and the card screens and onItemClick search it for a
	 * patient's cards.
	 */
	private List<UserCardsInfo> arrayList=new ArrayList<UserCardsInfo>();
	private List<UserCardsInfo> arrayAll=new ArrayList<UserCardsInfo>();

	/**
	 * 获取默认就诊人
	 */
	class UserHospitalByUserListOpMr extends
			AsyncTask<String, String, UserCardsInfoJson> {

		@Override
		protected UserCardsInfoJson doInBackground(String... params) {
			// The task parameters are ignored, and the list is always requested with an empty
			// argument.
			ServiceApi sa = new ServiceApi(OrderInfoActivity.this);

			return sa.apiUserHospitalByUserList("");
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// If pDialog already exists only its message changes. The cancel listener built here
			// stays attached for the activity's lifetime and cancels whatever currentTask holds.
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(OrderInfoActivity.this,
						"正在获取默认就诊人信息，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						currentTask.cancel(true);

					}
				});
			} else {
				pDialog.setMsg("正在获取默认就诊人信息，请稍等 …");
			}

			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserCardsInfoJson ucij) {

			pDialog.missDalog();
			if (ucij.getJsonBean() != null) {
				if ("00".equals(ucij.getJsonBean()
						.getErrorcode())) {
					if(ucij.getObjlist()!=null){
						List<UserCardsInfo> result=ucij.getObjlist();
						arrayList.clear();
						arrayAll.clear();
						// Deduplication example: with identity numbers A, B, A the result is
						// arrayList [A(first), B] and arrayAll [A, B, A]. HashMap accepts a null
						// key, so only the first entry with a null number is kept.
						HashMap<String, Boolean> hm = new HashMap<String, Boolean>();
						List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
						for (int i = 0; i < result.size(); i++) {
							if (hm.get(result.get(i).getPatientidcardno()) == null) {
								result1.add(result.get(i));
								hm.put(result.get(i).getPatientidcardno(), true);
							}
						}
						arrayList.addAll(result1);
						arrayAll.addAll(result);
						// Every entry whose isPatient is "1" is applied in list order, so if there
						// are several, the last one is the one left selected.
						for (int j = 0; j < ucij.getObjlist().size(); j++) {
							if("1".equals(ucij.getObjlist().get(j).getIsPatient())){
								usercardInfo =ucij.getObjlist().get(j);
								option_jz.setText(usercardInfo.getPatientname());
								people.setText(usercardInfo.getPatientname());
								age.setText(""+ IDCardUtil.getAge(usercardInfo.getPatientidcardno()));
								option_jz_card.setText(usercardInfo.getMedicareno());
								// Each card for the booking's hospital replaces the one chosen
								// before, so the last matching card wins. Otherwise the first card
								// fills the patient fields, and the card field keeps the patient
								// row's number.
								for (int i = 0; i < ucij.getObjlist().get(j).getUserHospitalCardList().size(); i++) {
									if(orderBean.getHospitalId().equals(ucij.getObjlist().get(j).getUserHospitalCardList().get(i).getHospitalId())){
										usercardInfo = ucij.getObjlist().get(j).getUserHospitalCardList().get(i);
										option_jz.setText(usercardInfo.getPatientname());
										people.setText(usercardInfo.getPatientname());
										age.setText(""+ IDCardUtil.getAge(usercardInfo.getPatientidcardno()));
										option_jz_card.setText(usercardInfo.getMedicareno());
								}else if(i==0){
									usercardInfo = ucij.getObjlist().get(j).getUserHospitalCardList().get(i);
									option_jz.setText(usercardInfo.getPatientname());
									people.setText(usercardInfo.getPatientname());
									age.setText(""+ IDCardUtil.getAge(usercardInfo.getPatientidcardno()));
								}

								}

							}

						}
						// In visit-card mode the card row is shown. Otherwise a default patient
						// with isPatient "1" gets the no-card label and a masked identity number:
						// an 18-character number shows its first 6 and last 4 characters around
						// ten asterisks.
						if(orderBean.getIsmedicalcard()==1){
							jz_l.setVisibility(View.VISIBLE);
						}else{
							if(usercardInfo != null) {
								if (usercardInfo.getIsPatient() != null) {
									if ("1".equals(usercardInfo.getIsPatient())) {
										jz_leo.setText("无卡挂号");
										String bank = usercardInfo.getPatientidcardno();
										int length = bank.length();
										String str=bank.substring(0,6)+"**********"+bank.substring(length-4);
										option_jz_card.setText(str);
									}
								}
							}
						}
					}
				} else if ("01"
						.equals(ucij.getJsonBean().getErrorcode())) {
					String str = ucij.getJsonBean().getMsg(
							OrderInfoActivity.this);
					if(!"未查询到相关数据".equals(str)){
						Toast.makeText(OrderInfoActivity.this, str,
								300).show();
					}
				} else {
					Toast.makeText(OrderInfoActivity.this, "获取失败",
							300).show();
					Log.v("","");
				}
			} else {
				Toast.makeText(OrderInfoActivity.this, "获取失败",
						300).show();
				Log.v("","");
			}

		}
	}

	/**
	 * 刷新当前就诊人在本医院的就诊卡信息
	 */
	class UserHospitalByUserListOp extends
			AsyncTask<String, String, UserCardsInfoJson> {

		@Override
		protected UserCardsInfoJson doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderInfoActivity.this);

			return sa.apiUserHospitalByUserList("");
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(OrderInfoActivity.this,
						"正在刷新就诊人信息，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						currentTask.cancel(true);

					}
				});
			} else {
				pDialog.setMsg("正在刷新就诊人信息，请稍等 …");
			}

			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserCardsInfoJson ucij) {

			pDialog.missDalog();
			if (ucij.getJsonBean() != null) {
				if ("00".equals(ucij.getJsonBean()
						.getErrorcode())) {
					if(ucij.getObjlist()!=null){
						for (int j = 0; j < ucij.getObjlist().size(); j++) {
							if(orderBean.getHospitalId().equals(ucij.getObjlist().get(j).getHospitalId())
									&& TextUtils.equals(usercardInfo.getPatientidcardno(), ucij.getObjlist().get(j).getPatientidcardno())){
								usercardInfo = ucij.getObjlist().get(j);
								option_jz.setText(usercardInfo.getPatientname());
								people.setText(usercardInfo.getPatientname());
								age.setText(""+ IDCardUtil.getAge(usercardInfo.getPatientidcardno()));
								option_jz_card.setText(usercardInfo.getMedicareno());
							}
						}
					}
				} else if ("01"
						.equals(ucij.getJsonBean().getErrorcode())) {
					String str = ucij.getJsonBean().getMsg(
							OrderInfoActivity.this);
					if(!"未查询到相关数据".equals(str)){
						Toast.makeText(OrderInfoActivity.this, str,
								300).show();
					}
				} else {
					Toast.makeText(OrderInfoActivity.this, "获取失败",
							300).show();
				}
			} else {
				Toast.makeText(OrderInfoActivity.this, "获取失败",
						300).show();
			}

		}
	}

	/**
	 * 提交预约订单
	 */
	class SaveProductOrder extends AsyncTask<String, String, JsonBean> {



		/**
		 * cardRegType is written into orderBean on the worker thread. A null upid is turned into
		 * "" before sending, and both branches make the same call.
		 */
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderInfoActivity.this);

			OrderBean bean = new OrderBean();
			JsonBean json=null;
			bean = orderBean;
			orderBean.setCardRegType(cardRegType);
			if(orderBean.getUpid()!=null){
				json=sa.apiSaveProductOrder2(orderBean);
			}else{
				orderBean.setUpid("");
				json=sa.apiSaveProductOrder2(orderBean);
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentTask = this;
			if(pDialog==null){
				pDialog=new LoadingView(OrderInfoActivity.this, "正在获取订单信息，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						currentTask.cancel(true);

					}
				});

			}
			// The message is set even right after the dialog is created, because an existing
			// pDialog may still show another task's text.
			pDialog.setMsg("正在获取订单信息，请稍等 …");
			pDialog.showDalog();
		}

		@Override
		protected void onCancelled() {
			over = true;
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			over = true;
			pDialog.missDalog();

			if (result != null) {
				if ("00".equals(result.getErrorcode())
						&& result.getProductOrders() != null) {
					Intent intent = new Intent(OrderInfoActivity.this,
							RrDetailsTwoActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("ProductOrder",
							(Serializable) result.getProductOrders().get(0));
					intent.putExtras(bd);

					startActivity(intent);
					Constants.Leo="Leo";
					finish();
					// finish() only schedules the teardown, so this tracking call still runs. Its
					// description joins hospital, department, doctor and time into one string.
					AppTrackUtils.trackOrder(OrderInfoActivity.this, userId,
							result.getProductOrders().get(0).getPoid(),
						 orderBean.getHospital()+orderBean.getRoom()+orderBean.getName()+orderBean.getTimeShow(), orderBean.getMoney());
				}
				else if("12".equals(result.getErrorcode())){
					if(result.getProductOrders()!=null){
						if(result.getProductOrders().get(0).getRegisterrecord()!=null){
							if(result.getProductOrders().get(0).getRegisterrecord().getRegisterrecordid()!=null){
							}
						}
					}

					// After code "12" submit stays disabled for the rest of this screen's life.
					// Nothing in this class enables it again.
					submit.setAlpha(0.3f);
					submit.setEnabled(false);

					// A new ToastView is created for each failure, so it shows this failure's
					// message.
					toast = new ToastView(OrderInfoActivity.this, result
							.getMsg(OrderInfoActivity.this));

					toast.showDalog();
				}
				else {
					toast = new ToastView(OrderInfoActivity.this, result
							.getMsg(OrderInfoActivity.this));
					toast.showDalog();
				}
			} else {
				toast = new ToastView(OrderInfoActivity.this, "预约失败");
				toast.showDalog();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Logged in: fetches the list, which opens the picker, and clears the card field.
			// Logged out: opens login. Either way the patient selection and OKKaid are reset, so a
			// new choice has to be made.
			case R.id.option_jz:
				if ("".equals(userId)) {
					Intent intent = new Intent(this, LoginTwoActivity.class);
					startActivityForResult(intent, 201);
				} else {
					new UserHospitalByUserList().execute();
					option_jz_card.setText("");
					option_jz_card.setHint("添加就诊卡");
				}
				option_jz.setText("");
				option_jz.setHint("选择就诊人");
				usercardInfo = null;
				OKKaid="";
				break;
			case R.id.btn_back:
				finish();
				break;
			// zffs is never reassigned, so the pay type is always sent as "". The people and age
			// texts are copied before the login check, even when submission does not go ahead.
			case R.id.submit:
				String zffs = "";
				if(orderBean!=null){
					orderBean.setPeople("" + people.getText());
					orderBean.setAge("" + age.getText());

				}

					if ("".equals(userId)) {
						Intent yh_l = new Intent(OrderInfoActivity.this, LoginTwoActivity.class);
						startActivityForResult(yh_l, 201);
					} else {
						if (usercardInfo != null && !("".equals(usercardInfo.getName())) && !("null".equals(usercardInfo.getName()))) {
							// The card row is visible only in visit-card mode, and then submit
							// needs a card number in the field. In no-card mode upid is sent as
							// "", in the other modes the selection's upid is sent as a string.
							if ((jz_l.getVisibility() == View.VISIBLE) && "".equals(option_jz_card.getText().toString())) {
								Toast.makeText(OrderInfoActivity.this, "请选择就诊卡", Toast.LENGTH_LONG).show();
							} else {
								if ("无卡挂号".equals(option_fs.getText().toString())) {
									orderBean.setPoPayType(zffs);
									orderBean.setUserId(userId);
									orderBean.setMedicareNO(usercardInfo.getMedicareno());
									orderBean.setUpid("");
									orderBean.setPatientidcardno(usercardInfo.getPatientidcardno());
									orderBean.setPatientIdcardNo(usercardInfo.getPatientidcardno());
								} else {
									orderBean.setPoPayType(zffs);
									orderBean.setUserId(userId);
									orderBean.setMedicareNO(usercardInfo.getMedicareno());
									orderBean.setUpid(""+usercardInfo.getUpid());
									orderBean.setPatientidcardno(usercardInfo.getPatientidcardno());
									orderBean.setPatientIdcardNo(usercardInfo.getPatientidcardno());
								}

								// 上一次提交未结束时只重新显示加载框
								if (!over) {
									if (pDialog != null) {
										pDialog.showDalog();
									}
								} else {
									// The flag is cleared before execute so that a second tap
									// arriving before onPostExecute cannot start a parallel order.
									over = false;
									new SaveProductOrder().execute();
								}
							}
						} else {
							Toast.makeText(OrderInfoActivity.this, "请选择就诊人", Toast.LENGTH_LONG).show();
						}
					}
				break;
			case R.id.v_l:
				opple_l.setVisibility(View.GONE);
				break;
			case R.id.i:

				opple_l.setVisibility(View.GONE);
				break;
			// Opens the mode chooser and drops the current patient and card. The mode itself
			// changes later in the no_ka_regi, m_card_txt or heal_ka_txt cases, so this mapping
			// re-reads the unchanged label.
			case R.id.option_fs:

				opple_l.setVisibility(View.GONE);
				opple_mode.setVisibility(View.VISIBLE);
				option_jz.setText("");
				option_jz.setHint("选择就诊人");
				option_jz_card.setText("");
				option_jz_card.setHint("添加就诊卡");
				usercardInfo = null;
				OKKaid="";
				if("无卡挂号".equals(option_fs.getText().toString())){
					cardRegType="1";
				}else if("就诊卡".equals(option_fs.getText().toString())){
					cardRegType="2";
				}else if("居民健康卡".equals(option_fs.getText().toString())){
					cardRegType="3";
				}
				break;
			case R.id.option_jz_card:
				// Only an empty card field opens a screen. Once a number or a masked id is shown,
				// tapping the field does nothing.
				if("".equals(option_jz_card.getText().toString())){

						// "NoKaid" comes from a resident-mode pick without a type "2" card and
						// sends the user to NewAddJResidentActivity with uciL. Otherwise all of
						// the patient's entries go to NewAddJZKActivity. Both use request code 2.
						if("NoKaid".equals(OKKaid)&&uciL!=null){
							Intent ip_xj = new Intent(OrderInfoActivity.this, NewAddJResidentActivity.class);

							Bundle bd3=new Bundle();
							bd3.putSerializable("uci", uciL);
							ip_xj.putExtras(bd3);
							startActivityForResult(ip_xj,2);
						}else{

							if(usercardInfo!=null){
								String patientIdcardNo=usercardInfo.getPatientidcardno();
								// A null identity number becomes "", so the loop below matches
								// only entries whose number is "", never entries whose number is
								// null.
								if(patientIdcardNo==null){
									patientIdcardNo="";
								}
							List<UserCardsInfo> result1=new ArrayList<UserCardsInfo>();
								for(int i=0;i<arrayAll.size();i++){
									if(patientIdcardNo.equals(arrayAll.get(i).getPatientidcardno())){
										result1.add(arrayAll.get(i));
									}
								}
								ReUserCardsInfo ruc=new ReUserCardsInfo();
								ruc.setResult1(result1);
								// This changes the shared selection object itself before it is
								// serialized into the extra.
								usercardInfo.setIsmedicalcard(""+orderBean.getIsmedicalcard());
								ruc.setUci(usercardInfo);
								Intent ip_xj = new Intent(OrderInfoActivity.this, NewAddJZKActivity.class);
								// Caid records whose card screen was opened, and onActivityResult
								// queries it when Constants.PONO is "cg" outside resident mode.
								Caid=usercardInfo.getPatientidcardno();
								Bundle bd=new Bundle();
								bd.putSerializable("ruc", ruc);
								ip_xj.putExtras(bd);
								ip_xj.putExtra("flag",false);
								ip_xj.putExtra("fg",true);
								ip_xj.putExtra("operateType","2");
								ip_xj.putExtra("hospitaled",orderBean.getHospitalId());
								ip_xj.putExtra("hospitalName",orderBean.getHospital());
								startActivityForResult(ip_xj,2);

							}else{
								Toast.makeText(OrderInfoActivity.this,"请选择就诊人！",Toast.LENGTH_LONG).show();
							}
						}

				}
				break;

			case R.id.perfect:
				// Started without a request code, so returning from UserActivity does not reach
				// onActivityResult.
				Intent intent = new Intent(this, UserActivity.class);
				startActivity(intent);
				break;
			case R.id.view_it:
				opple_mode.setVisibility(View.GONE);
				break;
			case R.id.img_close:
				opple_mode.setVisibility(View.GONE);
				break;
			// Each mode option sets the label and then maps it. The chain always lands on the
			// label just set: no_ka_regi gives "1", m_card_txt gives "2" and heal_ka_txt gives
			// "3".
			case R.id.no_ka_regi:
				opple_mode.setVisibility(View.GONE);
				option_fs.setText("无卡挂号");
				jz_leo.setText("无卡挂号");
				if("无卡挂号".equals(option_fs.getText().toString())){
					cardRegType="1";
				}else if("就诊卡".equals(option_fs.getText().toString())){
					cardRegType="2";
				}else if("居民健康卡".equals(option_fs.getText().toString())){
					cardRegType="3";
				}
				break;
			case R.id.m_card_txt:
				opple_mode.setVisibility(View.GONE);
				option_fs.setText("就诊卡");
				jz_leo.setText("就诊卡");
				if("无卡挂号".equals(option_fs.getText().toString())){
					cardRegType="1";
				}else if("就诊卡".equals(option_fs.getText().toString())){
					cardRegType="2";
				}else if("居民健康卡".equals(option_fs.getText().toString())){
					cardRegType="3";
				}
				break;
			case R.id.heal_ka_txt:
				opple_mode.setVisibility(View.GONE);
				option_fs.setText("居民健康卡");
				jz_leo.setText("居民健康卡");
				if("无卡挂号".equals(option_fs.getText().toString())){
					cardRegType="1";
				}else if("就诊卡".equals(option_fs.getText().toString())){
					cardRegType="2";
				}else if("居民健康卡".equals(option_fs.getText().toString())){
					cardRegType="3";
				}

				break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every request code whenever Constants.PONO is "cg". This class never
		// resets that value, so it can trigger again on later results.
		if("cg".equals(Constants.PONO)){

			if("居民健康卡".equals(option_fs.getText().toString())) {

				jz_leo.setText("居民健康卡");
				option_jz_card.setText(caid);
				new apiUserHospitalInfo().execute(caid);
			}else{
				new apiUserHospitalInfo().execute(Caid);
			}

		}
		// 201 (login) reloads the profile and default patient, 200 (new patient) reopens the
		// picker, and 2 (card added) refreshes the selected patient's card. The hospital id passed
		// to UserHospitalByUserList is ignored by its doInBackground.
		if (requestCode == 201) {
			switch (resultCode) {
				case RESULT_OK:
					onAuthenticationChange();
					break;
				default:
					break;
			}
		} else if (requestCode == 200) {
			switch (resultCode) {
				case RESULT_OK:

					new UserHospitalByUserList()
							.execute(orderBean.getHospitalId());
					break;
				default:
					break;
			}
		}else if(requestCode==2){
			switch (resultCode) {
				case RESULT_OK:
					new UserHospitalByUserListOp()
							.execute();

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Refills the picker lists without the placeholder row and without showing the picker. It
	 * leaves currentTask untouched, and its cancel listener cancels this instance only when this
	 * task was the one that created pDialog.
	 */
	class UserHospitalByUserListLeo extends
			AsyncTask<String, String, UserCardsInfoJson> {

		@Override
		protected UserCardsInfoJson doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderInfoActivity.this);

			return sa.apiUserHospitalByUserList("");
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			if (pDialog == null) {
				pDialog = new LoadingView(OrderInfoActivity.this,
						"正在获取就诊卡列表，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						UserHospitalByUserListLeo.this.cancel(true);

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
			result.clear();
			if (ucij.getJsonBean() != null) {
				if ("00".equals(ucij.getJsonBean()
						.getErrorcode())) {
					result.clear();
					if(ucij.getObjlist()!=null){
						List<UserCardsInfo> result=ucij.getObjlist();
						arrayList.clear();
						arrayAll.clear();
						HashMap<String, Boolean> hm = new HashMap<String, Boolean>();
						List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
						for (int i = 0; i < result.size(); i++) {
							if (hm.get(result.get(i).getPatientidcardno()) == null) {
								result1.add(result.get(i));
								hm.put(result.get(i).getPatientidcardno(), true);
							}
						}
						arrayList.addAll(result1);
						arrayAll.addAll(result);
					}

					// This refers to the field, because the local result declared above is scoped
					// to the inner block. The same shadowing happens in UserHospitalByUserList.
					result.addAll(arrayList);

				} else if ("01"
						.equals(ucij.getJsonBean().getErrorcode())) {
					String str = ucij.getJsonBean().getMsg(
							OrderInfoActivity.this);
					if(!"未查询到相关数据".equals(str)){
						Toast.makeText(OrderInfoActivity.this, str,
								300).show();
					}
				} else {
					Toast.makeText(OrderInfoActivity.this, "获取失败",
							300).show();
				}
			} else {
				Toast.makeText(OrderInfoActivity.this, "获取失败",
						300).show();
			}

		}
	}
	/**
	 * Fetches the list and opens the patient picker. Requests 200 and option_jz trigger it.
	 */
	class UserHospitalByUserList extends
	AsyncTask<String, String, UserCardsInfoJson> {

@Override
protected UserCardsInfoJson doInBackground(String... params) {
	ServiceApi sa = new ServiceApi(OrderInfoActivity.this);

	return sa.apiUserHospitalByUserList("");
}

@Override
protected void onPreExecute() {
	LoadingView.setShow(true);
	currentTask = this;
	if (pDialog == null) {
		pDialog = new LoadingView(OrderInfoActivity.this,
				"正在获取就诊卡列表，请稍等 …", new LoadingView.OnCancelListener() {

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
	result.clear();
	if (ucij.getJsonBean() != null) {
		if ("00".equals(ucij.getJsonBean()
				.getErrorcode())) {
			result.clear();
			if(ucij.getObjlist()!=null){
				List<UserCardsInfo> result=ucij.getObjlist();
				arrayList.clear();
				arrayAll.clear();
				HashMap<String, Boolean> hm = new HashMap<String, Boolean>();
				List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
				for (int i = 0; i < result.size(); i++) {
					if (hm.get(result.get(i).getPatientidcardno()) == null) {
						result1.add(result.get(i));
						hm.put(result.get(i).getPatientidcardno(), true);
					}
				}
				arrayList.addAll(result1);
				arrayAll.addAll(result);
				// In resident health card mode the picker lists every arrayAll entry whose
				// identity number equals caid, duplicates included. Otherwise it lists the
				// deduplicated list.
				if ("居民健康卡".equals(option_fs.getText().toString())) {
					for (int j = 0; j < result.size(); j++) {
						if (caid.equals(result.get(j).getPatientidcardno())) {
							OrderInfoActivity.this.result.add(result.get(j));
						}
					}
				} else {
					OrderInfoActivity.this.result.addAll(arrayList);
				}
			}
		} else if ("01"
				.equals(ucij.getJsonBean().getErrorcode())) {
			String str = ucij.getJsonBean().getMsg(
					OrderInfoActivity.this);
			if(!"未查询到相关数据".equals(str)){
				Toast.makeText(OrderInfoActivity.this, str,
						300).show();
			}
		} else {
			Toast.makeText(OrderInfoActivity.this, "获取失败",
					300).show();
		}
		// The placeholder row is appended even after error codes, as long as a JsonBean came back,
		// so the user can still create a patient.
		UserCardsInfo uc=new UserCardsInfo();
		uc.setPatientname("新建就诊人");
		result.add(uc);
		oppleAdapter.notifyDataSetChanged();

		opple_l.setVisibility(View.VISIBLE);
		option.setText("选择就诊人");
		// Example: 7 patients plus the placeholder make 8 rows, and the list is fixed at 300dp.
		// With 7 rows or fewer it keeps its layout height.
		if(result.size()>7){
			select_opple.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(OrderInfoActivity.this,300)));
		}


	} else {
		Toast.makeText(OrderInfoActivity.this, "获取失败",
				300).show();
	}

}
}

	private UserCardsInfo uciL=new UserCardsInfo();
	/**
	 * Identity number of the patient whose card screen was opened last. It is separate from caid,
	 * which comes from the stored profile.
	 */
	private String Caid;
	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Both ListViews share this listener. A time slot row writes its type number and name into
		// orderBean and closes the dialog.
		if(parent.getAdapter()==timesAdapter){
			orderBean.setTimestypeNo(timeDatas.get(position).getTimestypeNo());
			orderBean.setTimestypeNoName(timeDatas.get(position).getTimestypeNoName());
			time_dialog.dismiss();

		}else if(parent.getAdapter()==oppleAdapter){
			UserCardsInfo op= oppleAdapter.getItem(position);
			// uciL keeps the last picked patient, not the placeholder row. option_jz_card later
			// passes uciL to NewAddJResidentActivity.

			if(op==null||!"新建就诊人".equals(op.getPatientname())){
				uciL=oppleAdapter.getItem(position);
				usercardInfo =op;
				option_jz.setText(usercardInfo.getPatientname());
				people.setText(usercardInfo.getPatientname());
				age.setText(""+IDCardUtil.getAge(usercardInfo.getPatientidcardno()));
				// Only the first arrayAll entry with the picked identity number is searched,
				// because of the break below. Among its cards, a card for this hospital in
				// visit-card mode replaces the selection and fills the card field, and the last
				// such card wins.
				for(int j=0;j<arrayAll.size();j++){
					if(TextUtils.equals(usercardInfo.getPatientidcardno(), arrayAll.get(j).getPatientidcardno())){
						for(int i=0;i<arrayAll.get(j).getUserHospitalCardList().size();i++){
							if(orderBean.getHospitalId().equals(arrayAll.get(j).getUserHospitalCardList().get(i).getHospitalId())&&"就诊卡".equals(option_fs.getText().toString())){
								option_jz_card.setText(arrayAll.get(j).getUserHospitalCardList().get(i).getMedicareno());
								usercardInfo =arrayAll.get(j).getUserHospitalCardList().get(i);
							}else if(i==0&&orderBean.getHospitalId().equals(arrayAll.get(j).getUserHospitalCardList().get(i).getHospitalId())&&"就诊卡".equals(option_fs.getText().toString())){
								option_jz_card.setText(arrayAll.get(j).getUserHospitalCardList().get(i).getMedicareno());
								usercardInfo =arrayAll.get(j).getUserHospitalCardList().get(i);
							}
						}
						break;
					}
				}
		
				opple_l.setVisibility(View.INVISIBLE);

				// In visit-card mode the card row appears and stays empty until a card is found.
				// In the other modes the row's label follows option_fs, and no-card mode shows the
				// masked identity number in place of a card.
				if(orderBean.getIsmedicalcard()==1){
					jz_l.setVisibility(View.VISIBLE);
					jz_leo.setText("就诊卡");
				}else{
					if("无卡挂号".equals(option_fs.getText().toString())) {
						jz_leo.setText("无卡挂号");
						String bank = usercardInfo.getPatientidcardno();
						int length = bank.length();
						String str = bank.substring(0, 6) + "**********" + bank.substring(length - 4);
						option_jz_card.setText(str);
					}else  if("就诊卡".equals(option_fs.getText().toString())) {
						jz_leo.setText("就诊卡");
					}else  if("居民健康卡".equals(option_fs.getText().toString())) {
						jz_leo.setText("居民健康卡");
						// OKKaid is cleared for each picked patient and set to "yes" in this loop
						// when a card of type "2" is found.
						OKKaid="";
						for(int j=0;j<op.getUserHospitalCardList().size();j++){
							if("2".equals(op.getUserHospitalCardList().get(j).getCardType())){
								OKKaid="yes";
							}
						}
						// This mode never enters the card loop above, because that loop needs
						// visit-card mode, so usercardInfo is still the picked row. Its identity
						// number is masked as 6 characters, ten asterisks and 4 characters.
						if("yes".equals(OKKaid)) {
							String bank = usercardInfo.getPatientidcardno();
							int length = bank.length();
							String str = bank.substring(0, 6) + "**********" + bank.substring(length - 4);
							option_jz_card.setText(str);
						}else {
							OKKaid="NoKaid";
						}
					}

				}
			}else{


				// The placeholder row opens SearJZNewActivity with the hospital and its card
				// requirements as string extras. Request code 200 reopens the picker when it
				// returns RESULT_OK.
				Intent i = new Intent(this,SearJZNewActivity.class);
				i.putExtra("hospitaled", orderBean.getHospitalId());
				i.putExtra("hospitalname", orderBean.getHospital());
				i.putExtra("ismedicalcard", ""+orderBean.getIsmedicalcard());
				i.putExtra("validateTypeFlg", ""+orderBean.getValidateTypeFlg());
				i.putExtra("falg", "1");
				startActivityForResult(i,200);
			}
		}

	}
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
	}

	/** 创建不同Button显示 */
	public void showActionSheet() {
		// The theme is set before the sheet is built so that the sheet picks up the iOS-style
		// theme. Its four fixed time labels report to this activity, whose onOtherButtonClick is
		// empty.
		setTheme(R.style.ActionSheetStyleiOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("12:00-13:00", "13:00-14:00",
						"15:00-16:00", "16:00-17:00")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Looks up one patient's cards by the identity number in params[0] and puts this hospital's
	 * card number into option_jz_card.
	 */
	class apiUserHospitalInfo extends
			AsyncTask<String, String, UserCardsInfo> {

		@Override
		protected UserCardsInfo doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderInfoActivity.this);

			UserCardsInfo info = sa.apiUserHospitalInfo(params[0]);
			return info;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(OrderInfoActivity.this,
						"正在获取就诊卡信息，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						currentTask.cancel(true);

					}
				});
			} else {
				pDialog.setMsg("正在获取就诊卡信息，请稍等 …");
			}
			// The loading dialog appears only while the window has focus, but onPostExecute
			// dismisses it either way.
			if (hasWindowFocus()) {
				pDialog.showDalog();
			}
		}

		@Override
		protected void onPostExecute(UserCardsInfo ucij) {


			pDialog.missDalog();
			if(ucij!=null){
				// An empty card list, or a null response, leaves the card field as it was.
				if(ucij.getUserHospitalCardList().size()>0){
					for(int i=0;i<ucij.getUserHospitalCardList().size();i++){
						// Cards are matched by card name against the hospital name. In card mode,
						// a non-matching card before the match clears the field; the loop stops at
						// the match.
						if(hospitalLeo.equals(ucij.getUserHospitalCardList().get(i).getName())){
							option_jz_card.setText(ucij.getUserHospitalCardList().get(i).getMedicareno());
							break;
						}else if("居民健康卡".equals(option_fs.getText().toString())){

						}else if("就诊卡".equals(option_fs.getText().toString())){
							option_jz_card.setText("");
							option_jz_card.setHint("添加就诊卡");
						}
					}

				}
			}
		}

	}

	/**
	 * Sends params[0] to apiSpecialRegLock. Both UI callbacks are empty, so the response does not
	 * change the screen.
	 */
	class apiSpecialRegLock extends
			AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderInfoActivity.this);

			return sa.apiSpecialRegLock(params[0]);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(JsonBean info) {
		}

	}

	/**
	 * Reloads the profile after login or an authentication broadcast. finish() does not return, so
	 * even on that path the tip is rebuilt and the default patient fetch still starts.
	 */
	private void onAuthenticationChange() {
		String patientName = Dao.getInstance("user").getData(this, "patientName");
		cardId = Dao.getInstance("user").getData(this, "cardId");
		userId = Dao.getInstance("user").getData(this, "userId");
		if((TextUtils.isEmpty(patientName) || TextUtils.isEmpty(cardId)) && TextUtils.isEmpty(userId) ) {
			finish();
		}
		cardId = Dao.getInstance("user").getData(this, "cardId");

		StringBuilder tipStr = new StringBuilder("请输入");
		if(TextUtils.isEmpty(patientName)) {
			tipStr.append("姓名");
		}
		if(TextUtils.isEmpty(cardId)) {
			if(TextUtils.isEmpty(patientName)) {
				tipStr.append(",");
			}
			tipStr.append("身份证");
		}

		perfect_tip.setText(tipStr.toString());

		userId = Dao.getInstance("user").getData(this, "userId");
		if("1".equals(Dao.getInstance("user").getData(this,
				"user"))){
			Dao.getInstance("user").del(this, "user");
		}

			new UserHospitalByUserListOpMr().execute();

	}

	/**
	 * Loads the hospital's registration notice and renders the first item's HTML into gh_xz. A
	 * null or empty list leaves the text unchanged.
	 */
	class UpdateAsyn extends AsyncTask<String,String, List<HospitalDynamic>> {
		@Override
		protected List<HospitalDynamic> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(OrderInfoActivity.this);
			return sa.apiHospitalDynamicList(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(OrderInfoActivity.this,
						"正在获取挂号须知，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						currentTask.cancel(true);

					}
				});
			} else {
				pDialog.setMsg("正在获取挂号须知，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<HospitalDynamic> result) {
			try{
				if(result!=null&&result.size()>0){
					if(result.get(0).getDynamiccontent()!=null) {
						gh_xz.setText(Html.fromHtml(result.get(0).getDynamiccontent()));
					}
				}
				pDialog.missDalog();
			}catch (Exception e){
				e.printStackTrace();

			}
		}
	}

	@Override
	protected void onDestroy() {
		if (pDialog != null) {
			pDialog.missDalog();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}



}
