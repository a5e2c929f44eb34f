/*
 * Illness detail: illness text and cause text, plus related departments, doctors, drugs and
 * hospitals as lists.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Illness implements Serializable {
	/**
	 * None of the lists is initialized, so each can be null rather than empty; check before
	 * iterating.
	 */
	private List<Department> department;
	private List<Doctor> doctor;
	private List<Druglibrary> druglibrary;
	private List<Hospital> hospitalList;
	private String illPathogenyTxt;
	private String illTxt;
	public List<Department> getDepartment() { return department; }
	public List<Doctor> getDoctor() { return doctor; }
	public List<Druglibrary> getDruglibrary() { return druglibrary; }
	public List<Hospital> getHospitalList() { return hospitalList; }
	public String getIllPathogenyTxt() { return illPathogenyTxt; }
	public String getIllTxt() { return illTxt; }
}
