/*
 * Fields match AgentLog's columns except time.
 */
package com.mobvista.cloud.modules.agent.model;

public class AgentLogEntry
{
	public int id;
	public String category;
	public String action;
	public String label;
	public String value;
}
