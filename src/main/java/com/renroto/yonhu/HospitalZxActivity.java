/*
 * Shows the user's default online-service hospital and routes taps on its service tiles to other
 * screens. On start, GetCityAsyn sends the stored city id, an empty hospital id and the last saved
 * longitude and latitude to the API; its result becomes the shared field hp and is written into
 * the header views and the phone dialog. Most tiles check the loading flag and hp before acting,
 * so a tap during or after a failed fetch only shows a toast. Picking another hospital (request
 * code 10) runs the fetch again with that hospital's id. The consultation tile needs a stored
 * userId; without one the handler opens login (request code 201), whose result reloads userId.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.PopMenu;
import com.renroto.yonhu.yonhu.RoutePlanDemo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HospitalZxActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout hp_profile, hp_reservation, hp_wait, hp_pay, hp_report;
	private ImageView my_backButton, iv_phone, top_phone, hospitalPhoto;
	private Button img_menu;
	private TextView titletext, name, level, address, lookMap, phone,
			switch_h;
	/**
	 * Only message 1 does anything: it opens the login screen with request code 201, and
	 * onActivityResult re-reads userId from that code's result.
	 */
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// not logged in: open the login screen
				Intent intent = new Intent(HospitalZxActivity.this,
						LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Shared loader used by asyncloadImage together with the options built in initView.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private String attentionType;
	private String attentionCancelType;
	private String userId;
	private LinearLayout b_phone, ywjd;
	private View top_phoneView;
	private Dialog dialog_top_phone;
	private PopMenu popMenu;
	private RelativeLayout hospitalPhoto_RelativeLayout;
	private LoadingView pDialog;
	private GetCityAsyn cityTask;

	@Override
	public void onResume() {
		// The user id is read again on every resume, so a login finished on another screen is seen
		// before the next tap.
		userId = Dao.getInstance("user").getData(this, "userId");
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is the hospital picker opened from switch_h. An OK result carries the chosen
		// Hospital and starts a fresh fetch by its id. Any other result closes this screen.
		if (requestCode == 10) {
			switch (resultCode) {
			case android.app.Activity.RESULT_OK:
				hp = (Hospital) data.getSerializableExtra("hp");
				setHospitel(hp);
				// Same arguments as the first fetch in initView, but the second slot holds the
				// chosen hospital's id instead of an empty string.
				new GetCityAsyn()
						.execute(new String[] {
								Dao.getInstance("showCity").getData(this,
										"city_id"),
								"" + hp.getHospitalId(),
								Dao.getInstance("lastLocation").getData(this,
										"longitude"),
								Dao.getInstance("lastLocation").getData(this,
										"latitude") });
				break;
			default:
				finish();
				break;
			}
		} else if (requestCode == 201) {
			switch (resultCode) {
			case android.app.Activity.RESULT_OK:
				userId = Dao.getInstance("user").getData(this, "userId");
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_shouye_zx_activity);
		// Views must be bound before initView, because initView sets text and listeners on them.
		this.findViewById();
		this.initView();
		getControl();
	}

	private void getControl() {
	}

	@Override
	protected void findViewById() {
		my_backButton = (ImageView) findViewById(R.id.back_button);
		img_menu = (Button) findViewById(R.id.img_menu);
		hp_profile = (LinearLayout) findViewById(R.id.profile);
		titletext = (TextView) findViewById(R.id.titletext);
		hp_reservation = (LinearLayout) this.findViewById(R.id.reservation);
		hp_wait = (LinearLayout) findViewById(R.id.wait);// 叫号
		hp_pay = (LinearLayout) findViewById(R.id.mypay);
		hp_report = (LinearLayout) findViewById(R.id.report);
		name = (TextView) findViewById(R.id.name);
		level = (TextView) findViewById(R.id.level);
		hospitalPhoto = (ImageView) this.findViewById(R.id.hospitalPhoto);
		lookMap = (TextView) findViewById(R.id.lookMap);
		hospitalPhoto_RelativeLayout = (RelativeLayout) findViewById(R.id.hospitalPhoto_RelativeLayout);
		lookMap.setOnClickListener(this);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		// /////////////////////////top_phoneview/////////////////////////

		top_phoneView = View.inflate(HospitalZxActivity.this,
				R.layout.top_phoneview_dialog, null);
		// These three views live in the inflated dialog layout, so they are looked up on
		// top_phoneView rather than on the activity.
		b_phone = (LinearLayout) top_phoneView.findViewById(R.id.b_phone);
		ywjd = (LinearLayout) top_phoneView.findViewById(R.id.ywjd);
		phone = (TextView) top_phoneView.findViewById(R.id.phone);
		// switch_h is looked up on the activity, not on the dialog view.
		switch_h = (TextView) findViewById(R.id.switch_h);
		switch_h.setOnClickListener(this);
		b_phone.setOnClickListener(this);
		ywjd.setOnClickListener(this);
		dialog_top_phone = new Dialog(HospitalZxActivity.this,
				R.style.mydialog);
		dialog_top_phone.setContentView(top_phoneView);
		// A tap outside the phone dialog dismisses it.
		dialog_top_phone.setCanceledOnTouchOutside(true);
		address = (TextView) findViewById(R.id.address);

	}

	@Override
	protected void initView() {
		// attentionType is set here, but no other shown code reads it.
		userId = Dao.getInstance("user").getData(this, "userId");
		attentionType = "2";
		titletext.setText("我的在线服务");
		// The header fields start blank until GetCityAsyn fills them through setHospitel.
		name.setText("");
		level.setText("");
		address.setText("");
		my_backButton.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		hp_profile.setOnClickListener(this); // 医院简介
		hp_reservation.setOnClickListener(this); // 预约挂号
		hp_wait.setOnClickListener(this); // 叫号
		hp_pay.setOnClickListener(this);
		hp_report.setOnClickListener(this); // 检查报告
		setSH(hospitalPhoto_RelativeLayout);
		// Memory and disk caching plus RGB_565 keep decoded bitmaps small. The h2 drawable appears
		// while an image loads, when its address is empty, and when loading fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.h2)
				.showImageOnFail(R.drawable.h2).showStubImage(R.drawable.h2)
				.build();
		// The empty second argument sends no hospital id, so the server's choice from city and
		// location is used.
		new GetCityAsyn()
				.execute(new String[] {
						Dao.getInstance("showCity").getData(this, "city_id"),
						"",
						Dao.getInstance("lastLocation").getData(this,
								"longitude"),
						Dao.getInstance("lastLocation").getData(this,
								"latitude") });
	}

	private Hospital hp;

	/**
	 * Also called from onPostExecute and after a picker result. It assumes the header views and
	 * the phone dialog view are already bound.
	 */
	public void setHospitel(Hospital hospital) {
		hp = hospital;
		name.setText(hp.getName());
		address.setText(hp.getAddress());
		if (hp.getPhone() != null) {
			// Only the first number of a comma-separated list is shown; "111,222" yields s[0] =
			// "111".
			String[] s = hp.getPhone().split(",");
			if (s.length > 0) {
				phone.setText("拨打免费人工电话 " + s[0]);
			} else {
				phone.setText("拨打免费人工电话 :....");
			}
		} else {
			phone.setText("拨打免费人工电话 :....");
		}

		// Level must be set after hp is assigned, because setLevel reads hp.
		setLevel();
	}

	private void asyncloadImage(ImageView imageView, String imagePath) {
		ImageLoader.getInstance().displayImage(imagePath, imageView, options);
	}

	public void setSH(RelativeLayout ll_x) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The header keeps a fixed 8:5 aspect ratio. On a 1080-pixel-wide screen, 1080 * 5 / 8 =
		// 675 pixels high; the multiply comes first so integer division does not lose precision.
		int height = (width * 5 / 8);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT, height);
		ll_x.setLayoutParams(params);
	}

	/**
	 * Builds the text "levelName/typeName". With no level bean and a type present the text becomes
	 * "/typeName"; with neither it stays empty.
	 */
	private void setLevel() {
		if (hp.getHospitalLevelBean() != null) {
			level.setText(hp.getHospitalLevelBean().getHospitalLevelName());
		} else {
			level.setText("");
		}
		if (hp.getHospitalTypeBean() != null) {
			level.setText(level.getText().toString() + "/"
					+ hp.getHospitalTypeBean().getHospitalTypeName());
		}
	}

	/**
	 * True while a fetch is running. Together with hp it tells "still loading" apart from "fetch
	 * failed" in onClick.
	 */
	private Boolean loading = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lookMap:// 看地图
			// While loading and hp is still null, the user gets a "loading" toast. Once loading
			// has ended with hp still null, the second check shows a "failed" toast. The same pair
			// guards every tile that needs hp.
			if (loading && hp == null) {
				Toast.makeText(HospitalZxActivity.this, "正在加载医院信息", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp == null) {
				Toast.makeText(HospitalZxActivity.this, "加载医院信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			// The map screen reads the hospital from the static ComUtil.hospital field instead of
			// an intent extra, so it has to be set before the screen starts.
			ComUtil.hospital = hp;
			Intent intent = new Intent(HospitalZxActivity.this,
					RoutePlanDemo.class);
			startActivity(intent);
			break;
		case R.id.iv_phone:// 打电话
			dialog_top_phone.show(); 
			break;
		case R.id.reservation:// 在线预约
			if (loading && hp == null) {
				Toast.makeText(HospitalZxActivity.this, "正在加载医院信息", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp == null) {
				Toast.makeText(HospitalZxActivity.this, "加载医院信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			// Booking opens only when hasRegConfirm is exactly "1". A null or any other value
			// shows the "not yet available" toast.
			if ("1".equals(hp.getHasRegConfirm())) {
				intent = new Intent(this, SelectRoomNewActivity.class);
				intent.putExtra("hospital_id", "" + hp.getHospitalId());
				intent.putExtra("gh", "1");
				startActivityForResult(intent, 115);
			} else {
				Toast.makeText(HospitalZxActivity.this, "功能暂未开通", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.back_button:// 返回
			finish();
			break;
		case R.id.report:// 我的报告
			Toast.makeText(HospitalZxActivity.this, "功能暂未开通", Toast.LENGTH_LONG).show();
			break;
		case R.id.mypay:// 网上问诊
			if (loading && hp == null) {
				Toast.makeText(HospitalZxActivity.this, "正在加载医院信息", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp == null) {
				Toast.makeText(HospitalZxActivity.this, "加载医院信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			// Consultation needs a logged-in user. With no stored id, the handler's login flow
			// runs instead.
			if(TextUtils.isEmpty(userId)){
				hd.sendEmptyMessage(1);
				return;
			}
			// A null flag does not block consultation; only a non-null value other than 1 does.
			if(hp.getIsinterrogation() != null && hp.getIsinterrogation().shortValue()!=1){
				Toast.makeText(HospitalZxActivity.this, "医院没有开通网络问诊功能", Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent(HospitalZxActivity.this,
					SelectDoctorZxActivity.class);
			intent.putExtra("hospital_id", "" + hp.getHospitalId());
			startActivity(intent);
			break;
		case R.id.wait:
			Toast.makeText(HospitalZxActivity.this, "功能暂未开通", Toast.LENGTH_LONG).show();
			break;
		case R.id.profile:// 医院简介
			if (loading && hp == null) {
				Toast.makeText(HospitalZxActivity.this, "正在加载医院信息", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp == null) {
				Toast.makeText(HospitalZxActivity.this, "加载医院信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent(HospitalZxActivity.this, YnReporActivity.class);
			intent.putExtra("hospital_id", "" + hp.getHospitalId());
			Bundle bd = new Bundle();
			bd.putSerializable("hp", hp);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		case R.id.switch_h:
			if (loading && hp == null) {
				Toast.makeText(HospitalZxActivity.this, "正在加载医院信息", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp == null) {
				Toast.makeText(HospitalZxActivity.this, "加载医院信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent(this, OptionHospitalActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("hp", hp);
			intent.putExtras(b);
			// Request code 10 ties the picker's result back to the refetch in onActivityResult.
			startActivityForResult(intent, 10);
			break;
		case R.id.b_phone: // 拨打电话
			if (loading && hp == null) {
				Toast.makeText(HospitalZxActivity.this, "正在加载医院信息", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp == null) {
				Toast.makeText(HospitalZxActivity.this, "加载医院信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp.getPhone() != null) {
				String[] s = hp.getPhone().split(",");
				if (s.length > 0) {
					// ACTION_CALL dials the first listed number directly rather than opening the
					// dialer.
					Intent intent1 = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + s[0]));
					startActivity(intent1);
				} else {
					Toast.makeText(HospitalZxActivity.this, "医院未提供联系电话", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(HospitalZxActivity.this, "医院未提供联系电话", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.select:
			if (loading && hp == null) {
				Toast.makeText(HospitalZxActivity.this, "正在加载医院信息", Toast.LENGTH_LONG).show();
				return;
			}
			if (hp == null) {
				Toast.makeText(HospitalZxActivity.this, "加载医院信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			// Status 1 opens the room selection with gh "0". Status 0 shows the "not yet
			// available" toast. Any other status does nothing.
			if (1 == hp.getStatus()) {
				Intent i = new Intent(HospitalZxActivity.this,
						SelectRoomActivity.class);
				i.putExtra("hospital_id", "" + hp.getHospitalId());
				i.putExtra("gh", "0");
				i.putExtra("h_id", "1");
				startActivity(i);
			} else if (hp.getStatus() == 0) {
				Toast.makeText(HospitalZxActivity.this, "功能暂未开通", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches one Hospital on a worker thread and applies it on the UI thread, keeping the loading
	 * flag and the loading dialog in step with the request.
	 */
	class GetCityAsyn extends AsyncTask<String, String, Hospital> {
		@Override
		protected Hospital doInBackground(String... arg0) {
			Hospital result = null;
			// The four strings must be given in this order: city id, hospital id (may be empty),
			// longitude, latitude.
			result = new ServiceApi(HospitalZxActivity.this)
					.apiOnlineDefaultHospital(arg0[0], arg0[1], arg0[2],
							arg0[3]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The loading dialog is created once, and its cancel listener cancels whatever task is
			// stored in cityTask. Storing this task here keeps the cancel button aimed at the
			// newest fetch.
			cityTask = this;
			if (pDialog == null)
				pDialog = new LoadingView(HospitalZxActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								cityTask.cancel(true);
							}
						});
			pDialog.showDalog();
			loading = true;
		}

		@Override
		protected void onPostExecute(Hospital result) {
			// On a null result hp keeps its earlier value, so after a failed switch the previous
			// hospital stays on screen.
			if (result != null) {
				hp = result;
				setHospitel(result);
			} else {
				Toast.makeText(HospitalZxActivity.this, "无法获取相关数据！",
						Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
			loading = false;
		}

		@Override
		protected void onCancelled() {
			// Clearing the flag after a cancel makes the guarded tiles report failure instead of
			// "still loading".
			loading = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
