/*
 * Map entry for a hospital: an id, the Hospital, recommended doctors and a JsonBean status.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class MapHospitalBean implements Serializable {
	private Hospital hospital;
	/**
	 * id is a separate int from the nested Hospital's hospitalId; nothing keeps the two equal.
	 */
	private int id;
	private JsonBean jsonBean;
	private List<Doctor> recommDoctorList;
	public Hospital getHospital() { return hospital; }
	public int getId() { return id; }
	public JsonBean getJsonBean() { return jsonBean; }
	public List<Doctor> getRecommDoctorList() { return recommDoctorList; }
}
