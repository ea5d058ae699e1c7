/*
 * Holds one row of the readings table as strings, filled by DatabaseHandler.query in column order.
 */
package com.dalvitix.database;

/** One saved reading; status is "0" not sent, "1" sent, "2" deleted here, delete not yet sent. */
public class Heart_Rate {
	/**
	 * heart_beat holds the heart_rate column. id is also a string, so callers can pass it straight
	 * back to getBeat, updatetable or deleterow.
	 */
	public String id, heart_beat, type, date, time, feel, note, status, month, year;

	public Heart_Rate(String id, String heart_beat, String type, String date, String time, String feel,
					  String note, String status, String month, String year) {
		this.id = id;
		this.heart_beat = heart_beat;
		this.type = type;
		this.date = date;
		this.time = time;
		this.feel = feel;
		this.note = note;
		this.status = status;
		this.month = month;
		this.year = year;
	}

	public String getId() {
		return id;
	}

	public String getHeart_beat() {
		return heart_beat;
	}

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getFeel() {
		return feel;
	}

	public String getNote() {
		return note;
	}

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}
}
