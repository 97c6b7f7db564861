/*
 * Fields match CrashLog's id and log columns, without time.
 */
package com.mobvista.cloud.modules.agent.model;

public class CrashLogEntry
{
	public int id;
	public String log;
}
