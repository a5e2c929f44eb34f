/*
 * Read-only description and source strings for one picture in a Newsdetail's picList.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class Newsdetailpic implements Serializable {
	private String newsdetaildescribe;
	private String newsdetailpicsrc;
	public String getNewsdetaildescribe() { return newsdetaildescribe; }
	public String getNewsdetailpicsrc() { return newsdetailpicsrc; }
}
