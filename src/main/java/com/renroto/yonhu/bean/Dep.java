/*
 * Tree node for departments: name, icon string, id and a list of child Dep nodes.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Dep implements Serializable {
	/**
	 * Child list of the same type, so nesting can go to any depth; it is null until setDepList is
	 * called or it is otherwise filled.
	 */
	private List<Dep> depList;
	private String depName;
	private String departmenticon;
	private String id;
	public List<Dep> getDepList() { return depList; }
	/**
	 * Stores the given list itself, so later changes the caller makes to that list show here.
	 */
	public void setDepList(List<Dep> depList) { this.depList = depList; }
	public String getDepName() { return depName; }
	public void setDepName(String depName) { this.depName = depName; }
	public String getDepartmenticon() { return departmenticon; }
	public String getId() { return id; }
}
