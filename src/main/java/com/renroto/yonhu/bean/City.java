/*
 * A city name paired with its id, both Strings, getters only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class City implements Serializable {
	private String city;
	private String cityid;
	public String getCity() { return city; }
	public String getCityid() { return cityid; }
}
