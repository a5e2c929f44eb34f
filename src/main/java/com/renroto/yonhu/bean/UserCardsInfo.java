/*
 * Holds one card or patient entry linked to a hospital, and can nest further entries through
 * userHospitalCardList. Most fields have setters; name, status, upid, hospital and the nested list
 * have only getters, and issuingBank has only a setter. The hospital object is separate from
 * hospitalId and hospitalname, so setHospitalId does not change what getHospital returns.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class UserCardsInfo implements Serializable {
	private String cardType;
	private Hospital hospital;
	private String hospitalId;
	private String hospitalname;
	private String isPatient;
	/**
	 * A string here, while OrderBean keeps its ismedicalcard as an int, so copying between the two
	 * needs a conversion.
	 */
	private String ismedicalcard;
	private String issuingBank;
	private String medicareno;
	private String name;
	private String patientidcardno;
	private String patientname;
	/**
	 * Integer rather than int, so an unset value reads null, and unboxing it at that point throws
	 * NullPointerException.
	 */
	private Integer patientsex;
	private String patienttelephone;
	private String status;
	private String upid;
	/**
	 * Self-typed list, so entries can nest to any depth, and serializing one entry writes the
	 * whole nested list.
	 */
	private List<UserCardsInfo> userHospitalCardList;
	public String getCardType() { return cardType; }
	public void setCardType(String cardType) { this.cardType = cardType; }
	public Hospital getHospital() { return hospital; }
	public String getHospitalId() { return hospitalId; }
	public void setHospitalId(String hospitalId) { this.hospitalId = hospitalId; }
	public String getHospitalname() { return hospitalname; }
	public void setHospitalname(String hospitalname) { this.hospitalname = hospitalname; }
	public String getIsPatient() { return isPatient; }
	public void setIsPatient(String isPatient) { this.isPatient = isPatient; }
	public String getIsmedicalcard() { return ismedicalcard; }
	public void setIsmedicalcard(String ismedicalcard) { this.ismedicalcard = ismedicalcard; }
	/**
	 * Write-only: the bank value is stored but no getter returns it.
	 */
	public void setIssuingBank(String issuingBank) { this.issuingBank = issuingBank; }
	public String getMedicareno() { return medicareno; }
	public void setMedicareno(String medicareno) { this.medicareno = medicareno; }
	public String getName() { return name; }
	public String getPatientidcardno() { return patientidcardno; }
	public void setPatientidcardno(String patientidcardno) { this.patientidcardno = patientidcardno; }
	public String getPatientname() { return patientname; }
	public void setPatientname(String patientname) { this.patientname = patientname; }
	public Integer getPatientsex() { return patientsex; }
	public void setPatientsex(Integer patientsex) { this.patientsex = patientsex; }
	public String getPatienttelephone() { return patienttelephone; }
	public void setPatienttelephone(String patienttelephone) { this.patienttelephone = patienttelephone; }
	public String getStatus() { return status; }
	public String getUpid() { return upid; }
	public List<UserCardsInfo> getUserHospitalCardList() { return userHospitalCardList; }
}
