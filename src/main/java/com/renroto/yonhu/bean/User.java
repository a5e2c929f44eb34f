/*
 * Read-only user profile with identity, contact, card and flag strings, two int ids, a JsonBean
 * and a list of UserCardsInfo. No method assigns these fields, so they come only from
 * deserialization or reflective binding.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	private String age;
	/**
	 * anyChatId and userId are ints that read 0 when unset, unlike the string identifiers such as
	 * cardid and visitcardnum.
	 */
	private int anyChatId;
	private String bindflag;
	private String cardid;
	private String gender;
	private JsonBean jsonBean;
	private String mobileNo;
	private String password;
	private String patientname;
	private String photo;
	private String receiveflag;
	private String sessionkey;
	/**
	 * Declared as Object, so Java serialization of a User succeeds only if whatever is stored here
	 * is itself serializable.
	 */
	private Object ucpaasUser;
	/**
	 * Returned by reference from its getter, so edits made by a caller change this user's card
	 * list.
	 */
	private List<UserCardsInfo> userCardsInfoList;
	private String userHospitalflag;
	private int userId;
	private String username;
	private String verifstatus;
	private String visitcardnum;
	public String getAge() { return age; }
	public int getAnyChatId() { return anyChatId; }
	public String getBindflag() { return bindflag; }
	public String getCardid() { return cardid; }
	public String getGender() { return gender; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getMobileNo() { return mobileNo; }
	public String getPassword() { return password; }
	public String getPatientname() { return patientname; }
	public String getPhoto() { return photo; }
	public String getReceiveflag() { return receiveflag; }
	public String getSessionkey() { return sessionkey; }
	public Object getUcpaasUser() { return ucpaasUser; }
	public List<UserCardsInfo> getUserCardsInfoList() { return userCardsInfoList; }
	public String getUserHospitalflag() { return userHospitalflag; }
	public int getUserId() { return userId; }
	public String getUsername() { return username; }
	public String getVerifstatus() { return verifstatus; }
	public String getVisitcardnum() { return visitcardnum; }
}
