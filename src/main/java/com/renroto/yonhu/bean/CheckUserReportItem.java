/*
 * One row of a check report: item name, measured value, unit, reference value, site and an info
 * text.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class CheckUserReportItem implements Serializable {
	private String reportInfo;
	private String reportItemName;
	private String reportItemReferenceValue;
	private String reportItemUnit;
	/**
	 * Value and reference value are both Strings, so any comparison between them needs parsing by
	 * the caller; nothing here checks a range.
	 */
	private String reportItemValue;
	private String reportSite;
	public String getReportInfo() { return reportInfo; }
	public String getReportItemName() { return reportItemName; }
	public String getReportItemReferenceValue() { return reportItemReferenceValue; }
	public String getReportItemUnit() { return reportItemUnit; }
	public String getReportItemValue() { return reportItemValue; }
	public String getReportSite() { return reportSite; }
}
