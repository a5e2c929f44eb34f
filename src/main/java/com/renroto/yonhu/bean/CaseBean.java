/*
 * Read-only record of one visit case: patient age and sex, department, doctor, hospital, visit
 * name and time, test result, second opinion and advice process, all as Strings.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class CaseBean implements Serializable {
	private String adviceProcess;
	private String age;
	private String departmentName;
	private String doctorName;
	private String hospitalName;
	private String opinionSecond;
	private String resultTest;
	/**
	 * sex is a String here, while HistoryCase stores it as a nullable Short, so values need
	 * converting to move between the two.
	 */
	private String sex;
	private String visitingName;
	private String visitingTime;
	public String getAdviceProcess() { return adviceProcess; }
	public String getAge() { return age; }
	public String getDepartmentName() { return departmentName; }
	public String getDoctorName() { return doctorName; }
	public String getHospitalName() { return hospitalName; }
	public String getOpinionSecond() { return opinionSecond; }
	public String getResultTest() { return resultTest; }
	public String getSex() { return sex; }
	public String getVisitingName() { return visitingName; }
	public String getVisitingTime() { return visitingTime; }
}
