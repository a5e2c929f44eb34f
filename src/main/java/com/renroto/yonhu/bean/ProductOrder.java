/*
 * Joins an order with its patient, doctor, hospital, fee list, payment fields, reviews, user and
 * card data, and links to a RegisterRecord and a UserInterrogation. Setters exist only for
 * popayrecord, popaytype, postate, reviewdoctor and reviewstat, so those are the only fields other
 * code can change once the object is populated. RegisterRecord and UserInterrogation each hold a
 * ProductOrder of their own, so the graph may contain cycles. Java serialization writes each
 * object once, but code that walks the graph recursively must track objects it has already
 * visited.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class ProductOrder implements Serializable {
	private String age;
	private String dispensarywin;
	private Doctor doctor;
	private String guidelinesinfo;
	private Hospital hospital;
	/**
	 * getHospitalFee returns this list itself, so edits made by a caller change the order.
	 */
	private List<HospitalFee> hospitalFee;
	private String hospitalId;
	private HospitalProduct hospitalproduct;
	private String hpcount;
	private int isoverall;
	private JsonBean jsonBean;
	private String medicalcodepath;
	private String objectid;
	private String patientname;
	/**
	 * Stored as a binary double, so a value such as 0.1 is not exact, and OrderBean holds the same
	 * kind of value as a string.
	 */
	private double poallprice;
	private String pocreatetime;
	private String poid;
	private String pono;
	private String popayrecord;
	private String popaytime;
	/**
	 * popaytype, postate and potype are ints that read 0 when never set, so 0 cannot be told apart
	 * from a missing value.
	 */
	private int popaytype;
	private int postate;
	private int potype;
	private String processstate;
	private RegisterRecord registerrecord;
	private String review;
	/**
	 * reviewHospital has only a getter, while reviewdoctor can be replaced through its setter.
	 */
	private Review reviewHospital;
	private Review reviewdoctor;
	private int reviewstat;
	private int sex;
	private User user;
	private UserCardsInfo userCardsInfo;
	private UserInterrogation userInterrogation;
	public String getAge() { return age; }
	public String getDispensarywin() { return dispensarywin; }
	public Doctor getDoctor() { return doctor; }
	public String getGuidelinesinfo() { return guidelinesinfo; }
	public Hospital getHospital() { return hospital; }
	public List<HospitalFee> getHospitalFee() { return hospitalFee; }
	/**
	 * hospitalId is a separate string from the hospital object, and nothing here keeps the two in
	 * step.
	 */
	public String getHospitalId() { return hospitalId; }
	public HospitalProduct getHospitalproduct() { return hospitalproduct; }
	public String getHpcount() { return hpcount; }
	public int getIsoverall() { return isoverall; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getMedicalcodepath() { return medicalcodepath; }
	public String getObjectid() { return objectid; }
	public String getPatientname() { return patientname; }
	public double getPoallprice() { return poallprice; }
	public String getPocreatetime() { return pocreatetime; }
	public String getPoid() { return poid; }
	public String getPono() { return pono; }
	public String getPopayrecord() { return popayrecord; }
	public void setPopayrecord(String popayrecord) { this.popayrecord = popayrecord; }
	public String getPopaytime() { return popaytime; }
	public int getPopaytype() { return popaytype; }
	public void setPopaytype(int popaytype) { this.popaytype = popaytype; }
	public int getPostate() { return postate; }
	public void setPostate(int postate) { this.postate = postate; }
	public int getPotype() { return potype; }
	public String getProcessstate() { return processstate; }
	public RegisterRecord getRegisterrecord() { return registerrecord; }
	public String getReview() { return review; }
	public Review getReviewHospital() { return reviewHospital; }
	public Review getReviewdoctor() { return reviewdoctor; }
	public void setReviewdoctor(Review reviewdoctor) { this.reviewdoctor = reviewdoctor; }
	public int getReviewstat() { return reviewstat; }
	public void setReviewstat(int reviewstat) { this.reviewstat = reviewstat; }
	public int getSex() { return sex; }
	public User getUser() { return user; }
	public UserCardsInfo getUserCardsInfo() { return userCardsInfo; }
	public UserInterrogation getUserInterrogation() { return userInterrogation; }
}
