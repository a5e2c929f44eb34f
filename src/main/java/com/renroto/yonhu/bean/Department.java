/*
 * Department record: description, address, number, number-source count, the owning hospital as
 * both an object and an id, and nested child departments.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Department implements Serializable {
	private String ddesc;
	private String depNumSourceCount;
	private String departaddr;
	/**
	 * Recursive: each child is itself a Department with its own child list.
	 */
	private List<Department> departmentChildList;
	private String departmentId;
	private String departmentnum;
	private Hospital hospital;
	/**
	 * hospitalId is a String here but an int in Hospital, so matching a Department to its Hospital
	 * needs a conversion; nothing keeps this id and the hospital field in step.
	 */
	private String hospitalId;
	private String name;
	public String getDdesc() { return ddesc; }
	public String getDepNumSourceCount() { return depNumSourceCount; }
	public String getDepartaddr() { return departaddr; }
	public List<Department> getDepartmentChildList() { return departmentChildList; }
	public String getDepartmentId() { return departmentId; }
	/**
	 * departmentId and name are the only fields with setters, so they are the only ones that can
	 * change after the object is filled.
	 */
	public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
	public String getDepartmentnum() { return departmentnum; }
	public Hospital getHospital() { return hospital; }
	public String getHospitalId() { return hospitalId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
