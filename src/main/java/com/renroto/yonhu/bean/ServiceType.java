/*
 * Read-only service description with ids, code, name, icon and way strings plus a JsonBean, as
 * held by Product; all stay null unless deserialization or reflection fills them.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class ServiceType implements Serializable {
	private String bigtype;
	private String id;
	private JsonBean jsonBean;
	private String serviceCode;
	private String serviceIconUrl;
	private String serviceName;
	private String serviceWay;
	public String getBigtype() { return bigtype; }
	public String getId() { return id; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getServiceCode() { return serviceCode; }
	public String getServiceIconUrl() { return serviceIconUrl; }
	public String getServiceName() { return serviceName; }
	public String getServiceWay() { return serviceWay; }
}
