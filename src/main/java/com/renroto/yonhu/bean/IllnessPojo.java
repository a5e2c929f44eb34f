/*
 * Illness summary with id, names, alias and symptom text, all Strings with getters only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class IllnessPojo implements Serializable {
	private String alias;
	private String illnessId;
	private String names;
	private String symptomText;
	public String getAlias() { return alias; }
	public String getIllnessId() { return illnessId; }
	public String getNames() { return names; }
	public String getSymptomText() { return symptomText; }
}
