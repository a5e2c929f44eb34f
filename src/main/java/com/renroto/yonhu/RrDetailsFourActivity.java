/*
 * Shows one fee-payment order received through the Intent and lets the user pay it with one of the
 * methods the order's hospital allows. onCreate reads the order, binds the views, then fills them
 * in initView, and every click goes through the single onClick. Payment branches by the chosen
 * method: a plugin started by ComUtilYl, a PayDaoClass call whose outcome comes back as a Message
 * on mHandler, an AsyncTask that checks the user's account before opening another screen, or a
 * confirmation dialog that runs ScenePayCall. onActivityResult separately reads a pay_result
 * extra, and the success paths that stay on this screen update poState and open the dialog()
 * prompt that leads to the order list.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalFee;
import com.renroto.yonhu.bean.HospitalFeeItem;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.jq.alipay.PayDaoClass;
import com.jq.alipay.PayResult;
import com.zy.yl.ComUtilYl;

import java.util.List;

/**
 * 我的缴费 订单详情
 */
public class RrDetailsFourActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView btn_pay;
	private TextView poNo;
	private TextView time;// 订单生成时间
	private TextView poState, zffs;
	private TextView titletext;
	private TextView name;
	private TextView number;
	private TextView poPayTime;
	private TextView phone;
	private TextView type;
	private TextView money;// 应付金额
	/**
	 * Amount passed in as the "payMoney" extra; the Alipay branch of onClick falls back to the
	 * order's total when it is empty.
	 */
	private String payMoney;
	/**
	 * Order being shown, read in getData; initView fills the screen only when it is non-null.
	 */
	private ProductOrder po;
	private TextView tc;// 使用套餐
	private RadioButton dyyzf;
	private RadioButton ylzf;
	private RadioButton wxzf;
	private RadioButton zfbzf;
	private LinearLayout goh;
	private LinearLayout goy;
	private LinearLayout gow;
	private LinearLayout goz;
	/**
	 * Layout of the confirmation dialog, inflated in findViewById; its tag records which action
	 * the yes button confirms.
	 */
	private View dialogview;
	/**
	 * Confirmation dialog built in initView from dialogview and reused for every confirmation.
	 */
	private Dialog dialog;
	private TextView yes;
	private TextView no;
	TextView tip;
	TextView title;
	/**
	 * Progress view for UpdateAsyn, created on first use and then reused.
	 */
	private LoadingView loadDialog;
	/**
	 * Progress view shared by DoPays and ScenePayCall; whichever task runs first creates it, so
	 * its message and cancel listener are that task's.
	 */
	private LoadingView pDialog;
	/**
	 * Most recent ScenePayCall, set in its onPreExecute so the shared cancel listener always stops
	 * the latest run.
	 */
	private ScenePayCall sceneTask;
	/**
	 * Created in initView with mHandler, so its payment results arrive as Messages there.
	 */
	private PayDaoClass pdc = null;
	private String p=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rr_details_four);
		getData();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		this.poState = (TextView) findViewById(R.id.poState);
		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		phone = (TextView) findViewById(R.id.phone);
		this.type = (TextView) findViewById(R.id.type);
		this.money = (TextView) findViewById(R.id.money);
		this.zffs = (TextView) findViewById(R.id.zffs);
		poNo = (TextView) findViewById(R.id.poNo);
		time = (TextView) findViewById(R.id.time);
		poPayTime = (TextView) findViewById(R.id.poPayTime);
		this.btn_pay = (TextView) findViewById(R.id.btn_pay);
		tc = (TextView) findViewById(R.id.tc);
		dyyzf = (RadioButton) findViewById(R.id.dyyzf);
		ylzf = (RadioButton) findViewById(R.id.ylzf);
		wxzf = (RadioButton) findViewById(R.id.wxzf);
		zfbzf = (RadioButton) findViewById(R.id.zfbzf);
		goh = (LinearLayout) findViewById(R.id.goh);
		goy = (LinearLayout) findViewById(R.id.goy);
		gow = (LinearLayout) findViewById(R.id.gow);
		goz = (LinearLayout) findViewById(R.id.goz);
		this.dialogview = View.inflate(this, R.layout.dialog_del_news, null);
		this.yes = (TextView) dialogview.findViewById(R.id.del_yes);
		this.no = (TextView) dialogview.findViewById(R.id.del_no);
		this.title = (TextView) dialogview.findViewById(R.id.title);
		this.tip = (TextView) dialogview.findViewById(R.id.del_tip);
	}

	public void getData() {
		this.po = (ProductOrder) getIntent().getSerializableExtra("ProductOrder");
	}

	@Override
	protected void initView() {
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(dialogview);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		goh.setOnClickListener(this);
		goy.setOnClickListener(this);
		gow.setOnClickListener(this);
		goz.setOnClickListener(this);
		titletext.setText("缴费订单详情");
		pdc = new PayDaoClass(RrDetailsFourActivity.this, mHandler);
		this.p=getIntent().getStringExtra("p");
		btn_back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		// If po is null, only the listeners and title are set and every order field stays as laid
		// out.
		if (po != null) {
			List<HospitalFee> hf = po.getHospitalFee();
			// The pay button stays hidden unless the state is 0; state values outside 0, 1, 8 and
			// 9 leave poState's text unchanged.
			btn_pay.setVisibility(View.GONE);
			if ("0".equals("" + po.getPostate())) {
				poState.setText("未支付");
				btn_pay.setVisibility(View.VISIBLE);
			} else if ("1".equals("" + po.getPostate())) {
				poState.setText("支付成功");
			} else if ("8".equals("" + po.getPostate())) {
				poState.setText("过期");
			} else if ("9".equals("" + po.getPostate())) {
				poState.setText("取消");
			}
			this.poPayTime.setText(po.getPopaytime());
			if (po != null) {
				if (po.getUserCardsInfo() != null) {
					this.number.setText(po.getUserCardsInfo().getPatientidcardno());
					this.phone.setText(po.getUserCardsInfo().getPatienttelephone());
					this.name.setText(po.getUserCardsInfo().getPatientname());
				}
			}
			// Builds one entry per fee item across all fees, e.g. an item named A with amount 5
			// and count 2 adds "A:5元*2" followed by a tab.
			StringBuilder sb = new StringBuilder();
			for (HospitalFee hospitalFee : hf) {
				for (HospitalFeeItem hospitalFeeItem : hospitalFee.getHospitalFeeItem()) {
					sb.append(hospitalFeeItem.getFeeitemname()).append(":" + hospitalFeeItem.getFeeitemamount() + "元*")
							.append(hospitalFeeItem.getFeeitemnum() + "\t");
				}
			}
			type.setText(sb.toString());
			String overMoney = getIntent().getStringExtra("OverMoney");
			payMoney = getIntent().getStringExtra("payMoney");
			// The discount line shows 0.00元 when no OverMoney extra was passed.
			if (TextUtils.isEmpty(overMoney)) {
				tc.setText("0.00元");
			} else {
				tc.setText(overMoney + "元");
			}
			// Formats the total to two decimals, so a total of 12.5 shows as 12.50元.
			money.setText(String.format("%.2f", po.getPoallprice()) + "元");
			if ("1".equals("" + po.getPopaytype())) {
				zffs.setText("银联支付");
			} else if ("2".equals("" + po.getPopaytype())) {
				zffs.setText("支付宝");
			} else if ("4".equals("" + po.getPopaytype())) {
				zffs.setText("医保账户支付");
			} else if ("3".equals("" + po.getPopaytype())) {
				// An order already set to pay type 3 hides the pay button even if its state is 0.
				btn_pay.setVisibility(View.GONE);
				zffs.setText("现场支付");
			}
			poNo.setText("" + po.getPono());
			time.setText("" + po.getPocreatetime());
			if (po.getRegisterrecord() != null) {

			}
			// All four payment rows start hidden, and only the codes listed in the hospital's
			// comma-separated paymentType are shown again.
			goy.setVisibility(View.GONE);
			goz.setVisibility(View.GONE);
			goh.setVisibility(View.GONE);
			gow.setVisibility(View.GONE);
			if (po.getHospital() != null && po.getHospital().getPaymentType() != null) {
				String[] p = po.getHospital().getPaymentType().split(",");
				// Only the code at index 0 pre-checks its radio button; for "2,1" both the goz and
				// goy rows show but only zfbzf is checked.
				for (int i = 0; i < p.length; i++) {
					if ("1".equals(p[i])) {
						goy.setVisibility(View.VISIBLE);
						if (i == 0) {
							ylzf.setChecked(true);
						}
					} else if ("2".equals(p[i])) {
						goz.setVisibility(View.VISIBLE);
						if (i == 0) {
							zfbzf.setChecked(true);
						}
					} else if ("3".equals(p[i])) {
						goh.setVisibility(View.VISIBLE);
						if (i == 0) {
							dyyzf.setChecked(true);
						}
					} else if ("4".equals(p[i])) {
						gow.setVisibility(View.VISIBLE);
						if (i == 0) {
							wxzf.setChecked(true);
						}
					} else if ("5".equals(p[i])) {

					} else if ("6".equals(p[i])) {

					} else if ("7".equals(p[i])) {

					}
				}
			}
		}
	}

	/**
	 * Modal success prompt that cannot be dismissed by back or an outside touch; its confirm
	 * button opens MyOrderActivity and finishes this screen, while fiss only closes the prompt.
	 */
	public void dialog() {
		final Dialog dialog = new Dialog(RrDetailsFourActivity.this, R.style.MyDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_gotomsg);
		ImageButton fiss = (ImageButton) dialog.findViewById(R.id.fiss);
		Button dialog_y = (Button) dialog.findViewById(R.id.dialog_y);
		TextView text_sub = (TextView) dialog.findViewById(R.id.text_sub);
		text_sub.setText("操作成功\n进入我的订单列表查看");
		dialog_y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {// 进入我的订单
				Intent intent = new Intent(RrDetailsFourActivity.this, MyOrderActivity.class);
				startActivity(intent);
				finish();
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
		// The four row clicks act as a radio group by hand, checking one button and clearing the
		// other three.
		switch (arg0.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.goh:
			this.ylzf.setChecked(false);
			this.dyyzf.setChecked(true);
			this.zfbzf.setChecked(false);
			this.wxzf.setChecked(false);
			break;
		case R.id.goy:
			this.ylzf.setChecked(true);
			this.dyyzf.setChecked(false);
			this.zfbzf.setChecked(false);
			this.wxzf.setChecked(false);
			break;
		case R.id.gow:
			this.ylzf.setChecked(false);
			this.dyyzf.setChecked(false);
			this.zfbzf.setChecked(false);
			this.wxzf.setChecked(true);
			break;
		case R.id.goz:
			this.ylzf.setChecked(false);
			this.dyyzf.setChecked(false);
			this.zfbzf.setChecked(true);
			this.wxzf.setChecked(false);
			break;
		case R.id.btn_pay:// 缴费
			// Maps the checked radio button to a pay-type code, testing ylzf, zfbzf, dyyzf, then
			// wxzf, so the first checked one wins; the same codes are used by initView's labels.
			int zffs = 0;
			if (this.ylzf.isChecked()) {
				zffs = 1;
			} else if (this.zfbzf.isChecked()) {
				zffs = 2;
			} else if (this.dyyzf.isChecked()) {
				zffs = 3;
			} else if (wxzf.isChecked()) {// 医保
				zffs = 4;
			}
			po.setPopaytype(zffs);
			if (zffs == 0) {
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
			} else {
				if ("1".equals("" + po.getPopaytype())) {// 银联支付
					new ComUtilYl().doStartUnionPayPlugin(this, po.getPono(), po.getPoallprice() + "");
				} else if ("2".equals("" + po.getPopaytype())) {// 支付宝
					if (TextUtils.isEmpty(payMoney)) {
						payMoney = "" + po.getPoallprice();
					}
					if(po.getHospital()!=null&&po.getHospital().getPrivatersa()!=null){
						// Pays the order total and order number with the hospital's merchant
						// details; the outcome arrives on mHandler as message 1.
						pdc.pay("缴费", "缴费订单", po.getPoallprice()+"", po.getPono(), po.getHospital().getCooperationid(),
								po.getHospital().getReceivablesno(),
								po.getHospital().getNotifyurl(),
								po.getHospital().getPrivatersa());
					}else{
						Toast.makeText(this, "医院支付信息出错！！", Toast.LENGTH_LONG).show();
					}
				} else if ("4".equals("" + po.getPopaytype())) {// 医保账户支付
					// Sends the stored user id and the order owner's mobile number to UpdateAsyn.
					new UpdateAsyn().execute(Dao.getInstance("user").getData(this, "userId"), po.getUser().getMobileNo());
				} else if ("3".equals("" + po.getPopaytype())) {// 现场支付
					title.setText("订单");
					tip.setText("确定现场支付此订单吗?");
					// Tags the dialog so the yes button knows to run the on-site payment request.
					dialogview.setTag("zf_sin");
					dialog.show();
				}
			}

			break;
		case R.id.del_yes:
			dialog.dismiss();
			// The yes button acts only when the tag is "zf_sin"; otherwise it just closes the
			// dialog.
			if ("zf_sin".equals(dialogview.getTag())) { // 现场支付
				new ScenePayCall().execute("" + po.getPoid());
			}
			break;
		case R.id.del_no:
			dialog.dismiss();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 carries the raw result string, which PayResult parses into a status
				// and memo.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RrDetailsFourActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					poState.setText("已支付");
					btn_pay.setVisibility(View.GONE);
					dialog();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RrDetailsFourActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						poState.setText("未支付");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RrDetailsFourActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						Toast.makeText(RrDetailsFourActivity.this, payResult.getMemo(), Toast.LENGTH_SHORT).show();
						poState.setText("未支付");
					}
				}
				break;
			case 2:
				// Message 2 just shows its payload in a toast.
				Toast.makeText(RrDetailsFourActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*****************************************************
		 * 支付接口调用通过 返回支付结果
		 */
		if (data != null) {
			String msg = "";
			// 支付结果通过data返回
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				poState.setText("已支付");
				btn_pay.setText("支付成功");
				btn_pay.setEnabled(false);
				dialog();
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				poState.setText("未支付");
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
				poState.setText("未支付");
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("to", 0);
		startActivity(intent);
	}
	/**
	 * Checks the user's account with apiIsPassWord off the main thread, then routes by error code:
	 * "00" opens YibaoMainActivity and keeps this screen, "01" opens YiBaoZfActivity with the
	 * order and finishes this one, and any other code only closes the progress view.
	 */
	class UpdateAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RrDetailsFourActivity.this);
			return sa.apiIsPassWord(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			if (loadDialog == null) {
				// The cancel listener is empty, so cancelling the progress view does not stop the
				// request.
				loadDialog = new LoadingView(RrDetailsFourActivity.this, "正在获取医保信息，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {

					}
				});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null) {
				if ("00".equals("" + result.getErrorcode())) {
					Intent intent = new Intent(RrDetailsFourActivity.this, YibaoMainActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("po", po);
					intent.putExtras(bd);
					startActivity(intent);
				} else if ("01".equals("" + result.getErrorcode())) {// 验证成功
					Intent intent = new Intent(RrDetailsFourActivity.this, YiBaoZfActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("po", po);
					intent.putExtras(bd);
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(RrDetailsFourActivity.this, "获取医保账户支付信息失败", Toast.LENGTH_SHORT).show();
			}
			loadDialog.missDalog();
		}
	}

	/**
	 * Sends fourteen string parameters to apiDoPays, in the order given to execute, and reports
	 * success only for error code "00"; a null result shows no message.
	 */
	class DoPays extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RrDetailsFourActivity.this);
			return sa.apiDoPays(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], params[11], params[12], params[13]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			if (pDialog == null) {
				pDialog = new LoadingView(RrDetailsFourActivity.this, "正在进行医保账户支付，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						// Cancelling the progress view cancels this task.
						DoPays.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {// 支付成功
					Toast.makeText(RrDetailsFourActivity.this, "医保账户支付成功", 300).show();
				} else {// 支付失败
					Toast.makeText(RrDetailsFourActivity.this, "医保账户支付失败,请重试！", 300).show();
				}
			}
		}
	}

	/**
	 * 现场支付
	 */
	class ScenePayCall extends AsyncTask<String, String, JsonBean> {
		/**
		 * Asks the server to record on-site payment for the order id passed as the first
		 * parameter.
		 */
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RrDetailsFourActivity.this);
			return sa.apiScenePayCall(params[0]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			sceneTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(RrDetailsFourActivity.this, "正在处理订单，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						sceneTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			if (result != null) {
				// On "00" the screen switches to the on-site state and shows dialog(); other codes
				// show the server's message, and a null result only closes the progress view.
				if ("00".equals(result.getErrorcode())) {// 成功
					zffs.setText("现场支付");
					poState.setText("现场支付");
					btn_pay.setVisibility(View.GONE);
					zffs.setVisibility(View.VISIBLE);
					btn_pay.setEnabled(false);
					dialog();
					Toast.makeText(RrDetailsFourActivity.this, "成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RrDetailsFourActivity.this, result.getMsg(RrDetailsFourActivity.this), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
