/*
 * Reads, writes and deletes rows of the AgentLog table through the shared database helper. Each
 * insert stamps the current time. A read returns the oldest rows by id, at most 30, which Agent
 * uploads and then deletes by id after a successful send.
 */
package com.mobvista.cloud.agent.log;

import android.content.ContentValues;
import android.database.Cursor;

import com.mobvista.cloud.core.db.DatabaseHelper;
import com.mobvista.cloud.modules.agent.model.AgentLogEntry;

import java.util.ArrayList;
import java.util.List;

public final class AgentLogStore {
	
	public static List queryAgentLogs(){
		List logs = null;
		String columns[] = null;
		Cursor cursor = null;
		try{
			// Null columns select every column; ordering by id with a limit of 30 returns the
			// oldest entries first.
			cursor = DatabaseHelper
					.getInstance().getReadableDatabase().query(
							"AgentLog", columns, null, null, null, null, "id", "30");
			// An empty table yields null, not an empty list, so callers must check for both.
			if (cursor.getCount() >0){
				   logs = new ArrayList();
	               cursor.moveToFirst();
	               while(!cursor.isAfterLast()) {                
	            	   AgentLogEntry log = new AgentLogEntry();
	            	   log.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
	            	   // The time value is thrown away, but getColumnIndexOrThrow still throws if
	            	   // the column is missing.
	            	   cursor.getLong(cursor.getColumnIndexOrThrow("time"));//it's not required to get time value
	            	   log.category=cursor.getString(cursor
                               .getColumnIndexOrThrow("category"));
	            	   log.action=cursor.getString(cursor
                               .getColumnIndexOrThrow("action"));
	            	   log.label=cursor.getString(cursor
                               .getColumnIndexOrThrow("label"));
	            	   log.value=cursor.getString(cursor
                               .getColumnIndexOrThrow("value"));
	                   logs.add(log);
	                   cursor.moveToNext();
	               }       
	        }else{
	        	logs = null;
	        }
		}catch (Exception e){
			// After an error partway through the read, the list built so far is returned.
			e.printStackTrace();
		}finally{
			if (cursor != null) cursor.close();
		}
		return logs;
	}
	
	public static boolean insertAgentLog(String category, String action, String label, String value) {
		boolean success = false;
		ContentValues values = new ContentValues();
		values.put("time", Long.valueOf(System.currentTimeMillis()));
		values.put("category", category);
		values.put("action", action);
		values.put("label", label);
		values.put("value", value);
		try {
			// SQLite insert returns -1 on failure, so success means a row id was assigned.
			success = DatabaseHelper
					.getInstance().getWritableDatabase()
					.insert("AgentLog", null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public static boolean deleteAgentLogs(int[] ids) {
		boolean success = false;
		StringBuffer _ids = new StringBuffer();
		// Builds a comma list: ids {3,4,9} give "id IN (3,4,9)" once the trailing comma is
		// removed.
		for (int id : ids) {
			_ids.append(id).append(',');
		}
		// An empty array makes deleteCharAt(-1) throw here, outside the try, so callers must pass
		// at least one id.
		String where = "id IN (" + _ids.deleteCharAt(_ids.length() - 1).toString() + ")";
		try {
			DatabaseHelper
					.getInstance().getWritableDatabase()
					.delete("AgentLog", where, null);
			// Success only means no exception was thrown; the count of deleted rows is not
			// checked.
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
