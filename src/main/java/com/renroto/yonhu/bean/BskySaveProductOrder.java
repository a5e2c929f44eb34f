/*
 * Collects the fields of a product order to be saved: doctor, hospital, contact name and phone,
 * product, order source, source date, time and detail id, and user address id. Every field is a
 * String and only setters exist, so values can be written but this class offers no way to read
 * them back.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, which is itself serializable, so an instance can pass
 * through Java serialization as is.
 */
public class BskySaveProductOrder implements Serializable {
	private String doctorId;
	private String hospitalId;
	private String peoplename;
	private String peopletelphone;
	private String productId;
	private String productordersource;
	/**
	 * sourcedate and sourcetime are separate strings and no format is checked here, so the caller
	 * decides how each is written.
	 */
	private String sourcedate;
	private String sourcedetailid;
	private String sourcetime;
	private String useraddressId;
	public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
	public void setHospitalId(String hospitalId) { this.hospitalId = hospitalId; }
	public void setPeoplename(String peoplename) { this.peoplename = peoplename; }
	public void setPeopletelphone(String peopletelphone) { this.peopletelphone = peopletelphone; }
	public void setProductId(String productId) { this.productId = productId; }
	public void setProductordersource(String productordersource) { this.productordersource = productordersource; }
	public void setSourcedate(String sourcedate) { this.sourcedate = sourcedate; }
	public void setSourcedetailid(String sourcedetailid) { this.sourcedetailid = sourcedetailid; }
	public void setSourcetime(String sourcetime) { this.sourcetime = sourcetime; }
	public void setUseraddressId(String useraddressId) { this.useraddressId = useraddressId; }
}
