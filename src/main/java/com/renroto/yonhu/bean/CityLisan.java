/*
 * Wraps a list of City entries.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityLisan implements Serializable {
	/**
	 * Starts as an empty ArrayList, and getCity returns that live list, so additions through the
	 * getter change this object.
	 */
	private List<City> city = new ArrayList<City>();
	public List<City> getCity() { return city; }
}
