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

	private SQLHelper(Context context) {
		super(context, "records.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, value INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static synchronized int readRecord(int index) {
		SQLHelper helper = new SQLHelper(App.sActivity);
		try {
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT value FROM " + TABLE + " WHERE id = ?",
					new String[] {String.valueOf(index)});
			try {
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
	}

	public static synchronized void addOrUpdateRecord(int index, int value) {
		SQLHelper helper = new SQLHelper(App.sActivity);
		try {
			ContentValues values = new ContentValues();
			values.put("id", index);
			values.put("value", value);
			helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			helper.close();
		}
	}
}
