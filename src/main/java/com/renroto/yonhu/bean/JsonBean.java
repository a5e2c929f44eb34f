/*
 * Response status carried by many other beans: errorcode, message and response text, plus optional
 * product orders, doctor times and a pre-settle result with over, pay and cash money.
 */
package com.renroto.yonhu.bean;

import android.content.Context;
import java.io.Serializable;
import java.util.List;

public class JsonBean implements Serializable {
	private String errorcode;
	private String msg;
	/**
	 * response is kept as plain text; nothing here parses it.
	 */
	private String response;
	private List<ProductOrder> productOrders;
	private DoctorTimes doctorTimes;
	private PreSettleResult preSettleResult;
	public String getErrorcode() { return errorcode; }
	public String getMsg() { return msg; }
	public String getResponse() { return response; }
	public List<ProductOrder> getProductOrders() { return productOrders; }
	public DoctorTimes getDoctorTimes() { return doctorTimes; }
	public PreSettleResult getPreSettleResult() { return preSettleResult; }
	/** 提示给用户的文字（errorcode "00" = 成功） */
	public String getMsg(Context c) { return msg; }

	/**
	 * Static nested class, so a result can exist without a JsonBean; all three money values are
	 * Strings and need parsing before arithmetic.
	 */
	public static class PreSettleResult implements Serializable {
		private String overMoney;
		private String payMoney;
		private String cashMoney;
		public String getOverMoney() { return overMoney; }
		public String getPayMoney() { return payMoney; }
		public String getCashMoney() { return cashMoney; }
	}
}
