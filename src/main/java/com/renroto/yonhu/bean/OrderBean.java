/*
 * Gathers order values such as patient, doctor, department, hospital, time slot, payment and card
 * flags, mostly through setters. Many fields have a setter and no getter, so once set they leave
 * the object only through serialization or reflective reading. Money values such as money,
 * payMoney, cashMoney, overMoney and poAllPrice are strings, so any arithmetic on them needs
 * parsing outside this class. The int fields ismedicalcard, periodStatus and validateTypeFlg read
 * 0 when never set, which cannot be told apart from an explicit 0.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
	private String age;
	private String cardRegType;
	/**
	 * Stored and returned exactly as given: no rounding or format check, so "12.5" stays "12.5"
	 * and a blank string stays blank.
	 */
	private String cashMoney;
	private String departmentId;
	private String doctorId;
	private String hospital;
	private String hospitalId;
	private String hpCount;
	private String interrogationType;
	/**
	 * The is flags are strings rather than booleans, so a check must compare text, and null means
	 * the flag was never set.
	 */
	private String isCaDoctor;
	private String isOpenAlipay;
	private String isOverall;
	private String isResidentCard;
	private int ismedicalcard;
	private String job;
	private String medicareNO;
	private String money;
	private String name;
	private String numSourceTime;
	private String objectId;
	private String overMoney;
	/**
	 * Differs from patientidcardno below only in letter case; the two are separate fields with
	 * separate setters, so setting one leaves the other unchanged.
	 */
	private String patientIdcardNo;
	private String patientidcardno;
	private String payMoney;
	private String people;
	private int periodStatus;
	private String photourl;
	private String poAllPrice;
	private String poPayType;
	private String poState;
	private String poType;
	private String room;
	private String takeAddress;
	/**
	 * time has only a setter while timeShow has both accessors; setting time does not update
	 * timeShow, so callers that display it must set both.
	 */
	private String time;
	private String timeShow;
	/**
	 * timestypeNo and timestypeNoName are set by separate setters, and nothing keeps the name in
	 * step with the number.
	 */
	private String timestypeNo;
	private String timestypeNoName;
	private String type;
	private String upid;
	private String userId;
	private int validateTypeFlg;
	private String visitAddress;
	/**
	 * Write-only: the age is stored but no getter here returns it.
	 */
	public void setAge(String age) { this.age = age; }
	public void setCardRegType(String cardRegType) { this.cardRegType = cardRegType; }
	/**
	 * cashMoney, money, overMoney and payMoney each have their own accessors, and none is derived
	 * from the others.
	 */
	public String getCashMoney() { return cashMoney; }
	public void setCashMoney(String cashMoney) { this.cashMoney = cashMoney; }
	public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
	public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
	public String getHospital() { return hospital; }
	public void setHospital(String hospital) { this.hospital = hospital; }
	public String getHospitalId() { return hospitalId; }
	public void setHospitalId(String hospitalId) { this.hospitalId = hospitalId; }
	public void setHpCount(String hpCount) { this.hpCount = hpCount; }
	public void setInterrogationType(String interrogationType) { this.interrogationType = interrogationType; }
	public String getIsCaDoctor() { return isCaDoctor; }
	public void setIsCaDoctor(String isCaDoctor) { this.isCaDoctor = isCaDoctor; }
	public void setIsOpenAlipay(String isOpenAlipay) { this.isOpenAlipay = isOpenAlipay; }
	public void setIsOverall(String isOverall) { this.isOverall = isOverall; }
	public String getIsResidentCard() { return isResidentCard; }
	/**
	 * Unlike the string flags around it, this flag is an int, so an unset value reads as 0.
	 */
	public int getIsmedicalcard() { return ismedicalcard; }
	public void setIsmedicalcard(int ismedicalcard) { this.ismedicalcard = ismedicalcard; }
	public String getJob() { return job; }
	public void setJob(String job) { this.job = job; }
	public void setMedicareNO(String medicareNO) { this.medicareNO = medicareNO; }
	public String getMoney() { return money; }
	public void setMoney(String money) { this.money = money; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setNumSourceTime(String numSourceTime) { this.numSourceTime = numSourceTime; }
	public String getObjectId() { return objectId; }
	public void setObjectId(String objectId) { this.objectId = objectId; }
	public String getOverMoney() { return overMoney; }
	public void setOverMoney(String overMoney) { this.overMoney = overMoney; }
	/**
	 * Writes patientIdcardNo only; the lower-case patientidcardno field is set by the next setter.
	 */
	public void setPatientIdcardNo(String patientIdcardNo) { this.patientIdcardNo = patientIdcardNo; }
	public void setPatientidcardno(String patientidcardno) { this.patientidcardno = patientidcardno; }
	public String getPayMoney() { return payMoney; }
	public void setPayMoney(String payMoney) { this.payMoney = payMoney; }
	public void setPeople(String people) { this.people = people; }
	/**
	 * An int, so an order built without setPeriodStatus reports 0.
	 */
	public int getPeriodStatus() { return periodStatus; }
	public void setPeriodStatus(int periodStatus) { this.periodStatus = periodStatus; }
	public String getPhotourl() { return photourl; }
	public void setPhotourl(String photourl) { this.photourl = photourl; }
	/**
	 * poAllPrice is text here; ProductOrder keeps its poallprice as a double, so moving the value
	 * between the two needs parsing or formatting.
	 */
	public String getPoAllPrice() { return poAllPrice; }
	public void setPoAllPrice(String poAllPrice) { this.poAllPrice = poAllPrice; }
	public void setPoPayType(String poPayType) { this.poPayType = poPayType; }
	public void setPoState(String poState) { this.poState = poState; }
	public void setPoType(String poType) { this.poType = poType; }
	public String getRoom() { return room; }
	public void setRoom(String room) { this.room = room; }
	public void setTakeAddress(String takeAddress) { this.takeAddress = takeAddress; }
	public void setTime(String time) { this.time = time; }
	public String getTimeShow() { return timeShow; }
	public void setTimeShow(String timeShow) { this.timeShow = timeShow; }
	public void setTimestypeNo(String timestypeNo) { this.timestypeNo = timestypeNo; }
	public void setTimestypeNoName(String timestypeNoName) { this.timestypeNoName = timestypeNoName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUpid() { return upid; }
	public void setUpid(String upid) { this.upid = upid; }
	public void setUserId(String userId) { this.userId = userId; }
	/**
	 * An int flag that reads 0 until setValidateTypeFlg is called.
	 */
	public int getValidateTypeFlg() { return validateTypeFlg; }
	public void setValidateTypeFlg(int validateTypeFlg) { this.validateTypeFlg = validateTypeFlg; }
	public void setVisitAddress(String visitAddress) { this.visitAddress = visitAddress; }
}
