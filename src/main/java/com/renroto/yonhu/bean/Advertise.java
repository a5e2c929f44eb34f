/*
 * Serializable advertisement record holding a name, a class, an image source and a link URL. It
 * has getters only, so its fields are filled from outside this class.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class Advertise implements Serializable {
	private String adclass;
	private String adurl;
	private String advertisename;
	private String advertisesrc;
	public String getAdclass() { return adclass; }
	public String getAdurl() { return adurl; }
	public String getAdvertisename() { return advertisename; }
	public String getAdvertisesrc() { return advertisesrc; }
}
