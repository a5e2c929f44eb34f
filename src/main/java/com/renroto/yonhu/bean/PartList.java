/*
 * Holds a list of Part nodes that starts out empty.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartList implements Serializable {
	/**
	 * Initialised when the object is constructed, so getPart on a new instance returns an empty
	 * list rather than null.
	 */
	private List<Part> part = new ArrayList<Part>();
	public List<Part> getPart() { return part; }
}
