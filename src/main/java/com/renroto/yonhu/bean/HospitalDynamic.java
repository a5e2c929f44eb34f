/*
 * One hospital news item: title, content, creation time string and the owning Hospital, read-only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HospitalDynamic implements Serializable {
	/**
	 * createtime is a String; no date parsing is done here.
	 */
	private String createtime;
	private String dynamiccontent;
	private String dynamictitle;
	private Hospital hospital;
	public String getCreatetime() { return createtime; }
	public String getDynamiccontent() { return dynamiccontent; }
	public String getDynamictitle() { return dynamictitle; }
	public Hospital getHospital() { return hospital; }
}
