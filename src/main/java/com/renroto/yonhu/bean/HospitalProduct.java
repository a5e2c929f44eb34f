/*
 * Hospital product offer: name, abstract, description, picture, price, discounted price, effect
 * and validity dates, and the owning Hospital.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HospitalProduct implements Serializable {
	/**
	 * effectdate and validitydate are Strings; no date or range check is done here.
	 */
	private String effectdate;
	private Hospital hospital;
	private String hpabstract;
	private String hpdesc;
	/**
	 * hpdisprice is a double but hpprice is a String, so comparing or subtracting them needs
	 * parsing first.
	 */
	private double hpdisprice;
	private String hpid;
	private String hpname;
	private String hpprice;
	private String hqpic;
	private String validitydate;
	public String getEffectdate() { return effectdate; }
	public Hospital getHospital() { return hospital; }
	public String getHpabstract() { return hpabstract; }
	public String getHpdesc() { return hpdesc; }
	public double getHpdisprice() { return hpdisprice; }
	public String getHpid() { return hpid; }
	public String getHpname() { return hpname; }
	public String getHpprice() { return hpprice; }
	public String getHqpic() { return hqpic; }
	public String getValiditydate() { return validitydate; }
}
