/*
 * Type name plus a flag string; only the flag has a setter, so the name stays as filled.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HospitalType implements Serializable {
	private String flag;
	private String hospitalTypeName;
	public String getFlag() { return flag; }
	public void setFlag(String flag) { this.flag = flag; }
	public String getHospitalTypeName() { return hospitalTypeName; }
}
