/*
 * Singleton SQLite helper for a version-1 database with an AgentLog table of analytics events and
 * a CrashLog table of traces. initialize must run before getInstance, which returns null until
 * then, and each initialize call replaces the instance.
 */
package com.mobvista.cloud.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The SDK's database: the analytics events and the crash logs waiting to be posted
public class DatabaseHelper extends SQLiteOpenHelper
{
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context)
	{
		super(context, "mobvista_cloud.db", null, 1);
	}

	public static synchronized void initialize(Context context)
	{
		// Holds the application context so the helper does not keep an activity alive.
		instance = new DatabaseHelper(context.getApplicationContext());
	}

	public static DatabaseHelper getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file is first created, so changed table definitions do not
		// reach existing installs.
		db.execSQL("CREATE TABLE AgentLog (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, category TEXT, action TEXT, label TEXT, value TEXT)");
		db.execSQL("CREATE TABLE CrashLog (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, log TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
