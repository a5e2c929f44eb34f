/*
 * Holds a list of UserCardsInfo plus a single one; the two setters are independent, so uci need
 * not be an element of result1.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class ReUserCardsInfo implements Serializable {
	private List<UserCardsInfo> result1;
	private UserCardsInfo uci;
	public List<UserCardsInfo> getResult1() { return result1; }
	public void setResult1(List<UserCardsInfo> result1) { this.result1 = result1; }
	public UserCardsInfo getUci() { return uci; }
	public void setUci(UserCardsInfo uci) { this.uci = uci; }
}
