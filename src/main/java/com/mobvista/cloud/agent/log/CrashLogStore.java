/*
 * Stores crash text as Base64 in the CrashLog table and hands it out one row at a time, oldest id
 * first, so Agent can upload each crash and then delete it by id.
 */
package com.mobvista.cloud.agent.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.mobvista.cloud.core.db.DatabaseHelper;
import com.mobvista.cloud.modules.agent.model.CrashLogEntry;

public final class CrashLogStore {

	
	public static CrashLogEntry queryCrashLog(){
		Cursor cursor = null;
		try{
			// Ordering by id with a limit of 1 returns only the oldest crash, so the loop below
			// runs once.
			cursor = DatabaseHelper
					.getInstance().getReadableDatabase().query(
							"CrashLog", null, null, null, null, null, "id", ""+1);
			if (cursor.getCount() > 0){
				CrashLogEntry log = new CrashLogEntry();
				cursor.moveToFirst();
               while(!cursor.isAfterLast()) {                
            	   log.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            	   cursor.getLong(cursor.getColumnIndexOrThrow("time"));//it's not required to get time value
            	   log.log=cursor.getString(cursor.getColumnIndexOrThrow("log"));
                   cursor.moveToNext();
               }
               return log;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null) cursor.close();
		}
		// Null means either no crash is stored or the read failed.
		return null;
	}
	
	public static boolean deleteCrashLog(int id){
		// Example: id 5 gives the clause "id=5".
		String where =  "id" + "=" + id;
		boolean success = false;
		try {
			DatabaseHelper
					.getInstance().getWritableDatabase()
					.delete("CrashLog", where, null);
			success=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
		
	
	}
	
	public static boolean insertCrashLog(String errorLog) {
		boolean success = false;
		// getBytes uses the platform default charset, and Base64.DEFAULT inserts a line break
		// every 76 characters; this encoded text is what gets uploaded.
		byte bLog[] = Base64.encode(errorLog.getBytes(),
				Base64.DEFAULT);
		ContentValues values = new ContentValues();
		values.put("time", Long.valueOf(System.currentTimeMillis()));
		values.put("log", new String(bLog));
		try {
			// True only when insert returns a row id rather than -1.
			success = DatabaseHelper
					.getInstance().getWritableDatabase()
					.insert("CrashLog", null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

}
