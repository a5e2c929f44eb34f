// Stand-in for the maker's Alipay wrapper: no Alipay here; pay() answers the handler with what 1 and a cancelled result (6001), or a paid one (9000) if a test set paid.
package com.jq.alipay;

import android.app.Activity;
import android.os.Handler;

public class PayDaoClass {
	public static boolean paid;
	private final Handler handler;

	public PayDaoClass(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public void pay(String subject, String body, String price, String orderNo, String partner, String seller,
			String notifyUrl, String rsaPrivate) {
		handler.obtainMessage(1, paid ? "resultStatus={9000};memo={};result={out_trade_no=\"" + orderNo + "\"}"
				: "resultStatus={6001};memo={用户取消支付};result={}").sendToTarget();
	}
}
