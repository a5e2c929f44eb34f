/*
 * Read-only name, count and price strings with a JsonBean, all null unless deserialization or
 * reflection sets them; num and price stay unparsed text.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class NeedPayDetail implements Serializable {
	private JsonBean jsonBean;
	private String name;
	private String num;
	private String price;
	public JsonBean getJsonBean() { return jsonBean; }
	public String getName() { return name; }
	public String getNum() { return num; }
	public String getPrice() { return price; }
}
