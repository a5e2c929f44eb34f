/*
 * Read-only agreement, name, rule and small picture strings, the same four text fields Product
 * has, without its ids or prices.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class ProductSnap implements Serializable {
	private String agreement;
	private String name;
	private String rule;
	private String smallPicture;
	public String getAgreement() { return agreement; }
	public String getName() { return name; }
	public String getRule() { return rule; }
	public String getSmallPicture() { return smallPicture; }
}
