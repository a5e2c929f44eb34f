/*
 * Read-only record entry with content, an int conttype, a creation time, and names and urls for
 * both doctor and user, plus pictureids and type strings. conttype reads 0 when unset, and
 * pictureids is kept as a single string.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class UserInterrogationRecord implements Serializable {
	private String content;
	private int conttype;
	private String createtime;
	private String doctorname;
	private String doctorurl;
	private String pictureids;
	private String type;
	private String username;
	private String userurl;
	public String getContent() { return content; }
	public int getConttype() { return conttype; }
	public String getCreatetime() { return createtime; }
	public String getDoctorname() { return doctorname; }
	public String getDoctorurl() { return doctorurl; }
	public String getPictureids() { return pictureids; }
	public String getType() { return type; }
	public String getUsername() { return username; }
	public String getUserurl() { return userurl; }
}
