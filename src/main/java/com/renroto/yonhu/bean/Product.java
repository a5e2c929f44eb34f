/*
 * Read-only description of one product: ids, texts, pictures, supplier, total price, a ServiceType
 * and a JsonBean. No method assigns these fields, so they come from deserialization or reflective
 * binding and otherwise stay null. totalPrice is text, so sums or comparisons need parsing first.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class Product implements Serializable {
	private String agreement;
	private String id;
	private String introduction;
	private JsonBean jsonBean;
	private String name;
	private String productPicUrl;
	private String productType;
	private String rule;
	/**
	 * Nested object, so serializing a Product also writes this ServiceType and its JsonBean.
	 */
	private ServiceType serviceType;
	private String smallPicture;
	private String supplier;
	private String totalPrice;
	public String getAgreement() { return agreement; }
	public String getId() { return id; }
	public String getIntroduction() { return introduction; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getName() { return name; }
	public String getProductPicUrl() { return productPicUrl; }
	public String getProductType() { return productType; }
	public String getRule() { return rule; }
	public ServiceType getServiceType() { return serviceType; }
	public String getSmallPicture() { return smallPicture; }
	public String getSupplier() { return supplier; }
	public String getTotalPrice() { return totalPrice; }
}
