/*
 * Read-only description, number, source and type strings for a version; versionno is text, so
 * compared as strings "10" sorts before "9".
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class UpverBean implements Serializable {
	private String versiondesc;
	private String versionno;
	private String versionsrc;
	private String versiontype;
	public String getVersiondesc() { return versiondesc; }
	public String getVersionno() { return versionno; }
	public String getVersionsrc() { return versionsrc; }
	public String getVersiontype() { return versiontype; }
}
