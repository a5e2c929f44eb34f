/*
 * Read-only record of admission, department, doctor, hospital, order and fee values plus a
 * JsonBean. No shown method assigns these fields, so they stay null until deserialization or
 * reflective binding fills them.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class NeedPay implements Serializable {
	private String admDate;
	private String admId;
	private String depName;
	private String doctorName;
	private String hospitalId;
	private String hospitalName;
	private JsonBean jsonBean;
	private String orderId;
	/**
	 * Kept as text; nothing here parses or checks it as a number, so "12.50" and "12.5" remain
	 * different strings.
	 */
	private String regFee;
	public String getAdmDate() { return admDate; }
	public String getAdmId() { return admId; }
	public String getDepName() { return depName; }
	public String getDoctorName() { return doctorName; }
	public String getHospitalId() { return hospitalId; }
	public String getHospitalName() { return hospitalName; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getOrderId() { return orderId; }
	public String getRegFee() { return regFee; }
}
