/*
 * Groups three LeaveNum slots, morning, afternoon and evening, each of which may be null on its
 * own; LeaveNum holds counts, times and an id as read-only values.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class NetworkMsg implements Serializable {
	private LeaveNum morningleavenumAll;
	private LeaveNum afternoonleavenumAll;
	private LeaveNum eveningleavenumAll;
	public LeaveNum getMorningleavenumAll() { return morningleavenumAll; }
	public LeaveNum getAfternoonleavenumAll() { return afternoonleavenumAll; }
	public LeaveNum getEveningleavenumAll() { return eveningleavenumAll; }

	/**
	 * Static nested class, so a LeaveNum needs no enclosing NetworkMsg instance and can be created
	 * and serialized on its own.
	 */
	public static class LeaveNum implements Serializable {
		private String allnum;
		private String endtime;
		/**
		 * An int that reads 0 when unset, while allnum is text, so comparing the two needs an
		 * explicit parse of allnum.
		 */
		private int leavenum;
		private String sourceid;
		private String starttime;
		public String getAllnum() { return allnum; }
		public String getEndtime() { return endtime; }
		public int getLeavenum() { return leavenum; }
		public String getSourceid() { return sourceid; }
		public String getStarttime() { return starttime; }
	}
}
