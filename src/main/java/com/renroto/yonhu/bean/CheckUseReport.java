/*
 * One check report: its name, a picture source string and its item rows as CheckUserReportItem.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class CheckUseReport implements Serializable {
	private String checkname;
	private String contentpicsrc;
	/**
	 * Has no initializer, so it stays null unless filled; check before iterating.
	 */
	private List<CheckUserReportItem> hisReportItem;
	public String getCheckname() { return checkname; }
	public String getContentpicsrc() { return contentpicsrc; }
	public List<CheckUserReportItem> getHisReportItem() { return hisReportItem; }
}
