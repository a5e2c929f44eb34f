/*
 * A node with a code, a name and a list of further Part nodes in the field named parent, so the
 * structure nests to any depth.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Part implements Serializable {
	private List<Part> parent;
	private String partCode;
	private String partName;
	public List<Part> getParent() { return parent; }
	public String getPartCode() { return partCode; }
	public String getPartName() { return partName; }
}
