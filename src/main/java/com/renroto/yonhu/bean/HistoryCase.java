/*
 * Read-only past-visit record: age, department, doctor, test result, second opinion, visit name
 * and time, and sex.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HistoryCase implements Serializable {
	private String age;
	private String departmentName;
	private String doctorName;
	private String opinionSecond;
	private String resultTest;
	/**
	 * sex is a nullable Short, unlike the String in CaseBean; unboxing a null Short throws
	 * NullPointerException, so check before using it as a number.
	 */
	private Short sex;
	private String visitingName;
	private String visitingTime;
	public String getAge() { return age; }
	public String getDepartmentName() { return departmentName; }
	public String getDoctorName() { return doctorName; }
	public String getOpinionSecond() { return opinionSecond; }
	public String getResultTest() { return resultTest; }
	public Short getSex() { return sex; }
	public String getVisitingName() { return visitingName; }
	public String getVisitingTime() { return visitingTime; }
}
