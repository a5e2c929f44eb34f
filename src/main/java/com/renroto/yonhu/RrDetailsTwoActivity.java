/*
 * Shows one unpaid order and lets the user pay it through one of four channels or cancel it.
 * onCreate takes the order from the "ProductOrder" extra or, failing that, from the static last.
 * findViewById then shows only the pay methods the hospital allows, and initView fills the fields
 * from po. A payment outcome arrives in one of three ways: an Alipay message to mHandler, a
 * "pay_result" extra through onActivityResult, or a "pay_result" extra on a fresh launch. Each
 * success goes through paid. On-site payment and cancellation go to the server through Call.
 * Subclasses change only layout, title, what and next.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jq.alipay.PayDaoClass;
import com.jq.alipay.PayResult;
import com.renroto.R;
import com.renroto.wxpay.WxPayClass;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ToastView;
import com.zy.yl.ComUtilYl;

/**
 * 待支付详情（挂号订单）：银联、支付宝、现场支付、微信支付或取消订单。
 * 微信支付的结果由 WXPayEntryActivity 新开本页带回（只有 "pay_result"），订单取自 last。
 */
public class RrDetailsTwoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Most recent order shown, shared by every instance, so that a launch carrying only
	 * "pay_result" can still find its order.
	 */
	static ProductOrder last;
	/** 支付方式：银联 1、支付宝 2、现场 3、微信 5 */
	private static final int[] GO = { R.id.goy, R.id.goz, R.id.goh, R.id.gow };
	/**
	 * RB and TYPE run parallel to GO: index i names the clickable row, its radio button and the
	 * payment type code. onClick branches on i, so reordering one array without the others sends a
	 * payment down the wrong channel.
	 */
	private static final int[] RB = { R.id.ylzf, R.id.zfbzf, R.id.dyyzf, R.id.wxzf };
	private static final int[] TYPE = { 1, 2, 3, 5 };
	/**
	 * Order being shown. Subclasses read it, and initView re-renders from it after every state
	 * change.
	 */
	protected ProductOrder po;
	private TextView poState, btn_pay, qxpay;
	private RadioButton[] zf = new RadioButton[4];
	private LoadingView pDialog;

	protected int layout() {
		return R.layout.activity_rr_details_two;
	}

	protected String title() {
		return "挂号订单详情";
	}

	/** 订单内容：挂号的就诊时间 */
	protected String what() {
		RegisterRecord rr = po.getRegisterrecord();
		// Sourcetimetype picks the period label modulo 4: 1 is morning, 2 afternoon and 3 evening,
		// while 0 or 4 gives an empty label and 5 wraps to morning.
		return rr == null ? "" : rr.getSourcedate() + " " + new String[] { "", "上午", "下午", "晚上" }[rr.getSourcetimetype() % 4];
	}

	/** 支付完成后进入的列表 */
	protected Class<?> next() {
		return MyOrderLeoActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		po = (ProductOrder) getIntent().getSerializableExtra("ProductOrder");
		// When the extra is absent, as on a relaunch that carries only the payment result, last is
		// used instead. With neither, the screen closes before any view is touched.
		if (po == null) {
			po = last;
		}
		if (po == null) {
			finish();
			return;
		}
		// Stored again so that a later launch without the extra reuses this order.
		last = po;
		setContentView(layout());
		findViewById();
		initView();
		// Handled only after the views exist, because payResult may call paid, which re-runs
		// initView and opens a dialog.
		String r = getIntent().getStringExtra("pay_result");
		if (r != null) {
			payResult(r);
		}
	}

	@Override
	protected void findViewById() {
		poState = (TextView) findViewById(R.id.poState);
		btn_pay = (TextView) findViewById(R.id.btn_pay);
		qxpay = (TextView) findViewById(R.id.qxpay);
		Hospital h = po.getHospital();
		// Wraps the allowed list in commas so contains matches whole codes. For example, "13"
		// would contain "3", but ",13," does not contain ",3,". A missing hospital or payment type
		// allows all four codes.
		String types = "," + (h == null || h.getPaymentType() == null ? "1,2,3,5" : h.getPaymentType()) + ",";
		boolean first = true;
		for (int i = 0; i < GO.length; i++) {
			zf[i] = (RadioButton) findViewById(RB[i]);
			View go = findViewById(GO[i]);
			// The tag is the index into the parallel arrays; the default branch of onClick
			// compares it with each k.
			go.setTag(i);
			go.setOnClickListener(this);
			boolean on = types.contains("," + TYPE[i] + ",");
			go.setVisibility(on ? View.VISIBLE : View.GONE);
			// 默认选中第一种可用方式
			zf[i].setChecked(on && first);
			// first stays true only until the first visible method. With ",2,5," the loop leaves
			// goy hidden and unchecked, checks zfbzf, hides goh and leaves wxzf unchecked.
			first &= !on;
		}
	}

	/**
	 * Runs again after paid and after a cancel, so every value here is re-read from po on each
	 * call.
	 */
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText(title());
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		qxpay.setOnClickListener(this);
		setText(R.id.name, po.getPatientname());
		if (po.getUserCardsInfo() != null) {
			setText(R.id.number, po.getUserCardsInfo().getPatientidcardno());
			setText(R.id.phone, po.getUserCardsInfo().getPatienttelephone());
		}
		if (po.getHospital() != null) {
			setText(R.id.hospital_name, po.getHospital().getName());
		}
		if (po.getDoctor() != null) {
			setText(R.id.doctor, po.getDoctor().getName());
			if (po.getDoctor().getDepartment() != null) {
				setText(R.id.room, po.getDoctor().getDepartment().getName());
			}
		}
		setText(R.id.type, what());
		setText(R.id.money, String.format("%.2f元", po.getPoallprice()));
		setText(R.id.poNo, po.getPono());
		setText(R.id.time, po.getPocreatetime());
		String[] state = { "未支付", "已支付", "现场支付" };
		// postate 0 to 2 index the state array and 8 reads as expired. Any other value, including
		// the 9 written by cancellation, reads as cancelled.
		poState.setText(po.getPostate() < 3 ? state[po.getPostate()] : po.getPostate() == 8 ? "已过期" : "已取消");
		// Any non-zero state hides pay and cancel, so both actions vanish once paid or a cancel
		// re-runs initView.
		if (po.getPostate() != 0) {
			btn_pay.setVisibility(View.GONE);
			qxpay.setVisibility(View.GONE);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.qxpay:
			confirm("确定取消此订单吗?", false);
			break;
		case R.id.btn_pay:
			// Finds the first checked radio. The resulting i is both the index into TYPE and the
			// branch chosen below.
			int i = 0;
			while (i < zf.length && !zf[i].isChecked()) {
				i++;
			}
			if (i == zf.length) {
				new ToastView(this, "请选择支付方式！").showDalog();
				break;
			}
			// The pay type is set on the order before the channel starts, whatever that channel
			// later reports.
			po.setPopaytype(TYPE[i]);
			Hospital h = po.getHospital();
			if (i == 0) {
				new ComUtilYl().doStartUnionPayPlugin(this, po.getPono(), po.getPoallprice() + "");
			} else if (i == 1 && h != null && h.getPrivatersa() != null) {
				new PayDaoClass(this, mHandler).pay(title(), what(), po.getPoallprice() + "", po.getPono(),
						h.getCooperationid(), h.getReceivablesno(), h.getNotifyurl(), h.getPrivatersa());
			} else if (i == 1) {
				new ToastView(this, "医院支付信息出错！！").showDalog();
			} else if (i == 2) {
				confirm("确定现场支付此订单吗?", true);
			} else {
				// Only i == 3, WeChat, reaches here. Its outcome comes back through a relaunch
				// with "pay_result", resolved via last in onCreate.
				new WxPayClass(this).payWx(this, po.getPono());
			}
			break;
		default:
			// Any other click is a payment row. The tag is an Integer, so equals(k) autoboxes k
			// and checks only the radio at the row's own index.
			for (int k = 0; k < zf.length; k++) {
				zf[k].setChecked(v.getTag().equals(k));
			}
			break;
		}
	}

	/**
	 * scene true means on-site payment and false means cancellation. The server call starts only
	 * after the positive button is pressed.
	 */
	private void confirm(String msg, final boolean scene) {
		new AlertDialog.Builder(this).setMessage(msg).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Call(scene).execute(po.getPoid());
					}
				}).show();
	}

	/** 支付成功或选了现场支付：state 1 已支付，2 现场支付 */
	private void paid(int state) {
		po.setPostate(state);
		// The result carries the new state so the caller can update its copy. initView then hides
		// the pay actions.
		setResult(RESULT_OK, new Intent().putExtra("postate", state));
		initView();
		new AlertDialog.Builder(this).setMessage("操作成功\n进入我的订单列表查看").setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(RrDetailsTwoActivity.this, next()));
						finish();
					}
				}).show();
	}

	/** 银联、微信的支付结果 success/fail/cancel */
	private void payResult(String r) {
		// Compared case-insensitively. Anything that is neither success nor fail, including an
		// unknown string, is reported as a user cancel.
		if ("success".equalsIgnoreCase(r)) {
			paid(1);
		} else {
			new ToastView(this, "fail".equalsIgnoreCase(r) ? "支付失败！" : "用户取消了支付").showDalog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results carrying "pay_result" are handled; any other returned result is ignored.
		if (data != null && data.getStringExtra("pay_result") != null) {
			payResult(data.getStringExtra("pay_result"));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 支付宝：9000 支付成功，8000 结果确认中，其余为失败
			PayResult payResult = new PayResult((String) msg.obj);
			if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
				paid(1);
			} else {
				new ToastView(RrDetailsTwoActivity.this, TextUtils.equals(payResult.getResultStatus(), "8000") ? "支付结果确认中"
						: "支付失败 " + payResult.getMemo()).showDalog();
			}
		}
	};

	/** 现场支付或取消订单 */
	class Call extends AsyncTask<String, String, JsonBean> {
		private final boolean scene;

		Call(boolean scene) {
			this.scene = scene;
		}

		@Override
		protected void onPreExecute() {
			// Cancelling the loading view cancels this task, so onPostExecute does not run and the
			// order is left unchanged.
			LoadingView.setShow(true);
			pDialog = new LoadingView(RrDetailsTwoActivity.this, "正在处理订单，请稍等 …", new LoadingView.OnCancelListener() {
				@Override
				public void onCancel() {
					Call.this.cancel(true);
				}
			});
			pDialog.showDalog();
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(RrDetailsTwoActivity.this);
			// A cancellation sends "2" when potype is 4 and "1" otherwise.
			return scene ? sa.apiScenePayCall(params[0]) : sa.apiAppointCancel(params[0], po.getPotype() == 4 ? "2" : "1");
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			// null means no response. A non-"00" errorcode shows the server's message. Success
			// either marks the order paid on site (2) or cancelled (9).
			if (result == null) {
				new ToastView(RrDetailsTwoActivity.this, "网络连接失败，请稍后再试").showDalog();
			} else if (!"00".equals(result.getErrorcode())) {
				new ToastView(RrDetailsTwoActivity.this, result.getMsg(RrDetailsTwoActivity.this)).showDalog();
			} else if (scene) {
				paid(2);
			} else {
				// 9 falls into the cancelled label in initView, which also hides both actions.
				po.setPostate(9);
				setResult(RESULT_OK, new Intent().putExtra("postate", 9));
				initView();
				new ToastView(RrDetailsTwoActivity.this, result.getMsg(RrDetailsTwoActivity.this)).showDalog();
			}
		}
	}
}
