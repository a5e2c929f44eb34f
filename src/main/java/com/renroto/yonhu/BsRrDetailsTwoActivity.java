package com.renroto.yonhu;

import com.renroto.R;
import com.renroto.yonhu.yonhu.MyServiceListviewActivity;

/**
 * 便民服务订单支付（"ProductOrder"），完成后进入我的服务
 */
public class BsRrDetailsTwoActivity extends RrDetailsTwoActivity {
	@Override
	protected int layout() {
		return R.layout.activity_rr_details_two_bs;
	}

	@Override
	protected String title() {
		return "服务订单详情";
	}

	/** 订单内容：服务的预约日期与时段，由打开本页的下单页或服务详情带来（"what"） */
	@Override
	protected String what() {
		return getIntent().getStringExtra("what");
	}

	@Override
	protected Class<?> next() {
		return MyServiceListviewActivity.class;
	}
}
