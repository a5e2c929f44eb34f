package com.renroto.wxpay;

/**
 * 服务评价页回传给服务详情页的内容
 */
public class Constants {
	public static String evaluateStr = "";
	public static float evaluateRaBar = 0;
	public static String back = "";
}
