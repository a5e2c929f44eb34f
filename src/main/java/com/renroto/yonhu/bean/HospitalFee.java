/*
 * A fee record: number, doctor name, time, reservation text, settled amount and its item rows as
 * HospitalFeeItem.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class HospitalFee implements Serializable {
	private String createtime;
	private String doctorname;
	private String hifeeno;
	private List<HospitalFeeItem> hospitalFeeItem;
	private int hospitalId;
	private String reservation;
	/**
	 * settleamount is a double while each item's amounts are Strings, so checking the total
	 * against the items needs parsing and some tolerance for rounding.
	 */
	private double settleamount;
	public String getCreatetime() { return createtime; }
	public String getDoctorname() { return doctorname; }
	public String getHifeeno() { return hifeeno; }
	public List<HospitalFeeItem> getHospitalFeeItem() { return hospitalFeeItem; }
	public int getHospitalId() { return hospitalId; }
	public String getReservation() { return reservation; }
	public double getSettleamount() { return settleamount; }
}
