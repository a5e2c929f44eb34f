/*
 * Pairs a JsonBean with a list of UserCardsInfo; both are read-only and null until populated.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class UserCardsInfoJson implements Serializable {
	private JsonBean jsonBean;
	private List<UserCardsInfo> objlist;
	public JsonBean getJsonBean() { return jsonBean; }
	public List<UserCardsInfo> getObjlist() { return objlist; }
}
