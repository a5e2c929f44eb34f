/*
 * Six int values, emrstat, isinterrogation, paydepositstat, payonlinestat, reportstat and
 * waitstat, read through getters only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HisStatistic implements Serializable {
	/**
	 * ints default to 0, so a value never filled reads as 0; Hospital keeps some of the same names
	 * as nullable Short or String.
	 */
	private int emrstat;
	private int isinterrogation;
	private int paydepositstat;
	private int payonlinestat;
	private int reportstat;
	private int waitstat;
	public int getEmrstat() { return emrstat; }
	public int getIsinterrogation() { return isinterrogation; }
	public int getPaydepositstat() { return paydepositstat; }
	public int getPayonlinestat() { return payonlinestat; }
	public int getReportstat() { return reportstat; }
	public int getWaitstat() { return waitstat; }
}
