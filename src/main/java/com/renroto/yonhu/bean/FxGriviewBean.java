/*
 * Name and photo pair with setters, so it can be built in code.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class FxGriviewBean implements Serializable {
	private String name;
	/**
	 * photo is an int, not a path or URL string.
	 */
	private int photo;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getPhoto() { return photo; }
	public void setPhoto(int photo) { this.photo = photo; }
}
