/*
 * Shows one appointment order, passed in as a RegisterRecord extra, and lets the user cancel it.
 * initView fills the labels only when the record carries a ProductOrder. It maps numeric state and
 * payment-type codes to labels and shows the action button only for orders still waiting. Tapping
 * that button runs the Deleted task, which sends the stored user id and order id to the cancel API
 * and finishes with RESULT_OK on error code "00". mHandler is handed to PayDaoClass; it turns
 * payment result messages into toasts, a status label and a success dialog whose target depends on
 * the p extra.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.jq.alipay.PayDaoClass;
import com.jq.alipay.PayResult;

/**
 * 预约挂号的 预约详情
 */
public class RrDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back; // 返回键
	private TextView titletext; // 标题
	private TextView poState,// 状态
			name, // 姓名
			number, // 证件号
			phone, // 手机号
			hospital, // 医院
			room, // 科室
			doctor, // 医生
			type, // 号别
			money, // 金额
			zffs, // 支付方式
			takeAddress, // 取号地点
			visitAddress, // 就诊地点
			poNo, // 订单编号
			time, // 下单时间
			poPayTime, // 就诊时间
			pay; // 操作按钮
	/**
	 * Read once in getData before the views are bound; initView dereferences it without a null
	 * check, so the caller must supply the RegisterRecord extra.
	 */
	private RegisterRecord registerRecord;// 上个Activity传递的对象
	private LoadingView dialog; // 加载
	/**
	 * Set in onPreExecute so that the loading view's cancel listener cancels the current request.
	 */
	private Deleted deleted; // 当前取消预约任务
	/**
	 * Value of the p extra; "2" changes the success dialog's text and sends the user to the
	 * consultation list instead of the appointment list.
	 */
	private String fromPage = null;
	/**
	 * Built in initView with mHandler, through which payment outcomes come back.
	 */
	private PayDaoClass payDao = null; // 处理支付的类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rr_details);

		// 得到上一个Activity传递的数据对象
		getData();

		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {

		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		poState = (TextView) findViewById(R.id.poState);
		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		phone = (TextView) findViewById(R.id.phone);
		hospital = (TextView) findViewById(R.id.hospital_name);
		room = (TextView) findViewById(R.id.room);
		doctor = (TextView) findViewById(R.id.doctor);
		type = (TextView) findViewById(R.id.type);
		money = (TextView) findViewById(R.id.money);
		zffs = (TextView) findViewById(R.id.zffs);
		visitAddress = (TextView) findViewById(R.id.visitAddress);
		takeAddress = (TextView) findViewById(R.id.takeAddress);
		poNo = (TextView) findViewById(R.id.poNo);
		time = (TextView) findViewById(R.id.time);
		poPayTime = (TextView) findViewById(R.id.poPayTime);
		pay = (TextView) findViewById(R.id.pay);
	}

	/**
	 * 得到上个Activity传递来的RegisterRecord对象
	 */
	public void getData() {

		registerRecord = (RegisterRecord) getIntent().getSerializableExtra(
				"RegisterRecord");

	}

	@Override
	protected void initView() {

		titletext.setText("预约订单详情");
		btn_back.setOnClickListener(this);

		payDao = new PayDaoClass(this, mHandler);

		// p ：2 来自咨询
		fromPage = getIntent().getStringExtra("p");

		// Without a ProductOrder nothing below runs, so every label keeps its layout default and
		// the button gets no click listener.
		ProductOrder po = registerRecord.getProductOrder();
		if (po != null) {
			pay.setOnClickListener(this);

			// Hidden first. State 0 with pay type 3 shows it beside the 未支付 label, and the later
			// numeric check shows it for any state-0 order. States other than 0, 1, 8 and 9 leave
			// the status label unchanged.
			pay.setVisibility(View.GONE);

			// 0 待支付 1 已支付 8 已过期 9 已取消 状态
			if ("0".equals("" + po.getPostate())&& "3".equals("" + po.getPopaytype())) {
				poState.setText("未支付");
				pay.setVisibility(View.VISIBLE);

			} else if ("1".equals("" + po.getPostate())) {
				poState.setText("支付成功");
			
			} else if ("8".equals("" + po.getPostate())) {
				poState.setText("过期");
			} else if ("9".equals("" + po.getPostate())) {
				poState.setText("取消");
			}
		

			// The date comes from ComUtil.rtime and is followed by the half-day slot for
			// sourcetimetype 1, 2 or 3; any other value adds only a space.
			String date = ComUtil.rtime(registerRecord.getSourcedate());
			
			
			if ("1".equals("" + registerRecord.getSourcetimetype())) {
				// 上午
				date = date + " " + "上午";
			} else if ("2".equals("" + registerRecord.getSourcetimetype())) {
				// 下午
				date = date +" "+ "下午";
			} else if ("3".equals("" + registerRecord.getSourcetimetype())) {
				// 晚上
				date = date + " "+"晚上" ;
			} else {
				poPayTime.setText(ComUtil.rtime(registerRecord.getSourcedate())+" ");
				date = date + " ";
			}
			
			// Concatenating with "" turns a null reference into the text "null", so this test
			// catches both a missing type name and a literal "null"; in either case only the date
			// and slot are shown.
			if("null".equals("" +  registerRecord.getTimestypenoname())){
				poPayTime.setText( date+" ");
				
			}else{
				poPayTime.setText( date+" "+registerRecord.getTimestypenoname());
			}
			
			

			// Any null in the user chain or in the doctor, department and hospital chain throws
			// and is swallowed, which leaves the remaining fields of this block unset.
			try {
				name.setText(registerRecord.getUser().getPatientname());
				number.setText(registerRecord.getUser().getCardid());
				phone.setText(registerRecord.getUser().getMobileNo());
				hospital.setText(po.getDoctor().getDepartment().getHospital()
						.getName());
				room.setText(registerRecord.getDepartmentname());
				type.setText(registerRecord.getDepartmentname());
			} catch (Exception e) {
			}

			doctor.setText(registerRecord.getDoctorname());
			// Shown with two decimals; for example, 12.5 becomes "12.50元".
			money.setText(String.format("%.2f", po.getPoallprice()) + "元");

			// Pay type codes 1, 2 and 3 map to the three labels below; any other code leaves zffs
			// unchanged.
			if ("1".equals("" + po.getPopaytype())) {
				zffs.setText("银联支付");
			} else if ("2".equals("" + po.getPopaytype())) {
				zffs.setText("支付宝");
			} else if ("3".equals("" + po.getPopaytype())) {
				zffs.setText("现场支付");
			}

			// 待支付
			if (po.getPostate() == 0) {
				pay.setVisibility(View.VISIBLE);
				// 8已过期 9已取消
			} else if ((8 == po.getPostate()) || (9 == po.getPostate())) {
				pay.setVisibility(View.GONE);
			}

			poNo.setText(po.getPono());
			time.setText(po.getPocreatetime());

			// The same "null" text test shows an empty address when visitaddress is null.
			if (!"null".equals("" + registerRecord.getVisitaddress())) {

				visitAddress.setText(registerRecord.getVisitaddress());
			} else {
				visitAddress.setText("");
			}
			takeAddress.setText("" + registerRecord.getTakeaddress());

		}
	}

	/**
	 * Shown after a successful payment; inside this method the local Dialog named dialog hides the
	 * LoadingView field of the same name.
	 */
	public void dialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_gotomsg);
		ImageButton fiss = (ImageButton) dialog.findViewById(R.id.fiss); // 为了得到右上角的控件
		Button dialog_y = (Button) dialog.findViewById(R.id.dialog_y);
		TextView text_sub = (TextView) dialog.findViewById(R.id.text_sub);

		// fromPage "2" leads to HomeZxActivity with type 1, and any other value leads to
		// MyOrderLeoActivity; this applies to both the text and the button target.
		if ("2".equals(fromPage)) {
			text_sub.setText("操作成功\n进入我的咨询列表查看");
		} else {
			text_sub.setText("操作成功\n进入我的预约挂号列表查看");
		}

		dialog_y.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if ("2".equals(fromPage)) {
					Intent intent = new Intent(RrDetailsActivity.this,
							HomeZxActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {

					Intent intent = new Intent(RrDetailsActivity.this,
							MyOrderLeoActivity.class);
					startActivity(intent);

				}
			}
		});

		fiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		// 取消预约
		case R.id.pay:
			// Cancels the appointment by passing the stored user id, the order's poid and the
			// fixed third argument "1" to apiAppointDelete.
			dialog.setShow(true);
			String userId = Dao.getInstance("user").getData(
					RrDetailsActivity.this, "userId");
			new Deleted().execute(new String[] { userId,
					"" + registerRecord.getPoid(), "1" });

			break;

		default:
			break;
		}
	}

	class Deleted extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RrDetailsActivity.this);
			return sa.apiAppointDelete(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {// 发送提示请求

			deleted = this;
			// The loading view is created on the first request and then reused. Its cancel
			// listener dismisses it itself, because AsyncTask skips onPostExecute for a cancelled
			// task.
			if (dialog == null) {
				dialog = new LoadingView(RrDetailsActivity.this,
						"正在取消预约，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								deleted.cancel(true);
								dialog.missDalog();
							}
						});
			}

			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			// The server's message is shown whatever the outcome; only error code "00" reports
			// RESULT_OK to the caller and closes this screen.
			Toast.makeText(RrDetailsActivity.this,
					jsonBean.getMsg(RrDetailsActivity.this), Toast.LENGTH_SHORT).show();

			if ("00".equals(jsonBean.getErrorcode())) {
				setResult(RESULT_OK);
				finish();
			}

			dialog.missDalog();

		}

	}

	/**
	 * Created by the field initializers, before onCreate, so it already exists when initView
	 * passes it to PayDaoClass; it is bound to the thread that built the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// For what 1, msg.obj must be the raw result string. Status 9000 updates the label
				// and opens the success dialog, 8000 means still confirming, and any other status
				// also shows the memo.
				PayResult payResult = new PayResult((String) msg.obj);

				// 调用结果集
				payResult.getResult();
				// 状态码
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RrDetailsActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					poState.setText("已支付");
					dialog();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						// 支付结果确认中
						Toast.makeText(RrDetailsActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
						poState.setText("未支付");
					} else {
						// 其他值均为支付失败
						Toast.makeText(RrDetailsActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						Toast.makeText(RrDetailsActivity.this,
								payResult.getMemo(), Toast.LENGTH_SHORT).show();
						poState.setText("未支付");
					}
				}
				break;
			}
			case 2: {
				// What 2 only reports a check result as a toast and changes no state.
				Toast.makeText(RrDetailsActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();

				break;
			}

			default:
				break;
			}
		}
	};
}
