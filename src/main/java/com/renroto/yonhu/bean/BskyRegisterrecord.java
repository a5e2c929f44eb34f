/*
 * Serializable registration and service order record that links a doctor, a hospital, a product
 * order, a product snapshot and a review with payment, contact and schedule fields. Only evaluate,
 * review and state have setters, so they are the only fields code can change after the record is
 * built; all the others are read through getters.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class BskyRegisterrecord implements Serializable {
	/**
	 * A boxed Double, so the payment can be null when absent, and unboxing it then throws a
	 * NullPointerException.
	 */
	private Double actualpayment;
	private String allservicetimes;
	private Doctor bskyDoctor;
	private String evaluate;
	private Hospital hospital;
	private String id;
	private String levelservicetimes;
	private String notepayment;
	private String peopleaddress;
	private String peoplename;
	private String peopletelphone;
	private String pono;
	private String postate;
	private ProductOrder productOrder;
	private ProductSnap productSnap;
	private Review review;
	private String sourcetime;
	private String state;
	private String sourcedate;
	public Double getActualpayment() { return actualpayment; }
	public String getAllservicetimes() { return allservicetimes; }
	public Doctor getBskyDoctor() { return bskyDoctor; }
	public String getEvaluate() { return evaluate; }
	public void setEvaluate(String evaluate) { this.evaluate = evaluate; }
	public Hospital getHospital() { return hospital; }
	public String getId() { return id; }
	public String getLevelservicetimes() { return levelservicetimes; }
	public String getNotepayment() { return notepayment; }
	public String getPeopleaddress() { return peopleaddress; }
	public String getPeoplename() { return peoplename; }
	public String getPeopletelphone() { return peopletelphone; }
	public String getPono() { return pono; }
	public String getPostate() { return postate; }
	public ProductOrder getProductOrder() { return productOrder; }
	public ProductSnap getProductSnap() { return productSnap; }
	public Review getReview() { return review; }
	public void setReview(Review review) { this.review = review; }
	public String getSourcetime() { return sourcetime; }
	public String getState() { return state; }
	/**
	 * state is a String here, unlike the int state of UserInterrogation, so compare it with
	 * equals.
	 */
	public void setState(String state) { this.state = state; }
	public String getsourcedate() { return sourcedate; }
}
