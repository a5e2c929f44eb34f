/*
 * Drug reference record: name, type, unit, dosage, ingredients, features, precautions, adverse
 * reactions, standard, factory, pharmacy, reference price, link and status values. Text fields are
 * Strings and the status values are nullable Integers, all read-only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class Druglibrary implements Serializable {
	private String adversereactions;
	private String drugdosage;
	private String drugfactory;
	private String drugfeatures;
	private String drugingredient;
	private String drugname;
	private String drugprecautions;
	private String drugstandard;
	/**
	 * drugstatus, isbasicdrugs and state are Integer, so each may be null; compare with equals or
	 * check for null before unboxing.
	 */
	private Integer drugstatus;
	private String drugtype;
	private String drugunit;
	private String drugurl;
	private Integer isbasicdrugs;
	private String pharmacy;
	private String quasifamous;
	/**
	 * referenceprice is a String, not a number, so any arithmetic needs parsing first.
	 */
	private String referenceprice;
	private Integer state;
	public String getAdversereactions() { return adversereactions; }
	public String getDrugdosage() { return drugdosage; }
	public String getDrugfactory() { return drugfactory; }
	public String getDrugfeatures() { return drugfeatures; }
	public String getDrugingredient() { return drugingredient; }
	public String getDrugname() { return drugname; }
	public String getDrugprecautions() { return drugprecautions; }
	public String getDrugstandard() { return drugstandard; }
	public Integer getDrugstatus() { return drugstatus; }
	public String getDrugtype() { return drugtype; }
	public String getDrugunit() { return drugunit; }
	public String getDrugurl() { return drugurl; }
	public Integer getIsbasicdrugs() { return isbasicdrugs; }
	public String getPharmacy() { return pharmacy; }
	public String getQuasifamous() { return quasifamous; }
	public String getReferenceprice() { return referenceprice; }
	public Integer getState() { return state; }
}
