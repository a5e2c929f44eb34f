/*
 * Mutable cell for a schedule table: remaining counts for morning, afternoon and evening, several
 * date strings, number-source text and display values. Every field has a setter, but datez,
 * numSource, numSourceTime, show, ydata, ys and zdate have no getter, so they can be stored but
 * not read back through this class.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class GhTableBean implements Serializable {
	/**
	 * The three leave counts are ints and start at 0, so an unset period reads the same as one
	 * with nothing left.
	 */
	private int afternoonLeaveNum;
	private int eveningLeaveNum;
	private int morningLeaveNum;
	/**
	 * The date parts are separate Strings with no format checks; setting one does not update the
	 * others.
	 */
	private String date;
	private String datem;
	private String datey;
	private String datez;
	private String numSource;
	private String numSourceTime;
	private String sdate;
	/**
	 * show, sx, ydata and ys are plain ints that default to 0; no range is checked here.
	 */
	private int show;
	private int sx;
	private int ydata;
	private String ynH;
	private int ys;
	private String zdate;
	public int getAfternoonLeaveNum() { return afternoonLeaveNum; }
	public void setAfternoonLeaveNum(int afternoonLeaveNum) { this.afternoonLeaveNum = afternoonLeaveNum; }
	public int getEveningLeaveNum() { return eveningLeaveNum; }
	public void setEveningLeaveNum(int eveningLeaveNum) { this.eveningLeaveNum = eveningLeaveNum; }
	public int getMorningLeaveNum() { return morningLeaveNum; }
	public void setMorningLeaveNum(int morningLeaveNum) { this.morningLeaveNum = morningLeaveNum; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getDatem() { return datem; }
	public void setDatem(String datem) { this.datem = datem; }
	public String getDatey() { return datey; }
	public void setDatey(String datey) { this.datey = datey; }
	public void setDatez(String datez) { this.datez = datez; }
	public void setNumSource(String numSource) { this.numSource = numSource; }
	public void setNumSourceTime(String numSourceTime) { this.numSourceTime = numSourceTime; }
	public String getSdate() { return sdate; }
	public void setSdate(String sdate) { this.sdate = sdate; }
	public void setShow(int show) { this.show = show; }
	public int getSx() { return sx; }
	public void setSx(int sx) { this.sx = sx; }
	public void setYdata(int ydata) { this.ydata = ydata; }
	public String getYnH() { return ynH; }
	public void setYnH(String ynH) { this.ynH = ynH; }
	public void setYs(int ys) { this.ys = ys; }
	public void setZdate(String zdate) { this.zdate = zdate; }
}
