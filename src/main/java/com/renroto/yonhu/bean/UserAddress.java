/*
 * Read-only address split into province, city, area and detailed parts, with a name, a mobile
 * number, a location string, an id and a JsonBean; all stay null unless deserialization or
 * reflection fills them.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class UserAddress implements Serializable {
	private String area;
	private String city;
	private String detailedAddress;
	private String id;
	private JsonBean jsonBean;
	private String mobileNo;
	private String name;
	private String province;
	private String userLocation;
	public String getArea() { return area; }
	public String getCity() { return city; }
	public String getDetailedAddress() { return detailedAddress; }
	public String getId() { return id; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getMobileNo() { return mobileNo; }
	public String getName() { return name; }
	public String getProvince() { return province; }
	public String getUserLocation() { return userLocation; }
}
