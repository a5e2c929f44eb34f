/*
 * Shows the signed-in user's queue position for a chosen medical card. On start it reads the
 * stored user and default card. Users with no user id are sent to login (request 201), and users
 * with no card id get the real-name dialog. Choosing a card (request 200), picking a spinner entry
 * or tapping the refresh icon all go through onClick on refresh_image, which starts ReFreshWaitNum
 * with the hospital id and card number. Its result refills the shared waitNums list and sets flag;
 * a non-empty result starts a Refresh thread that, three seconds later, writes the selected
 * record's count and estimated minutes.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.adapter.HospitalWaitNumAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.HospitalWaitNum;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.IDCardUtil;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.Dialog_Zhunshiming;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 排队候诊
 */
public class WaitiingActivity extends BaseActivity implements View.OnClickListener{


	private TextView titletext, userName, userAge, doctorName, roomName, roomAdr, time, waiting_num, empty,option_jz;
	private ImageView btn_back ,refreshing_image;
	protected ProgressBar refresh_progressbar;
	private TextView refreshing_text;
	private Spinner waitNumsSpinner;
	private UserCardsInfo jz;
	private LinearLayout outner,inner,more,about_time,empty_ll,content;
	private HashMap<String, Integer> hm = new HashMap<String, Integer>();
	/**
	 * currentWaiting indexes waitNums and starts at 0, so the first record is shown until the
	 * spinner reports a selection and overwrites it.
	 */
	private int currentPosition = -1, currentWaiting = 0, hospitaled = 0,receiptId, i;
	private String registerRecordId, poType, cardId, pageSize, pageNum, keyWord, relcmid = "",hospitalName,bindFlags,userId,patientName,age,city_id;
	/**
	 * Read by the Refresh thread: ReFreshWaitNum sets 1 after a non-empty result and 2 after an
	 * empty one, and onDestroy sets 0; only 1 lets Refresh update the views.
	 */
	private int flag = 1;
	private HospitalWaitNumAdapter waitNumAdapter;
	private List<HospitalWaitNum> waitNums = new ArrayList<HospitalWaitNum>();
	/**
	 * Hospital id sent as the first request argument; it stays "-1" until a card is picked through
	 * request 200.
	 */
	private String hospital = "-1";
	private LoadingView loadDialog,loading;
	/**
	 * Set in each ReFreshWaitNum.onPreExecute. The loading dialog is built only once, but its
	 * cancel listener reads this field, so cancelling always stops the latest request.
	 */
	private ReFreshWaitNum refreshTask;
	private Dialog_Zhunshiming zhunshiming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_waiting);


		// Must run before initView, which uses these view fields.
		findViewById();
		initView();
		initRefresh();
	}

	private void initRefresh() {
		outner = (LinearLayout) findViewById(R.id.outner);
		inner = (LinearLayout) findViewById(R.id.inner);	

	}
	
	// 视图跟布局绑定
	@Override
	protected void findViewById() {
		time = (TextView) findViewById(R.id.time);
		userName = (TextView) findViewById(R.id.userName);
		userAge = (TextView) findViewById(R.id.userAge);
		doctorName = (TextView) findViewById(R.id.doctorName);
		roomName = (TextView) findViewById(R.id.roomName);
		roomAdr = (TextView) findViewById(R.id.roomAdr);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		refreshing_image = (ImageView) findViewById(R.id.refresh_image);
		waiting_num=(TextView) findViewById(R.id.waiting_num);
		refresh_progressbar = (ProgressBar) findViewById(R.id.refresh_progressbar);
		refreshing_text = (TextView) findViewById(R.id.refreshing_text);
		about_time = (LinearLayout) findViewById(R.id.about_time);
		content = (LinearLayout) findViewById(R.id.content);
		empty = (TextView) findViewById(R.id.empty);
		empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
		waitNumsSpinner = (Spinner) findViewById(R.id.waitNumsSpinner);
		more = (LinearLayout) findViewById(R.id.more);
		option_jz=(TextView) findViewById(R.id.option_jz);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the login screen started by hd; a non-OK result closes this screen.
		if (requestCode == 201) {
			switch (resultCode) {
			case RESULT_OK:
				// 重新获取登录数据
				userId = Dao.getInstance("user").getData(this, "userId");
				patientName = Dao.getInstance("user").getData(this, "patientName");
				age = Dao.getInstance("user").getData(this, "age");
				cardId = Dao.getInstance("user").getData(this, "cardId");

				// A missing user id after login closes the screen; a user id without a card id
				// shows the real-name hint instead of the queue content.
				if (TextUtils.isEmpty(userId)||TextUtils.isEmpty(cardId))
				{
					if(TextUtils.isEmpty(userId)){
						finish();
					}else{
					if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(cardId)) {
						((TextView) findViewById(R.id.empty)).setHint("为防止您的隐私泄露，请先进行准实名认证!");
						content.setVisibility(View.GONE);
						empty_ll.setVisibility(View.VISIBLE);

					}
				}
				}else{
					loading.setShow(true);
					if (-1 != receiptId) {
						Hospital hospital = new Hospital();
						hospital.setName(hospitalName);
						hospital.setHospitalId(receiptId);
					}
				}
				break;
			default:
				finish();
				break;
			}
		}else if(requestCode == 200){
			switch (resultCode) {
			case RESULT_OK:
				// The picked card supplies the displayed number, name and age, and its hospital id
				// scopes the next query, which the refresh click starts at once.
				jz = (UserCardsInfo) data.getSerializableExtra("jz");
				option_jz.setText(jz.getMedicareno());
				userName.setText(jz.getPatientname());
				userAge.setText("" + IDCardUtil.getAge(jz.getPatientidcardno()));
				hospital=jz.getHospitalId()+"";
				onClick(this.findViewById(R.id.refresh_image));
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void initView() {
		//---------默认就诊人处理---------
		try {
			// The default card is stored as JSON; a parse failure is only printed, so jz keeps its
			// previous value.
			Gson gs = new Gson();
			String dtb = Dao.getInstance("userCardsInfo").getData(this,
					"dtb");
			jz = gs.fromJson(dtb, new TypeToken<UserCardsInfo>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		option_jz.setOnClickListener(this);
		pageSize = "10";
		bindFlags= Dao.getInstance("user").getData(this, "bindFlag");
		userId=Dao.getInstance("user").getData(this, "userId");
		cardId=Dao.getInstance("user").getData(this, "cardId");
		patientName=Dao.getInstance("user").getData(this, "patientName");
		age=Dao.getInstance("user").getData(this, "age");
		// -1 means no hospital was passed in, which leaves the card picker opened by option_jz
		// unfiltered.
		receiptId = getIntent().getIntExtra("hospitalId", -1);
		hospitalName = getIntent().getStringExtra("hospitalName");
		city_id = getIntent().getStringExtra("city_id");
		zhunshiming=new Dialog_Zhunshiming(this);
		keyWord = "";
		pageNum = "1";
		poType = "3";
		titletext.setText("我的排队候诊");
		btn_back.setOnClickListener(this);
		more.setOnClickListener(this);
		refreshing_image.setOnClickListener(this);
		waitNumAdapter = new HospitalWaitNumAdapter(this, waitNums);
		// Every spinner selection, including the first one reported after the adapter is set,
		// records the index and re-queries through the refresh click.
		waitNumsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3) {
				currentWaiting = position;
				onClick(WaitiingActivity.this.findViewById(R.id.refresh_image));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		waitNumsSpinner.setAdapter(waitNumAdapter);

		// 视图初始化
		if (!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(cardId))

		{
			loading.setShow(true);
			if (-1 != receiptId) {
				Hospital hospital = new Hospital();
				hospital.setName(hospitalName);
				hospital.setHospitalId(receiptId);
			}
		}else{
				// sendEmptyMessage only queues message 1, so the login screen opens after onCreate
				// has finished.
				if (TextUtils.isEmpty(userId)) {
	                 //拦截到登录界面进行登录
					hd.sendEmptyMessage(1);
					
			} else {
				if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(cardId)) {
					empty.setHint("为防止您的隐私泄露，请先进行准实名认证!");
					content.setVisibility(View.GONE);
					empty_ll.setVisibility(View.VISIBLE);
					zhunshiming.showDalog();
				}
			}
		}
				// The query only runs if option_jz already has text; otherwise it waits for a card
				// to be chosen.
				if(!"".equals(option_jz.getText().toString())){
					onClick(this.findViewById(R.id.refresh_image));
				}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(WaitiingActivity.this, LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				
				break;
			}
		}
	};

	/**
	 * Runs on its own thread, started by ReFreshWaitNum after a non-empty result; all view changes
	 * are posted with runOnUiThread.
	 */
	public class Refresh implements Runnable {
		@Override
		public void run() {
			try {
				// Refresh only does anything when flag is 1, which is set after a non-empty
				// result, and a waiting record is selected.
				if (-1 != currentWaiting && 1 == flag) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							refresh_progressbar.setVisibility(View.VISIBLE);
							refreshing_text.setVisibility(View.VISIBLE);
							about_time.setVisibility(View.GONE);
						}
					});
					// Keeps the progress indicator up for three seconds before the numbers appear;
					// flag was checked before this pause, not after it.
					Thread.sleep(3000);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							refresh_progressbar.setVisibility(View.GONE);
							refreshing_text.setVisibility(View.GONE);
							about_time.setVisibility(View.VISIBLE);
							// The index can exceed the list after a smaller result, so
							// out-of-range falls back to the empty view.
							if(currentWaiting < waitNums.size()){
							try {
								waiting_num.setText(waitNums.get(currentWaiting).getWaitNum()+"人");
								// Estimated minutes are five per waiting person, e.g. waitNum "4"
								// shows "4人" and time "20"; a non-numeric waitNum throws and
								// switches to the empty view.
								time.setText(""+Integer.parseInt(waitNums.get(currentWaiting).getWaitNum())*5);
								content.setVisibility(View.VISIBLE);
								empty_ll.setVisibility(View.GONE);
							} catch (Exception e) {
								content.setVisibility(View.GONE);
								empty_ll.setVisibility(View.VISIBLE);
							}
							}else{
								content.setVisibility(View.GONE);
								empty_ll.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Needs at least three parameters: it stores the first in relcmid and sends the first and
	 * third to apiHospitalWaitNum. Unlike ReFreshWaitNum it does not set flag or start Refresh.
	 */
	class WaitNum extends AsyncTask<String, String, List<HospitalWaitNum>> {
		@Override
		protected List<HospitalWaitNum> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(WaitiingActivity.this);
			relcmid = params[0];
			return sa.apiHospitalWaitNum(params[0], params[2]);
		}

		@Override
		protected void onPreExecute() {
			refresh_progressbar.setVisibility(View.VISIBLE);
			refreshing_text.setVisibility(View.VISIBLE);
			about_time.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<HospitalWaitNum> result) {
			refresh_progressbar.setVisibility(View.GONE);
			refreshing_text.setVisibility(View.GONE);
			about_time.setVisibility(View.VISIBLE);
			waitNums.clear();
			if (null != result) {
				waitNums.addAll(result);
			}
			waitNumAdapter.notifyDataSetChanged();
			if (waitNums.size() > 1) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called with (hospital id, card number). Runs the network call off the UI thread and shows a
	 * cancellable loading dialog meanwhile.
	 */
	class ReFreshWaitNum extends AsyncTask<String, String, List<HospitalWaitNum>> {
		@Override
		protected List<HospitalWaitNum> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(WaitiingActivity.this);

			return sa.apiHospitalWaitNum(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			refresh_progressbar.setVisibility(View.VISIBLE);
			refreshing_text.setVisibility(View.VISIBLE);
			about_time.setVisibility(View.GONE);
			// Must be set before the dialog can be cancelled, since the listener calls cancel on
			// this field.
			refreshTask = this;
			if(null==loadDialog){
				loadDialog=new LoadingView(WaitiingActivity.this,
						"正在获取数据，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								refreshTask.cancel(true);
							}
						});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<HospitalWaitNum> result) {
			waitNums.clear();
			// A null or empty result clears the list and shows the empty view; the hint depends on
			// network availability, and the register button appears only when online.
			if (null == result || result.size() <= 0) {
				refresh_progressbar.setVisibility(View.GONE);
				refreshing_text.setVisibility(View.GONE);
				about_time.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				empty_ll.setVisibility(View.VISIBLE);

				final Button guahao_button = (Button) findViewById(R.id.guahao_button);
				final TextView no_net = (TextView) findViewById(R.id.empty);
				if(!NetUtils.hasNetwork(WaitiingActivity.this)){
					no_net.setHint("当前网络不可用，请检查网络设置");
					guahao_button.setVisibility(View.GONE);
				}else{
					no_net.setHint("暂未查到您的候诊信息，快去挂号吧！");
					guahao_button.setVisibility(View.VISIBLE);
					guahao_button.setOnClickListener(WaitiingActivity.this);
				}

				// Stops any Refresh thread that has not yet made its check from overwriting the
				// empty view.
				flag = 2;
				waitNumAdapter.notifyDataSetChanged();
			} else {
				flag = 1;
				waitNums.addAll(result);
				content.setVisibility(View.VISIBLE);
				empty_ll.setVisibility(View.GONE);
				waitNumAdapter.notifyDataSetChanged();
				// The numbers are written by Refresh about three seconds later, not here.
				new Thread(new Refresh()).start();
			}
			// The "more" control opens the spinner, so it is offered only when there is more than
			// one record to choose from.
			if (waitNums.size() > 1) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
			// A cancelled task runs onCancelled instead of onPostExecute, so this dismissal is
			// skipped in that case.
			loadDialog.missDalog();
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.option_jz:
			
			Intent intent = new Intent(this, JZXActivity.class);
			// 医保就诊卡：同一就诊人的几张卡到 JZTwo 里选；入口定下了医院时只看该院的卡
			intent.putExtra("ismedicalcard", "1");
			// Hospital extras are sent only when this screen was opened for a specific hospital.
			if (-1 != receiptId) {
				intent.putExtra("hospitalId", receiptId + "");
				intent.putExtra("hospitalname", hospitalName);
				intent.putExtra("validateTypeFlg", "0");
			}
			startActivityForResult(intent, 200);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.more:
			waitNumsSpinner.performClick();
			break;
			
		case R.id.refresh_image:
			// Card number and hospital id are sent as strings; with no card shown, nothing is
			// queried.
			if (!"".equals(option_jz.getText().toString()))
			{
				new ReFreshWaitNum().execute("" + hospital, option_jz.getText().toString());
			}
			break;
			
		case R.id.guahao_button:
			Intent intent2=new Intent(this, SelectHospitalActivity.class);
			startActivity(intent2);
			// Finishing here means Back from the hospital list does not return to this screen.
			finish();
			break;
		
		default:
			break;
		}
	}
/**
 * 判断字符串中有无数字
 * @param content
 * @return true:有数字,反之
 */
public boolean containsNum(String content)   
{   
    boolean containTag = false;  
    // matches needs the whole string to fit, so the leading and trailing .* let a digit sit
    // anywhere on the line, e.g. "A12" gives true and "abc" gives false; a null content throws
    // from matcher.
    Pattern p = Pattern.compile(".*\\d+.*");  
    Matcher m = p.matcher(content);  
    containTag = m.matches();  
    return containTag;  
}
	@Override
	protected void onDestroy() {
		// Setting 0 makes any Refresh thread that has not yet reached its check skip the update.
		flag = 0;
		super.onDestroy();
	}
}
