/*
 * Runs the account screen: it reads stored user fields from the Dao "user" store, shows login and
 * verification state, and opens another activity for each tapped entry. Every click goes through
 * onClick, which first checks login state and, if logged out, sends message 1 to hd to open login
 * with request code 201. A successful login result and the "action_authentication" broadcast both
 * refresh the name and verification label through onAuthenticationChange. onResume reloads the
 * stored fields each time the screen returns, loads the avatar and starts the unread-count task,
 * whose result is rebroadcast. The two card-list tasks share pDialog and cardTask, so the loading
 * view's cancel stops whichever task started last.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ReUserCardsInfo;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.bean.UserCardsInfoJson;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.AsyncImageTask;
import com.renroto.yonhu.net.AutomaticLogonTask;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XCRoundImageView;
import com.renroto.yonhu.yonhu.MyServiceListviewActivity;
import com.renroto.yonhu.yonhu.SearJZActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HandlerLeak is suppressed because both handlers are anonymous inner classes that hold a
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class MineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Codes for the share-result handler below; the share callback's onError posts MSG_AUTH_ERROR
	 * with the Throwable attached.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private RelativeLayout my_medical_jz, my_medical_record1,mycollect, my_medical_zx,
			my_medical_jf,btn_set;
	private RelativeLayout my_doctor;

	private TextView user_name,one_feel,verifstatus;

	private ImageView I_name,S_name;
	private LinearLayout L_name;
	private XCRoundImageView user_image;
	private LinearLayout user_a;


	private LoadingView pDialog;
	/**
	 * Holds the card-list task that started last. The loading view's cancel listener is created
	 * only once and reads this field when it fires, so cancel reaches the task that is running now
	 * rather than the one that created the view.
	 */
	private AsyncTask<String, String, UserCardsInfoJson> cardTask;

	/**
	 * ttOne stays true until a card list with at least one entry has come back. After that, the
	 * my_medical_jz entry opens JZActivity directly and does not fetch again.
	 */
	private boolean tt = false, ttOne = true;

	private String verifstatuss,TNO,bindFlags,visitCardNums,cardId;

	/**
	 * Card whose patient ID number matches cardId, chosen in HospitalByUserList. It is kept across
	 * runs and not reset between them.
	 */
	private UserCardsInfo mUserCardsInfo;

	/**
	 * Folder for cached avatar images; initView creates it and asyncloadImage hands it to
	 * AsyncImageTask.
	 */
	private File cache;
	/**
	 * Message 1 opens the login screen with request code 201, so onActivityResult can refresh the
	 * labels afterwards. Message 2 opens the user page, which is where clicks go when the
	 * verification status is not "1".
	 */
	private Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(MineActivity.this,
						LoginTwoActivity.class);

				MineActivity.this.startActivityForResult(intent, 201);
				
				break;
			case 2:
				intent = new Intent(MineActivity.this,
						UserActivity.class);

				MineActivity.this.startActivity(intent);

				break;

			default:
				break;
			}
		}
	};
	/**
	 * Turns share-authorization outcomes into toasts. The error case casts msg.obj to Throwable,
	 * so any sender of MSG_AUTH_ERROR must attach one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_AUTH_CANCEL: {
				Toast.makeText(MineActivity.this, "授权已经被取消", Toast.LENGTH_LONG).show();
				break;
			}
			case MSG_AUTH_ERROR: {
				Throwable obj = (Throwable) msg.obj;
				Toast.makeText(MineActivity.this,
						"授权失败" + obj.getMessage(), Toast.LENGTH_LONG).show();
				break;
			}
			case MSG_AUTH_COMPLETE: {

				Toast.makeText(MineActivity.this, "授权成功正在跳转", Toast.LENGTH_LONG).show();
				break;
			}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Registered from findViewById and unregistered in onDestroy. It refreshes the name and
	 * verification label when another screen sends action_authentication.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_authentication".equals(intent.getAction())) {
				onAuthenticationChange();
			} 
		}
	};

	private RelativeLayout btn_me_jqm_leo,my_wz_leo,
			me_dd_leo, my_bs, my_addrr, net_shop;
			
	/**
	 * Both start empty, so a click before the first onResume is treated as logged out. Each
	 * onResume reloads them from the store.
	 */
	private String userId = "",login_state = "";

	private void registMreceiver() {
		IntentFilter filter = new IntentFilter("action_authentication");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		// findViewById must run before initView, because initView sets listeners on the views
		// found here. findViewById also registers the broadcast receiver.
		findViewById();

		initView();
	}

	@Override
	protected void findViewById() {
		my_doctor = (RelativeLayout) findViewById(R.id.my_doctor);
		mycollect = (RelativeLayout) findViewById(R.id.btn_collect);

		my_medical_jz = (RelativeLayout) findViewById(R.id.my_medical_jz);
		my_medical_record1 = (RelativeLayout) findViewById(R.id.my_medical_record1);
		my_medical_zx = (RelativeLayout) findViewById(R.id.my_medical_zx);
		user_image = (XCRoundImageView) findViewById(R.id.user_image);
		user_name = (TextView) findViewById(R.id.user_name);
		one_feel = (TextView) findViewById(R.id.one_feel);
		btn_set = (RelativeLayout) findViewById(R.id.btn_set);
		verifstatus = (TextView) findViewById(R.id.verifstatus);
		user_a = (LinearLayout) findViewById(R.id.user_a);
		my_medical_jf = (RelativeLayout) findViewById(R.id.my_medical_jf);
		L_name = (LinearLayout) findViewById(R.id.L_name);
		I_name = (ImageView) findViewById(R.id.I_name);
		S_name = (ImageView) findViewById(R.id.S_name);
		my_bs = (RelativeLayout) findViewById(R.id.my_bs);
		my_addrr = (RelativeLayout) findViewById(R.id.my_addrr);
		me_dd_leo = (RelativeLayout) findViewById(R.id.me_dd_leo);
		my_wz_leo = (RelativeLayout) findViewById(R.id.my_wz_leo);
		btn_me_jqm_leo = (RelativeLayout) findViewById(R.id.btn_me_jqm_leo);

		findViewById(R.id.my_card_manager_ly).setOnClickListener(this);
		findViewById(R.id.option_msg).setOnClickListener(this);
		findViewById(R.id.btn_pj).setOnClickListener(this);
		findViewById(R.id.PatientRecord).setOnClickListener(this);
		findViewById(R.id.subComplaint).setOnClickListener(this);
		I_name.setOnClickListener(this);
		registMreceiver();
	}

	/**
	 * Request 201 is the login screen; only RESULT_OK (-1) refreshes the labels. Request 1 comes
	 * from settings or SearJZNewActivity and, for any result code, resets the avatar to the
	 * default drawable. onResume runs after this and starts reloading the stored photo.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201) {
			switch (resultCode) {
			case -1:
				onAuthenticationChange();
				break;

			}
		} else if (requestCode == 1) {
			user_image.setImageResource(R.drawable.tx);
		}

	}

	/**
	 * Each status sets exactly one label and icon pair and then returns early. For example, "3"
	 * shows the quasi-verified label with icon y7. Any other value, including an empty one, falls
	 * through to the unverified label.
	 */
	private void onAuthenticationChange() {
		user_name.setText(Dao.getInstance("user").getData(this, "patientName"));
		verifstatuss = Dao.getInstance("user").getData(this, "verifstatus");
		
		bindFlags = Dao.getInstance("user").getData(this, "bindFlag");
		visitCardNums = Dao.getInstance("user").getData(this, "visitCardNum");
		
		// Putting the literal first means a null stored value simply falls through to the
		// unverified case.
		if ("1".equals(verifstatuss)) {
			verifstatus.setText("已实名认证");
			S_name.setImageResource(R.drawable.y15);;
			return;

		}
		if ("3".equals(verifstatuss)) {
			verifstatus.setText("已准实名认证");
			S_name.setImageResource(R.drawable.y7);;
			return;
		}
		if ("4".equals(verifstatuss)) {
			verifstatus.setText("实名认证失败");
			S_name.setImageResource(R.drawable.y7);;
			return;
		}
		verifstatus.setText("未实名认证	>");
		S_name.setImageResource(R.drawable.y7);;
	}

	@Override
	protected void initView() {
		btn_me_jqm_leo.setOnClickListener(this);
		my_wz_leo.setOnClickListener(this);
		me_dd_leo.setOnClickListener(this);
		my_addrr.setOnClickListener(this);
		my_bs.setOnClickListener(this);
		my_doctor.setOnClickListener(this);
		one_feel.setOnClickListener(this);
		mycollect.setOnClickListener(this);
		user_image.setOnClickListener(this);
		my_medical_jz.setOnClickListener(this);
		my_medical_zx.setOnClickListener(this);
		my_medical_record1.setOnClickListener(this);
		user_a.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		user_name.setOnClickListener(this);
		my_medical_jf.setOnClickListener(this);
		verifstatus.setOnClickListener(this);
		cache = null;
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		automaticLogin();
	}

	/**
	 * Uses the stored login name and password plus the stored channel id. If the reply's error
	 * code is "00", it calls onResume directly so the screen shows the freshly stored fields.
	 * Otherwise it shows a toast and opens login with request code 201.
	 */
	private void automaticLogin() {
		String userName = Dao.getInstance("user").getData(this, "loginName");
		String pwd = Dao.getInstance("user").getData(this, "enable_password");
		String channelId = Dao.getInstance("channelId").getData(this,
				"channelId");
		// Without both credentials, nothing is attempted and the screen keeps the logged-out view
		// that onResume set.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			return;
		}
		new AutomaticLogonTask(MineActivity.this,
				new AutomaticLogonTask.OnResultLisenter() {

					@Override
					public void onResult(User result) {
						// A null result or any error code other than "00" counts as failure.
						if (result != null
								&& "00".equals(result
										.getJsonBean().getErrorcode())) {
							onResume();
						} else {
							Toast.makeText(getApplicationContext(),
									"自动登录失败,请重新登录", Toast.LENGTH_LONG)
									.show();
							Intent intent = new Intent(
									MineActivity.this,
									LoginTwoActivity.class);

							MineActivity.this.startActivityForResult(intent,
									201);
						}
					}
				}).execute(userName, pwd, channelId);
	}

	/**
	 * Each call starts a new AsyncImageTask bound to the cache folder; defImage is passed through
	 * unchanged.
	 */
	private void asyncloadImage(ImageView iv_header, boolean defImage,
			String url) {
		AsyncImageTask task = new AsyncImageTask(iv_header, defImage, cache);
		task.execute(url);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		verifstatuss = Dao.getInstance("user").getData(this, "verifstatus");
		bindFlags = Dao.getInstance("user").getData(this, "bindFlag");
		visitCardNums = Dao.getInstance("user").getData(this, "visitCardNum");
		cardId = Dao.getInstance("user").getData(this, "cardId");
		userId = Dao.getInstance("user").getData(this, "userId");
		login_state = Dao.getInstance("user").getData(this, "login_state");
		if (!"".equals(userId) && "true".equals(login_state)) {
			user_name.setBackground(null);
			user_name.setText(Dao.getInstance("user").getData(this, "patientName"));

			if (verifstatuss.equals("1")) {
				verifstatus.setText("已实名认证");
				S_name.setImageResource(R.drawable.y15);;
			}
			else if (verifstatuss.equals("3")) {
				verifstatus.setText("已准实名认证");
				S_name.setImageResource(R.drawable.y7);;
			}
			else if (verifstatuss.equals("4")) {
				verifstatus.setText("实名认证失败");
				// Statuses "4" and unknown values hide S_name. Statuses "1" and "3" leave its
				// visibility as it was.
				S_name.setVisibility(View.GONE);
				S_name.setImageResource(R.drawable.y7);
				
			} else {
				verifstatus.setText("未实名认证	>");
				S_name.setVisibility(View.GONE);
				S_name.setImageResource(R.drawable.y7);;
			}

			// When logged in, L_name is shown and I_name is hidden; the logged-out branch does the
			// reverse.
			L_name.setVisibility(View.VISIBLE);
			I_name.setVisibility(View.GONE);
		} else {
			user_name.setBackgroundResource(R.color.white);
			user_name.setText("登录/注册");
			L_name.setVisibility(View.GONE);
			S_name.setImageResource(R.drawable.y7);
			I_name.setVisibility(View.VISIBLE);
		}

		// The stored photo path is appended to the site base. The load runs even when logged out,
		// with defImage set to true.
		asyncloadImage(user_image, true, "http://www.health-portal.example/"
				+ Dao.getInstance("user").getData(this, "photo"));
		// The unread count is requested whenever a user id exists, whatever the value of
		// login_state.
		if(!"".equals(userId)){
			new UnreadInterrogationMessages().execute();
		}
		super.onResume();
	}

	@Override
    public void onClick(View arg0) {
		if(TextUtils.isEmpty(userId) || !"true".equals(login_state)){
			hd.sendEmptyMessage(1);
			return;
		}
        switch (arg0.getId()) {
		case R.id.news:
			Intent intent = new Intent(this, NewsActivity.class);
			startActivity(intent);
			break;
		case R.id.my_medical_record1:
			intent = new Intent(this, ReservationActivity.class);
			startActivity(intent);
			break;
            case R.id.user_a:
                intent = new Intent(this, UserActivity.class);
                startActivity(intent);
                break;
            case R.id.user_image:
                intent = new Intent(this, UserActivity.class);
                startActivity(intent);
                break;
            case R.id.verifstatus:
                intent = new Intent(this, UserActivity.class);
                startActivity(intent);
                break;
            case R.id.I_name:
			if(TextUtils.isEmpty(userId) || !"true".equals(login_state)){
				hd.sendEmptyMessage(1);
				return;
			}
            break;
            case R.id.one_feel:
            	// Opens the personal health archive in WebViewActivity with cardId appended as the
            	// idCard query value. Nothing happens when cardId is null.
            	if(cardId!=null){
            		intent = new Intent(this, WebViewActivity.class);
        			intent.putExtra("url", "http://health-portal.example/archives/archiveinfo?idCard=".concat(cardId));
        			intent.putExtra("advertiseName", "个人健康档案");
        			startActivity(intent);
            	}
                break;
            case R.id.me_dd_leo:
                intent = new Intent(this, MeDdLeoActivity.class);
                startActivity(intent);
                break;
            case R.id.my_wz_leo:
                intent = new Intent(this, HomeZxActivity.class);
                startActivity(intent);
                break;
            case R.id.my_bs:
                intent = new Intent(this, MyServiceListviewActivity.class);
                startActivity(intent);
                break;
            case R.id.my_medical_jf:
                intent = new Intent(this, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.my_medical_zx:
                intent = new Intent(this, HomeZxActivity.class);
                startActivity(intent);
                break;
            case R.id.my_medical_jz:
               // Needs verification status "1"; otherwise the user page opens through hd message
               // 2. The first time, it fetches the card list; after a non-empty list has cleared
               // ttOne, it opens JZActivity directly.
               if(!"1".equals(verifstatuss)){
                	hd.sendEmptyMessage(2);
                	return;
                }
                if(ttOne){
                	new UserHospitalByUserList().execute("");
                }else{
                	intent = new Intent(this, JZActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_card_manager_ly:
            	// Same verification gate as above, but the card list is fetched again on every
            	// tap.
            	if(!"1".equals(verifstatuss)){
                	hd.sendEmptyMessage(2);
                	return;
                }
                new HospitalByUserList().execute();
                break;
            case R.id.my_addrr:
                intent = new Intent(this, MyAddrrActivity.class);
                startActivity(intent);
                break;
            case R.id.my_doctor:
                intent = new Intent(this, FamilyDoctorActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_collect:
                intent = new Intent(this, CollectActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_me_jqm_leo:
                showShare();
                break;
            case R.id.option_msg:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.btn_pj:
                startActivity(new Intent(this, HomeHuPjActivity.class));
                break;
            case R.id.PatientRecord:
                startActivity(new Intent(this, MedicalRecordActivity.class));
                break;
            case R.id.subComplaint:
                startActivity(new Intent(this, WdzzmsActivity.class));
                break;
            case R.id.btn_set:
                intent = new Intent(this, SetUpActivity.class);
                // Request code 1 makes onActivityResult reset the avatar when settings closes.
                startActivityForResult(intent,1);
                break;
        }

    }

    /**
     * Builds a ShareSDK OnekeyShare with the app's title, text, logo and download link. For Sina
     * Weibo, the url and image are cleared and the link is moved into the text instead. On
     * completion, the platform's stored user fields are logged. On error, MSG_AUTH_ERROR is posted
     * to handler so the toast shows on the main thread. Cancel does nothing.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("示例医疗门户");
        oks.setTitleUrl("http://weixin.health-portal.example/weixin/personalCenter/appload");
        oks.setText("汇集全省优质医疗资源，面向公众的医疗健康服务云平台. ");
        oks.setImageUrl("http://www.health-portal.example//static/app/images/app_logo.jpg");
        oks.setUrl("http://weixin.health-portal.example/weixin/personalCenter/appload");
        oks.setComment("评论文本");
        oks.setSite("示例医疗门户");
        oks.setSiteUrl("http://weixin.health-portal.example/weixin/personalCenter/appload");
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
            	if("SinaWeibo".equals(platform.getName())) {
                    shareParams.setUrl("");
                    shareParams.setImageUrl("");
                    shareParams.setText("" +
                            "汇集全省优质医疗资源，面向公众的医疗健康服务云平台. http://weixin.health-portal.example/weixin/personalCenter/appload");
                }
            }
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("TAG",platform.getDb().getUserGender());
                Log.d("TAG",platform.getDb().getUserName());
                Log.d("TAG",platform.getDb().getUserId());
                Log.d("TAG",platform.getDb().getUserIcon());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // The Throwable is carried in obj, which is the field handler casts when it reads
                // the message.
                Message msg = Message.obtain();
                msg.what = MSG_AUTH_ERROR;
                msg.obj = throwable;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.show(this);
    }

    @Override
	protected void onDestroy() {
		// unregisterReceiver pairs with registMreceiver, which findViewById calls once per
		// creation.
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	
	/**
	 * Fetches the user's card list in the background and picks the card whose patient ID number
	 * equals the stored cardId. It then opens SearJZActivity with that card as the master patient.
	 */
	class HospitalByUserList extends
			AsyncTask<String, String, UserCardsInfoJson> {
		@Override
		protected UserCardsInfoJson doInBackground(String... params) {
			return new ServiceApi(MineActivity.this).apiUserHospitalByUserList(null);
		}

		@Override
		protected void onPreExecute() {
			pDialog.setShow(true);
			// cardTask is set before the view is created, so the cancel listener built below
			// cancels this task.
			cardTask = this;
			// The LoadingView is built only once and then reused by both card-list tasks.
			if (pDialog == null) {
				pDialog = new LoadingView(MineActivity.this, "正在获取就诊卡列表，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								cardTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(UserCardsInfoJson ucij) {
			boolean t = MineActivity.this.hasWindowFocus();
			if(t){
				
			}else{
			
			}
			// The loading view is dismissed before the result is checked, so it closes on every
			// outcome.
			pDialog.missDalog();
			if (ucij != null && ucij.getJsonBean() != null) {
				if ("00".equals(ucij.getJsonBean().getErrorcode())) {
				List<UserCardsInfo> result = ucij.getObjlist();	
					// A "00" reply with a null list shows nothing at all, not even a toast.
					if (result != null ) {
						List<UserCardsInfo> result1 = new ArrayList<UserCardsInfo>();
						for (int i = 0; i < result.size(); i++) {
							// If several cards match, the last one in the list wins.
							if(cardId.equals(result.get(i).getPatientidcardno())){
								mUserCardsInfo = result.get(i);
							}
						
						}
						if (mUserCardsInfo != null) {
							// These static flags in Constants are set just before SearJZActivity
							// starts.
							Constants.Leotwo = "jmjkk";
                            Constants.Leoone = "yes";
                            result1.add(mUserCardsInfo);
							// The single-card list and the card itself are wrapped in
							// ReUserCardsInfo and sent as the serializable "ruc" extra. The intent
							// also carries operateType "2", isMaster "Yes" and flag false.
							ReUserCardsInfo ruc = new ReUserCardsInfo();
							ruc.setResult1(result1);
							ruc.setUci(mUserCardsInfo);
							Intent intent = new Intent(MineActivity.this,
									SearJZActivity.class);
							intent.putExtra("operateType", "2");
							Bundle bd = new Bundle();
							intent.putExtra("isMaster", "Yes");
							bd.putSerializable("ruc", ruc);
							intent.putExtras(bd);
							intent.putExtra("flag", false);
							startActivity(intent);
						} else {
							// The same toast covers three cases: no matching card, a non-"00"
							// reply, and a null response.
							Toast.makeText(MineActivity.this, "获取主就诊人失败", 300).show();
						}

					}
				} else {
					Toast.makeText(MineActivity.this, "获取主就诊人失败", 300).show();
				}
			} else {
				Toast.makeText(MineActivity.this, "获取主就诊人失败", 300).show();
			}

		}

	}
    /**
     * Makes the same list call as HospitalByUserList but only decides where to go next; it never
     * picks a card.
     */
    class UserHospitalByUserList extends AsyncTask<String, String, UserCardsInfoJson> {
        @Override
        protected UserCardsInfoJson doInBackground(String... params) {
            return new ServiceApi(MineActivity.this).apiUserHospitalByUserList(null);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setShow(true);
            cardTask = this;
            if (pDialog == null) {
                pDialog = new LoadingView(MineActivity.this, "正在获取就诊卡列表，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        cardTask.cancel(true);
                    }
                });
            }
            pDialog.showDalog();
        }

		@Override
        protected void onPostExecute(UserCardsInfoJson ucij) {
			pDialog.missDalog();
			if (ucij!=null&&ucij.getJsonBean() != null) {
				// A "00" reply with at least one card clears ttOne and opens JZActivity. A "00"
				// reply with an empty list falls through to the failure toast.
				if ("00".equals(ucij.getJsonBean().getErrorcode())&&ucij.getObjlist().size()>0) {
					ttOne = false;
					Intent intent = new Intent(MineActivity.this,JZActivity.class);
	                startActivity(intent);
                } else if("01".equals(ucij.getJsonBean().getErrorcode())){
                	Intent intent = new Intent(MineActivity.this,
                			SearJZNewActivity.class);
                	intent.putExtra("Jz", "1");
                	startActivityForResult(intent, 1);
                	TNO = "01";
                }else{
                	
                	Toast.makeText(MineActivity.this, "获取失败", 300).show();
                }
            } else {
            	
            	Toast.makeText(MineActivity.this, "获取失败", 300).show();
            }
        }
    }
    
/**
 * Fetches the unread consultation count. On "00", it sends an ordinary broadcast with action
 * "com.renroto.yonhu", limited to this package, carrying the count as the string extra "num" and
 * cmd 1.
 */
class UnreadInterrogationMessages extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			return new ServiceApi(MineActivity.this).apiUnreadInterrogationMessages();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null && "00".equals(result.getErrorcode())) {
				Intent stickyIntent = new Intent("com.renroto.yonhu");
				stickyIntent.setPackage(getPackageName());
				// The "" + concatenation turns msg into a String; a null msg becomes the text
				// "null".
				stickyIntent.putExtra("num", "" + result.getMsg());
				stickyIntent.putExtra("cmd", 1);
				sendBroadcast(stickyIntent);
			}
		}

	}

}
