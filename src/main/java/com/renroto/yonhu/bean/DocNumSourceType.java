/*
 * One doctor number-source slot: fee, date, id, time, time-type code and its display name, and
 * week.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class DocNumSourceType implements Serializable {
	private String consultationfee;
	private String sourcedate;
	private String sourceid;
	/**
	 * sourcetime is a primitive int, so it reads as 0 when never set, while the String fields stay
	 * null.
	 */
	private int sourcetime;
	private String timestypeno;
	private String timestypenoname;
	private String week;
	public String getConsultationfee() { return consultationfee; }
	public String getSourcedate() { return sourcedate; }
	public String getSourceid() { return sourceid; }
	public int getSourcetime() { return sourcetime; }
	public String getTimestypeno() { return timestypeno; }
	public String getTimestypenoname() { return timestypenoname; }
	public String getWeek() { return week; }
}
