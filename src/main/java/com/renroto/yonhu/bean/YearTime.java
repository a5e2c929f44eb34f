/*
 * Three-level calendar that Gson parses from the apiBskyJmHospitalYearTimeList reply: each year
 * holds months, each month holds days, and each day holds a list of Detail slots with start and
 * end times.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class YearTime implements Serializable {
	private String id;
	private JsonBean jsonBean;
	private List<Month> monthtime;
	private String name;
	public String getId() { return id; }
	public JsonBean getJsonBean() { return jsonBean; }
	public List<Month> getMonthtime() { return monthtime; }
	public String getName() { return name; }

	public static class Month implements Serializable {
		private String name;
		private List<Day> daytime;
		public String getName() { return name; }
		public List<Day> getDaytime() { return daytime; }
	}

	public static class Day implements Serializable {
		private String name;
		/**
		 * Gson matches this field to its JSON key by exact name, so renaming it would leave every
		 * day's slot list null.
		 */
		private List<Detail> kybbJmOpenNumsourceDetailList;
		public String getName() { return name; }
		public List<Detail> getKybbJmOpenNumsourceDetailList() { return kybbJmOpenNumsourceDetailList; }
	}

	public static class Detail implements Serializable {
		private String id;
		private String startTime;
		private String endTime;
		public String getId() { return id; }
		public String getStartTime() { return startTime; }
		public String getEndTime() { return endTime; }
	}
}
