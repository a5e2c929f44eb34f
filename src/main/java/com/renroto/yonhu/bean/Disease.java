/*
 * Disease id and name pair, both Strings, with getters and setters so it can be built in code as
 * well as read.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class Disease implements Serializable {
	private String diseaseId;
	private String name;
	public String getDiseaseId() { return diseaseId; }
	public void setDiseaseId(String diseaseId) { this.diseaseId = diseaseId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
