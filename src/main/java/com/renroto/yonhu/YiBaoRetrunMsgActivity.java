/*
 * Shows the outcome of a medical-insurance payment from the intent extras "po", "errorcode" and
 * "msg". An errorcode of "00" shows 付款成功 and hides the message row; any other value, including
 * null, shows 付款失败 with the message. Both back controls simply close the screen.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.ProductOrder;

/**
 * 医保支付返回结果Activity
 */
public class YiBaoRetrunMsgActivity extends BaseActivity implements View.OnClickListener {

	private TextView userName, visitCardNums, poAllPrice, msg, errorcode;
	private ProductOrder po;
	private LinearLayout msgl;
	private TextView yibao_text_title;
	private ImageView yibao_btn_back;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yibao_retrunmsg);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.yibao_btn_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void findViewById() {
		yibao_text_title = (TextView) this.findViewById(R.id.yibao_text_title);
		yibao_btn_back = (ImageView) this.findViewById(R.id.yibao_btn_back);
		userName = (TextView) this.findViewById(R.id.userName);
		visitCardNums = (TextView) this.findViewById(R.id.visitCardNums);
		poAllPrice = (TextView) this.findViewById(R.id.poAllPrice);
		msg = (TextView) this.findViewById(R.id.msg);
		errorcode = (TextView) this.findViewById(R.id.errorcode);
		msgl = (LinearLayout) this.findViewById(R.id.msgl);
		btn_back = (Button) this.findViewById(R.id.btn_back);
	}

	@Override
	protected void initView() {
		yibao_text_title.setText("医保支付");
		yibao_btn_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		po = (ProductOrder) getIntent().getSerializableExtra("po");
		String errorcode_temp = getIntent().getStringExtra("errorcode");
		String msg_temp = getIntent().getStringExtra("msg");
		// The string is compared as a constant, so a missing "errorcode" extra (null) falls into
		// the failure branch.
		if ("00".equals(errorcode_temp)) {
			errorcode.setText("付款成功");
			// INVISIBLE hides the message row but keeps its space in the layout.
			msgl.setVisibility(View.INVISIBLE);
		} else {
			errorcode.setText("付款失败");
			msgl.setVisibility(View.VISIBLE);
		}
		// The message text is always set, even when its row is hidden on success.
		msg.setText(msg_temp);
		// The order summary is filled only when the order and its user are present, because the
		// card number is read from the user.
		if(po!=null&&po.getUser()!=null){
			poAllPrice.setText(po.getPoallprice() + "元");
			userName.setText(po.getPatientname());
			visitCardNums.setText(po.getUser().getVisitcardnum());
		}
	}
}
