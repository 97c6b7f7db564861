/*
 * Records analytics events and crash text in local database tables and pushes them to the server
 * in batches through two uploaders. Events go through logEvent into AgentLogStore. Once at least 8
 * rows are waiting, up to 30 are sent and their ids are held in pendingAgentIds until a success
 * callback deletes them or a failure callback leaves them for a later try. Crashes follow the same
 * path one row at a time, and each agent batch also triggers a crash send. init() must run first:
 * it creates the stores, starts the session timer and logs an Init event.
 */
package com.mobvista.cloud.agent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobvista.cloud.core.db.DatabaseHelper;
import com.mobvista.cloud.agent.log.AgentLogStore;
import com.mobvista.cloud.agent.log.CrashLogStore;
import com.mobvista.cloud.modules.agent.model.AgentLogEntry;
import com.mobvista.cloud.modules.agent.model.CrashLogEntry;
import com.mobvista.cloud.modules.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class Agent {
	private static AgentUploader agentUploader=null;
	private static CrashUploader crashUploader=null;
	private static AgentLogStore agentStore=null;
	private static CrashLogStore crashStore=null;
	/**
	 * Only logEvent reads this flag; init() sets it and nothing clears it.
	 */
	private static boolean initialized=false;
	private static String lifeCycleCategory="LifeCycle";
	private static String initAction="Init";
	private static String destroyAction="Destroy";
	/**
	 * Maps a timing or session UUID to its start time in milliseconds; the session entry is keyed
	 * by sessionId.
	 */
	private static HashMap startTimes=new HashMap();
	/**
	 * Maps a timing UUID to its category+action+label key; endTiming searches the values to find
	 * the UUID.
	 */
	private static HashMap pendingTimings=new HashMap();
	/**
	 * Row ids of the agent batch in flight, kept so onAgentLogsSent deletes exactly those rows.
	 */
	private static ArrayList pendingAgentIds=new ArrayList();
	/**
	 * Id of the crash row being uploaded; 0 means none.
	 */
	private static int pendingCrashId=0;
	/**
	 * While true, further sendAgentLogs calls return at once; the sent and failed callbacks clear
	 * it, as does the case where nothing is sent.
	 */
	private static boolean uploadingAgent=false;
	private static boolean uploadingCrash=false;
	private static UUID sessionId=null;
	
	/**
	 * 记录归档信息并尝试上传
	 * @param category 应用场景分类
	 * @param action 行为
	 * @param label 标签
	 * @param value 值
	 */
	public static void logEvent(String category,String action,String label,String value){
		// Throws before any write, so events logged before init() are rejected, not stored.
		if (!initialized){
			throw new IllegalStateException("Agent: not ready, call Agent.init() first.");
		}
		Logger.log(1, "agent", "AGENT onEvent: "+
				"MobCloudSDK_" +category+"   "+action+"    "+
				label+"    "+value);
		// The category is stored with a fixed prefix, and a send is tried only when the insert
		// succeeded.
		boolean success=agentStore.insertAgentLog("MobCloudSDK_" +category, action, label, value);
		if (success){
			sendAgentLogs();
		}
	}
	
	/**
	 * 开始时间计时
	 * @param category 应用场景分类
	 * @param action 行为
	 * @param label 标签
	 */
	public static void startTiming(String category,String action,String label){
		// Keys are plain concatenations, so ("ab","c","") and ("a","bc","") share one timer.
		String key=(category+action+label);
		Set keys=pendingTimings.keySet();
		Iterator i=keys.iterator();
		// An older timing with the same key is dropped so endTiming finds the restarted one; the
		// break right after remove keeps the iterator from advancing past the change.
		while (i.hasNext()){
			UUID oldTimingId=(UUID)i.next();
			String oldTimingKey=(String)pendingTimings.get(oldTimingId);
			if (oldTimingKey.equals(key)){
				pendingTimings.remove(oldTimingId);
				break;
			}
		}
		UUID timingId=UUID.randomUUID();
		pendingTimings.put(timingId, key);
		startTimes.put(timingId, new Long(System.currentTimeMillis()));
	}
	
	/**
	 * 结束时间计时, 并归档
	 * @param category 应用场景分类
	 * @param action 行为
	 * @param label 标签
	 */
	public static void endTiming(String category,String action,String label){
		UUID timingId=null;
		String key=(category+action+label);
		Set keys=pendingTimings.keySet();
		Iterator i=keys.iterator();
		while (i.hasNext()){
			UUID tempTimingId=(UUID)i.next();
			String tempTimingKey=(String)pendingTimings.get(tempTimingId);
			if (tempTimingKey.equals(key)){
				timingId=tempTimingId;
				break;
			}
		}
		if (timingId!=null){
			Long startTime=(Long)startTimes.get(timingId);
			if (startTime!=null){
				// Example: 1500 ms elapsed is logged as value "1500". 0 ms, or 300000 ms and
				// above, is dropped, but the timing is cleared either way.
				long value=System.currentTimeMillis()-startTime.longValue();
				//超过5分钟的计时不归档
				if (value>0 && value <300000L){
					logEvent(category,action,label,""+value);
				}
			}
			pendingTimings.remove(timingId);
			startTimes.remove(timingId);
		}
	}
	
	/**
	 * 删除已上传的agent日志, 并继续上传
	 */
	static void onAgentLogsSent(){
		// Returning on an empty list keeps deleteAgentLogs from getting an empty id array, which
		// it cannot handle.
		if (pendingAgentIds == null || pendingAgentIds.size() == 0){
			return;
		}
		int[] array=new int[pendingAgentIds.size()];
		for (int i=0;i<pendingAgentIds.size();i++){
			array[i]=((Integer) pendingAgentIds.get(i)).intValue();
		}
		// The list is cleared before the delete so the next batch starts empty.
		pendingAgentIds.clear();
		agentStore.deleteAgentLogs(array);
		uploadingAgent=false;
		// Sends again at once, so a backlog of 8 or more rows keeps draining batch by batch.
		sendAgentLogs();
	}
	
	/**
	 * 删除已上传的crash日志, 并继续上传
	 */
	static void onCrashLogSent(){
		if (pendingCrashId ==0) return;
		crashStore.deleteCrashLog(pendingCrashId);
		pendingCrashId=0;
		uploadingCrash=false;
		sendCrashLogs();
	}
	
	/**
	 * agent日志上传失败, 日志留在库中, 下次再上传
	 */
	static void onAgentLogsFailed(){
		// The rows stay in the table and are picked up by the sendAgentLogs run that follows the
		// next logged event.
		pendingAgentIds.clear();
		uploadingAgent=false;
	}
	
	/**
	 * crash日志上传失败, 日志留在库中, 下次再上传
	 */
	static void onCrashLogFailed(){
		// The row stays stored and is retried on the next recordCrash or agent batch.
		pendingCrashId=0;
		uploadingCrash=false;
	}
	
	/**
	 * 记录当前session持续时长
	 */
	public static void endSession(){
		// Before init, sessionId is null and yields no start time, so nothing is logged; removing
		// the entry makes a second call do nothing.
		Long startTime=(Long)startTimes.get(sessionId);
		startTimes.remove(sessionId);
		if (startTime!=null){
			long value=System.currentTimeMillis()-startTime.longValue();
			if (value>0){
				logEvent(lifeCycleCategory, destroyAction, "-", value+"");
			}
		}
	}
	
	/**
	 * 记录上传crash
	 * @param crashLog crash日志
	 */
	public static void recordCrash(String crashLog){
		// The crash is stored first so it survives a failed or skipped upload.
		boolean success=crashStore.insertCrashLog(crashLog);
		if (success){
			sendCrashLogs();
		}
	}
	
	/**
	 * 初始化 Agent 模块
	 */
	public static void init(){
		// The stores are created once and kept across repeated init() calls; each call still
		// starts a new session and logs another Init event.
		if (agentStore==null){
			agentStore=new AgentLogStore();
		}
		if (crashStore==null){
			crashStore=new CrashLogStore();
		}
		initialized=true;
		sessionId=(UUID.randomUUID());
		startTimes.put(sessionId, new Long(System.currentTimeMillis()));
		logEvent(lifeCycleCategory, initAction, "-", "1");
	}
	
	/**
	 * Runs under the class lock, so the check and set of uploadingAgent happen as one step for
	 * concurrent callers.
	 */
	private static synchronized void sendAgentLogs(){
		if (uploadingAgent) {
			return;
		}
		uploadingAgent=true;
		if (agentUploader==null){
			agentUploader=new AgentUploader();
			agentUploader.setListener(new AgentUploadListener());
		}
		
		int count =0;
		String column = " count(id) ";
		SQLiteDatabase sd = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor =sd.query("AgentLog"
				, new String[]{column} , null, null,null,null,null);
        if (cursor != null) {
        	if(cursor.moveToFirst()){
        		count = cursor.getInt(0);
        	}
            cursor.close();
        }
		
		//至少8条日志时才上传
		if (count >= 8) {
			// Example: 7 stored rows send nothing; 40 rows send the 30 lowest ids, then
			// onAgentLogsSent sends the remaining 10.
			List queryAgentLogs = AgentLogStore.queryAgentLogs();
			if (queryAgentLogs!=null && queryAgentLogs.size()>0){
				Iterator i=queryAgentLogs.iterator();
				while (i.hasNext()){
					AgentLogEntry log=(AgentLogEntry)i.next();
					pendingAgentIds.add(new Integer(log.id));
				}
				// Must be set before startUpload, since getPostEntity builds the body from this
				// list.
				agentUploader.agentLogs=queryAgentLogs;
				agentUploader.startUpload(0);
			}else{
				// The read failed or came back empty despite the count, so the flag is released
				// here.
				uploadingAgent=false;
			}
			
			/**
			 * 日志达到一批时，同时发送一次crash数据
			 */
			sendCrashLogs();
		} else {
			uploadingAgent=false;
		}
		
	}
	
	/**
	 * Same lock and flag pattern as sendAgentLogs, but with one crash row per upload.
	 */
	private static synchronized void sendCrashLogs(){
		if (uploadingCrash) return;
		uploadingCrash=true;
		if (crashUploader==null){
			crashUploader=new CrashUploader();
			crashUploader.setListener(new CrashUploadListener());
		}
		
		int count =0;
		String column = " count(id) ";
		SQLiteDatabase sd = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor =sd.query("CrashLog"
				, new String[]{column} , null, null,null,null,null);
        if (cursor != null) {
        	if(cursor.moveToFirst()){
        		count = cursor.getInt(0);
        	}
            cursor.close();
        }
        
		if (count>0){
			CrashLogEntry crash=crashStore.queryCrashLog();
			if (crash!=null){
				// Stores the id so onCrashLogSent deletes just the row that was sent.
				pendingCrashId=crash.id;
				crashUploader.crashLog=crash;
				crashUploader.startUpload(0);
			}else{
				uploadingCrash=false;
			}
		}else{
			uploadingCrash=false;
		}
	}
}
