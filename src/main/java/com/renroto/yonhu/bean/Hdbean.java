/*
 * Mutable holder for one doctor, drug or hospital entry plus the ints len, lenh and type; every
 * field has a setter.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class Hdbean implements Serializable {
	private Doctor doctor;
	private Druglibrary druglibrary;
	/**
	 * hospitalList holds a single Hospital, not a list.
	 */
	private Hospital hospitalList;
	private int len;
	private int lenh;
	/**
	 * type is a plain int defaulting to 0; nothing here ties it to which of the three references
	 * is set.
	 */
	private int type;
	public Doctor getDoctor() { return doctor; }
	public void setDoctor(Doctor doctor) { this.doctor = doctor; }
	public Druglibrary getDruglibrary() { return druglibrary; }
	public void setDruglibrary(Druglibrary druglibrary) { this.druglibrary = druglibrary; }
	public Hospital getHospitalList() { return hospitalList; }
	public void setHospitalList(Hospital hospitalList) { this.hospitalList = hospitalList; }
	public int getLen() { return len; }
	public void setLen(int len) { this.len = len; }
	public int getLenh() { return lenh; }
	public void setLenh(int lenh) { this.lenh = lenh; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
}
