package com.dalvitix.database;

/** A month of readings with their average. */
public class Heart_Rate_Month {
	/**
	 * avg is the AVG text from getHeartBeatMonth, e.g. "72.5".
	 */
	public String month, year, avg;

	public Heart_Rate_Month(String month, String year, String avg) {
		this.month = month;
		this.year = year;
		this.avg = avg;
	}

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}
}
