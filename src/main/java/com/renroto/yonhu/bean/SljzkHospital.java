/*
 * Read-only set of a hospital object, hospital and user ids, a url, a statue string and a time
 * split into hour and minute strings. hour and minute must be parsed before any time arithmetic,
 * and nothing checks their range.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class SljzkHospital implements Serializable {
	private Hospital hospital;
	private String hospitalId;
	private String hospitalJzkUrl;
	private String hour;
	private String id;
	private String minute;
	private String statue;
	private String userId;
	public Hospital getHospital() { return hospital; }
	public String getHospitalId() { return hospitalId; }
	public String getHospitalJzkUrl() { return hospitalJzkUrl; }
	public String getHour() { return hour; }
	public String getId() { return id; }
	public String getMinute() { return minute; }
	public String getStatue() { return statue; }
	public String getUserId() { return userId; }
}
