/*
 * Stores int records keyed by index in a single SQLite table, through one static helper tied to
 * the current activity. Reads and writes are synchronized on the class, and each one goes through
 * database(), which swaps the helper when App.sActivity changes. A write replaces any row that has
 * the same id.
 */
package com.g5e.pilotbr2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The engine's saved records: one int value per index. A record never written reads 0.
 */
public class SQLHelper extends SQLiteOpenHelper {
	private static final String TABLE = "records";
	private static SQLHelper instance;
	private final Context activity;

	private SQLHelper(Context activity) {
		// Opened at version 1. onUpgrade does nothing, so a higher version would keep the existing
		// table as it is.
		super(activity, "records.db", null, 1);
		this.activity = activity;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, value INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * One open database for the live activity; a new activity gets a fresh helper.
	 */
	private static SQLiteDatabase database() {
		// Compares activities by identity. After the activity is recreated, the old helper is
		// closed and a new one opens the same file, so records written earlier still read back.
		if(instance == null || instance.activity != App.sActivity) {
			if(instance != null) instance.close();
			instance = new SQLHelper(App.sActivity);
		}
		return instance.getWritableDatabase();
	}

	public static synchronized int readRecord(int index) {
		Cursor c = database().rawQuery("SELECT value FROM " + TABLE + " WHERE id = ?", new String[] {String.valueOf(index)});
		try {
			// A missing row reads 0, the same as a stored 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public static synchronized void addOrUpdateRecord(int index, int value) {
		ContentValues values = new ContentValues();
		values.put("id", index);
		values.put("value", value);
		// CONFLICT_REPLACE turns a write to an existing id into an update: writing 10 to id 1 and
		// then 11 leaves one row holding 11.
		database().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
