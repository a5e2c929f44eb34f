/*
 * Read-only payment parameters filled from the apiWeChatPayInfo reply; Gson sets the fields by
 * reflection, since there are no setters.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class WeChatPayInfo implements Serializable {
	private String appid;
	private JsonBean jsonBean;
	private String noncestr;
	private String partnerid;
	private String prepayid;
	private String sign;
	private String timestamp;
	/**
	 * package is a Java keyword, so the field has another name, and Gson fills it only from a JSON
	 * key spelled wxPackage.
	 */
	private String wxPackage;
	public String getAppid() { return appid; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getNoncestr() { return noncestr; }
	public String getPartnerid() { return partnerid; }
	public String getPrepayid() { return prepayid; }
	public String getSign() { return sign; }
	public String getTimestamp() { return timestamp; }
	public String getWxPackage() { return wxPackage; }
}
