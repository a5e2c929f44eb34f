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

	@Override
	protected Class<?> next() {
		return MyServiceListviewActivity.class;
	}
}
