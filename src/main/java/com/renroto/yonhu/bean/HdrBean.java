/*
 * Groups lists of departments, doctors and hospitals with a JsonBean status, getters only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class HdrBean implements Serializable {
	/**
	 * No list has an initializer, so each may be null when nothing filled it.
	 */
	private List<Dep> depList;
	private List<Doctor> doctorList;
	private List<Hospital> hospitalList;
	private JsonBean jsonBean;
	public List<Dep> getDepList() { return depList; }
	public List<Doctor> getDoctorList() { return doctorList; }
	public List<Hospital> getHospitalList() { return hospitalList; }
	public JsonBean getJsonBean() { return jsonBean; }
}
