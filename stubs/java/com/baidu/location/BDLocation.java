// Stand-in for the Baidu location SDK's BDLocation: one location fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude, longitude;
	private final int locType;
	private final String city, district;
	private final Address address;

	/**
	 * All values are fixed here at construction; Baidu's BDLocation instead has setters such as
	 * setLatitude and setLocType.
	 */
	public BDLocation(double latitude, double longitude, int locType, String city, String district, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.city = city;
		this.district = district;
		this.address = new Address(address);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public Address getAddress() {
		return address;
	}
}
