/*
 * Shows the settlement summary for the order passed in the "ob" intent extra and submits that
 * order to the server. The yes button and the pay-tip dialog's left button both run UpdateAsyn.
 * UpdateAsyn sets isOverall to "0", saves the order through ServiceApi off the main thread, then
 * opens RrDetailsFourActivity with the first returned ProductOrder and closes this screen. The
 * field ob is set in initView and read later by both click paths and by onPostExecute, so initView
 * must run before any click is handled.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.Dialog_PayTip;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ToastView;
import com.jq.alipay.PayDaoClass;

import java.util.List;

public class PayResultActivity extends BaseActivity implements View.OnClickListener ,Dialog_PayTip.OnLeftButtomClickListener{
	private ImageView btn_back;
	private TextView titletext,total,final_money,person_pay,overMoney;
	private OrderBean ob;
	private Button  yes;
	private PayDaoClass pdc=null;
	private LoadingView loadDialog;
	private Dialog_PayTip dialog_payTip;

	private String idsStr;
	private double vertifytotal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.yes:
			loadDialog.setShow(true);
			new UpdateAsyn().execute(ob);

			break;


		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		titletext=(TextView) findViewById(R.id.titletext);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		total=(TextView) findViewById(R.id.total);
		final_money=(TextView) findViewById(R.id.final_money);
		person_pay=(TextView) findViewById(R.id.person_pay);
		yes=(Button) findViewById(R.id.yes);
		overMoney=(TextView) findViewById(R.id.overMoney);
	}

	@Override
	protected void initView() {
		titletext.setText("结算结果");
		btn_back.setOnClickListener(this);
		yes.setOnClickListener(this);
		// The "ob" extra must be present, because its getters are called on the next lines with no
		// null check.
		ob=(OrderBean) getIntent().getSerializableExtra("ob");
		total.setText(ob.getPoAllPrice()+"元");
		final_money.setText(ob.getPoAllPrice()+"元");

		//判断是否存在统筹金额
		if(!TextUtils.isEmpty(ob.getOverMoney()) && TextUtils.equals("1", ob.getOverMoney())){
			overMoney.setText(ob.getOverMoney()+"元");
			person_pay.setText(ob.getPayMoney()+"元");
		}else{
			overMoney.setText("0.00"+"元");
			person_pay.setText(ob.getPoAllPrice()+"元");
		}

		dialog_payTip=new Dialog_PayTip(this);
	}

	@Override
	public void OnLeftButtomClick() {

		if(!TextUtils.isEmpty(ob.getOverMoney()) && TextUtils.equals("1", ob.getOverMoney())){
			new ToastView(this, "费用包含统筹金额，请到窗口支付!").showDalog();
		}else{
			// Any bindFlag other than "1", including null, is treated as not verified.
			String bindFlags = Dao.getInstance("user").getData(PayResultActivity.this, "bindFlag");
			if(TextUtils.equals("1", bindFlags)){

				if(TextUtils.equals(ob.getCashMoney(), "0")){
					//推送支付
					new UpdateAsyn().execute(ob);
				}else{
					new ToastView(this, "余额不足，不能支付，请更换支付方式!").showDalog();
				}

			}else {
				//未实名认证的账号不能支付
				new ToastView(this, "该账户还未实名认证，不能进行医保账户支付!").showDalog();
			}
		}

	}

	/**
	 * Shows the pay-tip dialog at most once, because the field is nulled after showing. A second
	 * call finds null and returns false without showing anything.
	 */
	private boolean dialog() {
		if(dialog_payTip != null){
			dialog_payTip.showDalog();
			dialog_payTip = null;
			return true;
		}
		return false;
	}

	//将订单插入到服务器
	class UpdateAsyn extends AsyncTask<OrderBean, String, List<ProductOrder>> {
		@Override
		protected List<ProductOrder> doInBackground(OrderBean... params) {
			Dao.getInstance("user").getData(
					PayResultActivity.this, "bindFlag");
			OrderBean ob = params[0];
			// params[0] is the same object as the field ob, so this change is visible to
			// onPostExecute and to later clicks.
			ob.setIsOverall("0");
			ServiceApi sa = new ServiceApi(PayResultActivity.this);
			return sa.apiSaveProductOrder(ob);
		}

		protected void onPreExecute() {
			// The loading view is built on first use and reused. Its cancel listener is empty, so
			// dismissing it does not stop the request.
			if (loadDialog == null) {
				loadDialog = new LoadingView(PayResultActivity.this, "正在获取消息，请稍等 …",
						new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
					}
				});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {

			// A non-null result must hold at least one order, because get(0) is read with no size
			// check.
			if (result != null) {
				ProductOrder po = result.get(0);
				Intent intent = new Intent(PayResultActivity.this,
						RrDetailsFourActivity.class);
				intent.putExtra("ProductOrder", po);
				// payMoney and OverMoney come from the local order, not from the server reply.
				intent.putExtra("payMoney", ob.getPayMoney());
				//当前订单有无统筹金额（1是 0否）
				intent.putExtra("OverMoney", ob.getOverMoney());
				startActivity(intent);
				PayResultActivity.this.finish();

			}else{
				Toast.makeText(PayResultActivity.this, "订单生成失败", Toast.LENGTH_SHORT).show();
			}
			// This runs on both paths. On success, finish() only schedules the activity's end, so
			// dismissing the loader here still works.
			loadDialog.missDalog();
		}
	}
}
