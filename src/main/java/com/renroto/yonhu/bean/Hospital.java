/*
 * Hospital profile: contact details and address, ratings, location, level and type beans, product
 * list, payment and validation settings, status values and a JsonBean status. Only distance,
 * hospitalId and name have setters; everything else is read-only. toString returns name, so
 * changing name through setName changes how a Hospital is listed.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Hospital implements Serializable {
	private String address;
	private String appointphone;
	private String averageAttitude;
	private String averageExpertise;
	private String averageQuality;
	/**
	 * Nested lists and beans have no initializers, so each may be null.
	 */
	private List<Product> bskyHosProductList;
	private String cooperationid;
	private String distance;
	private String hasRegConfirm;
	private String hdescribe;
	private String hosconsultnum;
	/**
	 * hospitalId is an int here, while Doctor and Department store hospitalId as a String; compare
	 * through Integer.parseInt or String.valueOf rather than equals.
	 */
	private int hospitalId;
	private String hospitalJzkUrl;
	private HospitalLevel hospitalLevelBean;
	private HospitalType hospitalTypeBean;
	private String hospitallogurl;
	private String hosregnum;
	/**
	 * isinterrogation, payonlinestat and reportstat are nullable Shorts, while HisStatistic holds
	 * the same names as ints and waitstat here is a String; convert explicitly and check for null
	 * before unboxing.
	 */
	private Short isinterrogation;
	private int ismedicalcard;
	private String isopenalipay;
	private JsonBean jsonBean;
	/**
	 * latitude and longitude are Strings and must be parsed before any distance math; distance is
	 * a String that can be set from outside through setDistance.
	 */
	private String latitude;
	private String level;
	private String longitude;
	private String name;
	private String notifyurl;
	private String officialurl;
	private String onlineBskyDoctors;
	/**
	 * onlineBskyHospital is an int while onlineBskyDoctors is a String.
	 */
	private int onlineBskyHospital;
	private String paymentType;
	private Short payonlinestat;
	private int periodstatus;
	private String phone;
	private String privatersa;
	private String receivablesno;
	private Short reportstat;
	private String size;
	/**
	 * status, periodstatus, ismedicalcard, validateType and validateTypeFlg are ints that read 0
	 * when never filled.
	 */
	private int status;
	private String transport;
	private int validateType;
	private int validateTypeFlg;
	private String waitstat;
	public String getAddress() { return address; }
	public String getAppointphone() { return appointphone; }
	public String getAverageAttitude() { return averageAttitude; }
	public String getAverageExpertise() { return averageExpertise; }
	public String getAverageQuality() { return averageQuality; }
	public List<Product> getBskyHosProductList() { return bskyHosProductList; }
	public String getCooperationid() { return cooperationid; }
	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }
	public String getHasRegConfirm() { return hasRegConfirm; }
	public String getHdescribe() { return hdescribe; }
	public String getHosconsultnum() { return hosconsultnum; }
	public int getHospitalId() { return hospitalId; }
	public void setHospitalId(int hospitalId) { this.hospitalId = hospitalId; }
	public String getHospitalJzkUrl() { return hospitalJzkUrl; }
	public HospitalLevel getHospitalLevelBean() { return hospitalLevelBean; }
	public HospitalType getHospitalTypeBean() { return hospitalTypeBean; }
	public String getHospitallogurl() { return hospitallogurl; }
	public String getHosregnum() { return hosregnum; }
	public Short getIsinterrogation() { return isinterrogation; }
	public int getIsmedicalcard() { return ismedicalcard; }
	public String getIsopenalipay() { return isopenalipay; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getLatitude() { return latitude; }
	public String getLevel() { return level; }
	public String getLongitude() { return longitude; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNotifyurl() { return notifyurl; }
	public String getOfficialurl() { return officialurl; }
	public String getOnlineBskyDoctors() { return onlineBskyDoctors; }
	public int getOnlineBskyHospital() { return onlineBskyHospital; }
	public String getPaymentType() { return paymentType; }
	public Short getPayonlinestat() { return payonlinestat; }
	public int getPeriodstatus() { return periodstatus; }
	public String getPhone() { return phone; }
	public String getPrivatersa() { return privatersa; }
	public String getReceivablesno() { return receivablesno; }
	public Short getReportstat() { return reportstat; }
	public String getSize() { return size; }
	public int getStatus() { return status; }
	public String getTransport() { return transport; }
	public int getValidateType() { return validateType; }
	public int getValidateTypeFlg() { return validateTypeFlg; }
	public String getWaitstat() { return waitstat; }
	/** ArrayAdapter 显示的文字 */
	public String toString() { return name; }
}
