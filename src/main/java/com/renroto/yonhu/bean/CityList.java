/*
 * Pairs one City with a list named released of further City entries.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {
	private City city;
	/**
	 * No initializer here, unlike CityLisan, so it can be null.
	 */
	private List<City> released;
	public City getCity() { return city; }
	public List<City> getReleased() { return released; }
}
