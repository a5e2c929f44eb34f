/*
 * Doctor profile with ratings, prices, consult counts, department and hospital links,
 * number-source slots and a product list. It nests other beans (Department, Hospital,
 * DocNumSourceType, JsonBean, ServiceType) and itself through bskyDoctor and bskyQtDoctorList.
 * Only attentionnum, isuserAttention, obj and specialty have setters, so those four can be changed
 * after the object is filled.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Doctor implements Serializable {
	private int attentionnum;
	private String averageAttitude;
	private String averageExpertise;
	private String averageQuality;
	/**
	 * Self-typed fields: a Doctor can hold another Doctor and a list of Doctors, so any recursive
	 * walk over them has to stop at null.
	 */
	private Doctor bskyDoctor;
	private List<Doctor> bskyQtDoctorList;
	/**
	 * Prices are doubles, so adding several can show binary rounding; format them before display.
	 */
	private double chartarprice;
	private int chartartconsult;
	private Department department;
	private String departmentId;
	/**
	 * A single slot kept apart from the obj list; nothing here keeps it equal to any element of
	 * that list.
	 */
	private DocNumSourceType doctorFirstNumSourceBean;
	/**
	 * doctorId is an int while departmentId and hospitalId are Strings, so lookups that mix them
	 * need conversion.
	 */
	private int doctorId;
	private List<Product> doctorProductList;
	private int freeconsult;
	/**
	 * Hospital appears as a nested object, a String id and hospitalname, and Hospital's own id is
	 * an int; no code here keeps these copies consistent.
	 */
	private Hospital hospital;
	private String hospitalId;
	private String hospitalname;
	private String isCaDoctor;
	/**
	 * Integer, not int: it can be null, and unboxing a null here into an int throws
	 * NullPointerException.
	 */
	private Integer isonlineView;
	private String isuserAttention;
	private String job;
	private JsonBean jsonBean;
	private String mark;
	private String name;
	private int netSourceMark;
	/**
	 * Declared as ArrayList rather than List, so setObj accepts only that concrete type.
	 */
	private ArrayList<DocNumSourceType> obj;
	private String photourl;
	private String serviceCount;
	private ServiceType serviceType;
	private String size;
	private String specialty;
	private int telconsult;
	private double telprice;
	private int videoconsult;
	public int getAttentionnum() { return attentionnum; }
	public void setAttentionnum(int attentionnum) { this.attentionnum = attentionnum; }
	public String getAverageAttitude() { return averageAttitude; }
	public String getAverageExpertise() { return averageExpertise; }
	public String getAverageQuality() { return averageQuality; }
	public Doctor getBskyDoctor() { return bskyDoctor; }
	public List<Doctor> getBskyQtDoctorList() { return bskyQtDoctorList; }
	public double getChartarprice() { return chartarprice; }
	public int getChartartconsult() { return chartartconsult; }
	public Department getDepartment() { return department; }
	public String getDepartmentId() { return departmentId; }
	public DocNumSourceType getDoctorFirstNumSourceBean() { return doctorFirstNumSourceBean; }
	public int getDoctorId() { return doctorId; }
	public List<Product> getDoctorProductList() { return doctorProductList; }
	public int getFreeconsult() { return freeconsult; }
	public Hospital getHospital() { return hospital; }
	public String getHospitalId() { return hospitalId; }
	public String getHospitalname() { return hospitalname; }
	public String getIsCaDoctor() { return isCaDoctor; }
	public Integer getIsonlineView() { return isonlineView; }
	public String getIsuserAttention() { return isuserAttention; }
	public void setIsuserAttention(String isuserAttention) { this.isuserAttention = isuserAttention; }
	public String getJob() { return job; }
	public JsonBean getJsonBean() { return jsonBean; }
	public String getMark() { return mark; }
	public String getName() { return name; }
	public int getNetSourceMark() { return netSourceMark; }
	public ArrayList<DocNumSourceType> getObj() { return obj; }
	public void setObj(ArrayList<DocNumSourceType> obj) { this.obj = obj; }
	public String getPhotourl() { return photourl; }
	public String getServiceCount() { return serviceCount; }
	public ServiceType getServiceType() { return serviceType; }
	public String getSize() { return size; }
	public String getSpecialty() { return specialty; }
	public void setSpecialty(String specialty) { this.specialty = specialty; }
	public int getTelconsult() { return telconsult; }
	public double getTelprice() { return telprice; }
	public int getVideoconsult() { return videoconsult; }
}
