/*
 * Takes a six-digit medical-insurance payment password and submits it with the order's fields. The
 * ProductOrder arrives as the "po" extra and fills the summary. The OK button is enabled only
 * while the password has six characters. DoPays sends the lowercase MD5 of the password through
 * ServiceApi.apiDoPays, then always opens YiBaoRetrunMsgActivity with the order, message and error
 * code, and closes this screen.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.view.LoadingView;
import com.jq.yibao.zf.GridPasswordView;

/**
 * 医保支付Activity
 */
public class YiBaoZfActivity extends BaseActivity implements View.OnClickListener {

	private GridPasswordView password;
	private Button btn_ok;
	private TextView userName, visitCardNums, poAllPrice;
	private TextView yibao_text_title;
	private ImageView yibao_btn_back;
	private LoadingView pDialog;
	/**
	 * Holds the running DoPays so the loading view's cancel callback can cancel it.
	 */
	private DoPays payTask;
	private ProductOrder po;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yibao_zf);
		findViewById();
		initView();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok://点击确定
			// The password is sent only as an MD5 string, lower-cased so the hex digits always
			// have the same case.
			String psw = ComUtil.getMD5Str(password.getPassWord());
			String pws = psw.toLowerCase();
			// Fourteen arguments in the exact positional order apiDoPays takes; the literal
			// strings are passed unchanged. This reads po and po.getUser() directly, so both must
			// be non-null when OK is pressed.
			new DoPays().execute(po.getHospitalId() + "", po.getObjectid(), po.getPopaytype() + "", po.getPopayrecord(),
					po.getPoallprice() + "", po.getUser().getVisitcardnum(), "450113003", "155",
					"00013003-00000155-201509172026443915", "000C2903580B|50|", pws,
					po.getUser().getUserId() + "", "0", po.getPono());
			break;
		case R.id.yibao_btn_back:
			// The back icon reports failure and closes the screen without sending any payment
			// request.
			Toast.makeText(YiBaoZfActivity.this, "支付失败", Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The system back key also reports failure, after the default handling has finished the
		// activity.
		Toast.makeText(YiBaoZfActivity.this, "支付失败", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void findViewById() {
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		yibao_text_title = (TextView) this.findViewById(R.id.yibao_text_title);
		yibao_btn_back = (ImageView) this.findViewById(R.id.yibao_btn_back);
		password = (GridPasswordView) this.findViewById(R.id.password);
		userName = (TextView) this.findViewById(R.id.userName);
		visitCardNums = (TextView) this.findViewById(R.id.visitCardNums);
		poAllPrice = (TextView) this.findViewById(R.id.poAllPrice);
		password.setOnPasswordChangedListener(passlistener);
	}

	@Override
	protected void initView() {
		btn_ok.setOnClickListener(this);
		yibao_text_title.setText("医保支付");
		yibao_btn_back.setOnClickListener(this);
		// OK starts disabled and greyed; only passlistener enables it.
		btn_ok.setEnabled(false);
		btn_ok.setTextColor(Color.parseColor("#999d9c"));
		po = (ProductOrder) getIntent().getSerializableExtra("po");
		if(po!=null&&po.getUser()!=null){
			poAllPrice.setText(po.getPoallprice() + "元");
			userName.setText(po.getPatientname());
			visitCardNums.setText(po.getUser().getVisitcardnum());
		}

	}

	/**
	 * Enables OK only at exactly six characters: after five digits, or after deleting one of six,
	 * the button is disabled and greyed again.
	 */
	GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
		@Override
		public void onMaxLength(String psw) {
		}

		@Override
		public void onChanged(String psw) {
			if (password.getPassWord().length() == 6) {
				btn_ok.setEnabled(true);
				btn_ok.setTextColor(Color.parseColor("#ffffff"));
			} else {
				btn_ok.setEnabled(false);
				btn_ok.setTextColor(Color.parseColor("#999d9c"));
			}
		}
	};

	class DoPays extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(YiBaoZfActivity.this);
			return sa.apiDoPays(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], params[11], params[12], params[13]);
		}

		@Override
		protected void onPreExecute() {
			pDialog.setShow(true);
			// Recorded before the cancel listener is built, because that listener cancels through
			// payTask.
			payTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(YiBaoZfActivity.this, "正在进行医保账户支付，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								payTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();

		}

		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			// The result screen is opened on both success and failure; the toast only adds a short
			// notice.
			Intent intent = new Intent(YiBaoZfActivity.this, YiBaoRetrunMsgActivity.class);
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {
					Toast.makeText(YiBaoZfActivity.this, "医保账户支付成功", 300).show();
				} else {
					Toast.makeText(YiBaoZfActivity.this, "医保账户支付失败,请重试！", 300).show();
				}
				Bundle bd = new Bundle();
				bd.putSerializable("po", po);
				intent.putExtras(bd);
				intent.putExtra("msg", result.getMsg(YiBaoZfActivity.this));
				intent.putExtra("errorcode", result.getErrorcode());
			} else {
				Bundle bd = new Bundle();
				bd.putSerializable("po", po);
				intent.putExtras(bd);
				intent.putExtra("msg", "null");
				intent.putExtra("errorcode", "0011");
			}
			startActivity(intent);
			// Finishing here removes the password screen, so leaving the result screen does not
			// return to password entry.
			finish();
		}
	}

}
