/*
 * Holds a wait count as a String, which must be parsed for arithmetic.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class HospitalWaitNum implements Serializable {
	private String waitNum;
	public String getWaitNum() { return waitNum; }
}
