/*
 * Read-only record tying a doctor, a ProductOrder, a price, a state and an unread count to its
 * records, and able to hold nested UserInterrogation entries. Records appear both as a list and as
 * a single UserInterrogationRecord, kept in separate fields. No method assigns any field.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class UserInterrogation implements Serializable {
	/**
	 * currentprice and userNotReadCount are boxed, so they read null when absent, whereas the int
	 * fields read 0.
	 */
	private Float currentprice;
	/**
	 * Self-typed list, so entries may nest further, and serializing one writes them all.
	 */
	private List<UserInterrogation> docUserInterrogationList;
	private Doctor doctor;
	private int i;
	private int interrogationtype;
	private JsonBean jsonBean;
	private String name;
	private String poid;
	private ProductOrder productOrder;
	private int state;
	private String updatetime;
	/**
	 * The list and the single userInterrogationRecord are independent; nothing keeps the single
	 * record among the list's entries.
	 */
	private List<UserInterrogationRecord> userIntRecord;
	private UserInterrogationRecord userInterrogationRecord;
	private Integer userNotReadCount;
	private int userinterrogationid;
	public Float getCurrentprice() { return currentprice; }
	public List<UserInterrogation> getDocUserInterrogationList() { return docUserInterrogationList; }
	public Doctor getDoctor() { return doctor; }
	public int getI() { return i; }
	public int getInterrogationtype() { return interrogationtype; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getName() { return name; }
	public String getPoid() { return poid; }
	public ProductOrder getProductOrder() { return productOrder; }
	public int getState() { return state; }
	public String getUpdatetime() { return updatetime; }
	public List<UserInterrogationRecord> getUserIntRecord() { return userIntRecord; }
	public UserInterrogationRecord getUserInterrogationRecord() { return userInterrogationRecord; }
	public Integer getUserNotReadCount() { return userNotReadCount; }
	public int getUserinterrogationid() { return userinterrogationid; }
}
