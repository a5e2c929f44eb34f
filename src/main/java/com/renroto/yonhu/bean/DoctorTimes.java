/*
 * Wraps a list of time-type entries, each with a code and a display name.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorTimes implements Serializable {
	private List<RegDoctorTimesEntity> regDoctorTimes;
	public List<RegDoctorTimesEntity> getRegDoctorTimes() { return regDoctorTimes; }

	/**
	 * Static nested class, so entries can be created without a DoctorTimes instance.
	 */
	public static class RegDoctorTimesEntity implements Serializable {
		private String timestypeNo;
		private String timestypeNoName;
		public String getTimestypeNo() { return timestypeNo; }
		/**
		 * timestypeNoName is also what toString returns, so it decides how an entry is listed, and
		 * a null name gives a null string.
		 */
		public String getTimestypeNoName() { return timestypeNoName; }
		/** ArrayAdapter 显示的文字 */
		public String toString() { return timestypeNoName; }
	}
}
