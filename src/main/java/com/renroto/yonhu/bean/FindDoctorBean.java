/*
 * Result of a doctor lookup: the Doctor, a list of BskyRegisterrecord entries, a JsonBean status
 * and a viewType string.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class FindDoctorBean implements Serializable {
	private List<BskyRegisterrecord> bskyRegisterrecordList;
	private Doctor doctor;
	private JsonBean jsonBean;
	/**
	 * viewType is a free String; nothing here limits its values.
	 */
	private String viewType;
	public List<BskyRegisterrecord> getBskyRegisterrecordList() { return bskyRegisterrecordList; }
	public Doctor getDoctor() { return doctor; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getViewType() { return viewType; }
}
