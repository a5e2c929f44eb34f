/*
 * Read-only record of one registration with timing, department, doctor data, hospital, addresses,
 * user and card info, plus a link to a ProductOrder that is the only field with a setter. poid is
 * kept as its own string, and nothing here checks it against the linked ProductOrder's poid.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class RegisterRecord implements Serializable {
	private String createtime;
	private String departmentname;
	/**
	 * doctorid and newdoctorid are separate ints next to the newdoctor object; both read 0 when
	 * unset.
	 */
	private int doctorid;
	private String doctorname;
	private String doctorstatus;
	private Hospital hospital;
	private JsonBean jsonBean;
	private Doctor newdoctor;
	private int newdoctorid;
	private String poid;
	private ProductOrder productOrder;
	private String registerrecordid;
	private String reservation;
	private String sourcedate;
	/**
	 * sourcetimetype and state are ints, so an unset value reads 0.
	 */
	private int sourcetimetype;
	private int state;
	private String takeaddress;
	private String timestypenoname;
	private User user;
	private UserCardsInfo userHospital;
	private String visitaddress;
	public String getCreatetime() { return createtime; }
	public String getDepartmentname() { return departmentname; }
	public int getDoctorid() { return doctorid; }
	public String getDoctorname() { return doctorname; }
	public String getDoctorstatus() { return doctorstatus; }
	public Hospital getHospital() { return hospital; }
	public JsonBean getJsonBean() { return jsonBean; }
	public Doctor getNewdoctor() { return newdoctor; }
	public int getNewdoctorid() { return newdoctorid; }
	public String getPoid() { return poid; }
	public ProductOrder getProductOrder() { return productOrder; }
	/**
	 * Replaces the link on this side only; the ProductOrder's own registerrecord field is left as
	 * it was.
	 */
	public void setProductOrder(ProductOrder productOrder) { this.productOrder = productOrder; }
	public String getRegisterrecordid() { return registerrecordid; }
	public String getReservation() { return reservation; }
	public String getSourcedate() { return sourcedate; }
	public int getSourcetimetype() { return sourcetimetype; }
	public int getState() { return state; }
	public String getTakeaddress() { return takeaddress; }
	public String getTimestypenoname() { return timestypenoname; }
	public User getUser() { return user; }
	public UserCardsInfo getUserHospital() { return userHospital; }
	public String getVisitaddress() { return visitaddress; }
}
