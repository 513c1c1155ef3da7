package com.nordevo.booster.antivirus.call.blacker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The call blocker's store: the blocked numbers (name, number) and the block history (name,
 * number, time). Every value goes in as a parameter.
 */
public class BlockerDatabase extends SQLiteOpenHelper
{
	public BlockerDatabase(Context context)
	{
		super(context, "call_blocker.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE blocked (_id INTEGER PRIMARY KEY, name TEXT, number TEXT UNIQUE)");
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * A number already blocked keeps its first entry.
	 */
	public void block(String name, String number)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		getWritableDatabase().insertWithOnConflict("blocked", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void unblock(String number)
	{
		getWritableDatabase().delete("blocked", "number = ?", new String[] {number});
	}

	/**
	 * The name the number was blocked under, or null when it isn't blocked.
	 */
	public String getBlockedName(String number)
	{
		Cursor cursor = getReadableDatabase().query("blocked", new String[] {"name"},
				"number = ?", new String[] {number}, null, null, null);
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	public void addHistory(String name, String number, long time)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		values.put("time", time);
		getWritableDatabase().insert("history", null, values);
	}

	/** Columns name, number; the newest first. */
	public Cursor getBlocked()
	{
		return getReadableDatabase().query("blocked", new String[] {"name", "number"}, null,
				null, null, null, "_id DESC");
	}

	/** Columns name, number, time; the newest first. */
	public Cursor getHistory()
	{
		return getReadableDatabase().query("history", new String[] {"name", "number", "time"},
				null, null, null, null, "time DESC");
	}
}
