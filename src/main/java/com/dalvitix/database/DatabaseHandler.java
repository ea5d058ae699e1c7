/*
 * Keeps every saved reading in one SQLite table, where all columns except the auto-increment id
 * are TEXT. Writes go through addBeat, updatetable, deleterow and deletetable. Reads go through
 * query, which maps rows into Heart_Rate in COLUMNS order, and through getHeartBeatMonth. Rows
 * with status "2" stay in the table but are left out of the month views.
 */
package com.dalvitix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The table of readings. */
public class DatabaseHandler extends SQLiteOpenHelper {
	static final String TABLE = "heart_rate";
	/**
	 * query reads columns by position, so this order must match the parameter order of the
	 * Heart_Rate constructor.
	 */
	static final String COLUMNS = "id, heart_rate, type, date, time, feel, note, status, month, year";

	public DatabaseHandler(Context context) {
		// Version 1. SQLiteOpenHelper calls onCreate only when the database file does not exist
		// yet.
		super(context, "heartbeat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, heart_rate TEXT, type TEXT,"
				+ " date TEXT, time TEXT, feel TEXT, note TEXT, status TEXT, month TEXT, year TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addBeat(String heart_rate, String type, String date, String time, String feel, String note,
						String status, String month, String year) {
		ContentValues values = new ContentValues();
		values.put("heart_rate", heart_rate);
		values.put("type", type);
		values.put("date", date);
		values.put("time", time);
		values.put("feel", feel);
		values.put("note", note);
		values.put("status", status);
		values.put("month", month);
		values.put("year", year);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Mode 0: the readings of a month, leaving out those whose delete is pending; 4: the rows not
	 * yet sent; 5: the rows deleted here whose delete the server has not confirmed.
	 */
	public List<Heart_Rate> getHeartBeat(int mode, String month, String year) {
		if (mode == 4) {
			return query("status = ?", "0");
		} else if (mode == 5) {
			return query("status = ?", "2");
		}
		// Every mode other than 4 or 5 ends here. Month and year must match the stored text
		// exactly, which MeasureFragment writes as the full English month name and a four-digit
		// year.
		return query("month = ? AND year = ? AND status != ?", month, year, "2");
	}

	/** One reading by its id, or null. */
	public Heart_Rate getBeat(String id) {
		List<Heart_Rate> list = query("id = ?", id);
		return list.isEmpty() ? null : list.get(0);
	}

	List<Heart_Rate> query(String where, String... args) {
		List<Heart_Rate> list = new ArrayList<>();
		Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where
				+ " ORDER BY date, id", args);
		while (c.moveToNext()) {
			list.add(new Heart_Rate(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
		}
		c.close();
		return list;
	}

	/** One row a month and year, oldest first, with the average of its readings. */
	public List<Heart_Rate_Month> getHeartBeatMonth() {
		List<Heart_Rate_Month> list = new ArrayList<>();
		// heart_rate is TEXT, so it is cast before AVG. Readings 70 and 75 come back as the string
		// "72.5". Groups are sorted by their earliest date.
		Cursor c = getReadableDatabase().rawQuery("SELECT month, year, AVG(CAST(heart_rate AS REAL)) FROM " + TABLE
				+ " WHERE status != ? GROUP BY year, month ORDER BY MIN(date)", new String[]{"2"});
		while (c.moveToNext()) {
			list.add(new Heart_Rate_Month(c.getString(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return list;
	}

	public void updatetable(String local_id, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update(TABLE, values, "id = ?", new String[]{local_id});
	}

	public void deleterow(String local_id) {
		getWritableDatabase().delete(TABLE, "id = ?", new String[]{local_id});
	}

	public void deletetable() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
