/*
 * Stores one JSON record per host in SQLite through a shared instance. update writes
 * ReportData.toJson under data.host, and query returns the raw JSON strings for ReportData(String)
 * to read back. delete removes one host's record and clean removes them all.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.s.core.entity.ReportData;

import java.util.ArrayList;
import java.util.List;

/**
 * The last network diagnosis of each host, kept as JSON until it is reported.
 */
public final class SNetworkConfigHelper extends SQLiteOpenHelper {

	private static SNetworkConfigHelper instance;

	private SNetworkConfigHelper(Context context) {
		super(context, "s_network_report.db", null, 1);
	}

	public static synchronized SNetworkConfigHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the shared helper does not hold on to an activity.
			instance = new SNetworkConfigHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE network_report (host TEXT PRIMARY KEY, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void update(ReportData data) {
		ContentValues values = new ContentValues();
		values.put("host", data.host);
		values.put("data", data.toJson());
		// CONFLICT_REPLACE on the host key overwrites the older record. A second diagnosis of the
		// same host replaces the first instead of adding a row.
		getWritableDatabase().insertWithOnConflict("network_report", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<String> query() {
		List<String> result = new ArrayList<String>();
		// Only the data column is read, since the host is also inside the JSON.
		Cursor cursor = getReadableDatabase().query("network_report", new String[] { "data" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		return result;
	}

	public void delete(ReportData data) {
		// Matches by host only, so it removes whatever record that host has now, even one written
		// after data was read.
		getWritableDatabase().delete("network_report", "host = ?", new String[] { data.host });
	}

	public void clean() {
		getWritableDatabase().delete("network_report", null, null);
	}
}
