/*
 * Holds a single versionsrc string, read through its getter.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class ClinetVersion implements Serializable {
	private String versionsrc;
	public String getVersionsrc() { return versionsrc; }
}
