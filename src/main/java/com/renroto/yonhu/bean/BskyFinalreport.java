/*
 * Serializable holder for a single report address string, read through its only getter.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class BskyFinalreport implements Serializable {
	private String reportaddress;
	public String getReportaddress() { return reportaddress; }
}
