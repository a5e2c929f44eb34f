/*
 * One fee line: name, unit, standard, count, amount and all-amount, all kept as Strings.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HospitalFeeItem implements Serializable {
	/**
	 * Every amount is stored as given; nothing here computes or checks one from the others.
	 */
	private String feeitemallamount;
	private String feeitemamount;
	private String feeitemname;
	private String feeitemnum;
	private String feeitemstandard;
	private String feeitemunit;
	public String getFeeitemallamount() { return feeitemallamount; }
	public String getFeeitemamount() { return feeitemamount; }
	public String getFeeitemname() { return feeitemname; }
	public String getFeeitemnum() { return feeitemnum; }
	public String getFeeitemstandard() { return feeitemstandard; }
	public String getFeeitemunit() { return feeitemunit; }
}
