/*
 * Holds one review: three float scores, a doctor id, an anonymity flag, text, a satisfaction
 * string and reviewer details. Setters cover doctorAttitude, doctorQuality, doctorId,
 * reviewcontent and satisfaction; doctorExpertise has only a getter, so it keeps its populated
 * value. doctorId has no getter, so its value leaves the object only through serialization or
 * reflection.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class Review implements Serializable {
	/**
	 * Float scores default to 0.0f, so an unset score reads as a real zero.
	 */
	private float doctorAttitude;
	private float doctorExpertise;
	private float doctorQuality;
	private int doctorId;
	/**
	 * Two ids are kept: id as a string and reviewid as an int that reads 0 when unset.
	 */
	private String id;
	private int isAnonymity;
	private JsonBean jsonBean;
	private String phone;
	private String reviewcontent;
	private int reviewid;
	private String reviewtime;
	private String satisfaction;
	private String username;
	private String userurl;
	public float getDoctorAttitude() { return doctorAttitude; }
	public void setDoctorAttitude(float doctorAttitude) { this.doctorAttitude = doctorAttitude; }
	public float getDoctorExpertise() { return doctorExpertise; }
	public float getDoctorQuality() { return doctorQuality; }
	public void setDoctorQuality(float doctorQuality) { this.doctorQuality = doctorQuality; }
	public void setDoctorId(int doctorId) { this.doctorId = doctorId; }
	public String getId() { return id; }
	public int getIsAnonymity() { return isAnonymity; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getPhone() { return phone; }
	public String getReviewcontent() { return reviewcontent; }
	public void setReviewcontent(String reviewcontent) { this.reviewcontent = reviewcontent; }
	public int getReviewid() { return reviewid; }
	public String getReviewtime() { return reviewtime; }
	public String getSatisfaction() { return satisfaction; }
	public void setSatisfaction(String satisfaction) { this.satisfaction = satisfaction; }
	public String getUsername() { return username; }
	public String getUserurl() { return userurl; }
}
