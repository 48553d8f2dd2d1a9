/*
 * Keeps Lua error texts in a one-column SQLite table whose primary key is the text itself, reached
 * through one shared instance. update adds a text, query lists every stored text in the order
 * SQLite returns, and delete removes one by exact text.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lua error texts not yet sent, each kept once until the backend has answered for it.
 */
public final class SLuaErrorDataHelper extends SQLiteOpenHelper {

	private static SLuaErrorDataHelper instance;

	private SLuaErrorDataHelper(Context context) {
		super(context, "s_lua_error.db", null, 1);
	}

	public static synchronized SLuaErrorDataHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the shared helper does not hold on to an activity.
			instance = new SLuaErrorDataHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lua_error (data TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<String> query() {
		List<String> result = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query("lua_error", new String[] { "data" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		return result;
	}

	public void update(String data) {
		ContentValues values = new ContentValues();
		values.put("data", data);
		// With CONFLICT_IGNORE and the primary key, a text already stored is left as it is. The
		// same error is therefore kept once however often it is passed in.
		getWritableDatabase().insertWithOnConflict("lua_error", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void delete(String data) {
		// Matches the whole text exactly; a text not stored deletes nothing.
		getWritableDatabase().delete("lua_error", "data = ?", new String[] { data });
	}
}
