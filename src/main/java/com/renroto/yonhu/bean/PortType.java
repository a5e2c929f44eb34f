/*
 * Read-only id and name pair, filled only by deserialization or reflection.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class PortType implements Serializable {
	private String id;
	private String name;
	public String getId() { return id; }
	public String getName() { return name; }
}
