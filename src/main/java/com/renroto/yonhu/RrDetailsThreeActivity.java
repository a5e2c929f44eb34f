/*
 * Reuses the registration-order payment screen for consultation orders by overriding its layout,
 * title, order description and the screen opened after a successful payment.
 */
package com.renroto.yonhu;

import com.renroto.R;
import com.renroto.yonhu.bean.UserInterrogation;

/**
 * 咨询订单支付（"ProductOrder"、"uan"），返回 RESULT_OK 带 "postate"
 */
public class RrDetailsThreeActivity extends RrDetailsTwoActivity {
	@Override
	protected int layout() {
		return R.layout.activity_rr_details_three;
	}

	@Override
	protected String title() {
		return "咨询订单详情";
	}

	@Override
	protected String what() {
		UserInterrogation uan = (UserInterrogation) getIntent().getSerializableExtra("uan");
		// The interrogation type picks the label modulo 4, so type 2 gives voice consultation and
		// type 4 wraps to index 0, an empty label.
		return uan == null ? "" : new String[] { "", "图文咨询", "语音咨询", "视频咨询" }[uan.getInterrogationtype() % 4];
	}

	@Override
	protected Class<?> next() {
		return HomeZxActivity.class;
	}
}
