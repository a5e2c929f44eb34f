/*
 * Level id and level name pair with setters, held by Hospital as hospitalLevelBean.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HospitalLevel implements Serializable {
	private String hospitalLevelName;
	/**
	 * id is a String here, unlike Hospital's int hospitalId.
	 */
	private String id;
	public String getHospitalLevelName() { return hospitalLevelName; }
	public void setHospitalLevelName(String hospitalLevelName) { this.hospitalLevelName = hospitalLevelName; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
