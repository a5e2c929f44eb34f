/*
 * Carries two Dep lists, the full department list and a hot department list, getters only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentShouYebean implements Serializable {
	private List<Dep> depList;
	private List<Dep> hotDepList;
	public List<Dep> getDepList() { return depList; }
	public List<Dep> getHotDepList() { return hotDepList; }
}
