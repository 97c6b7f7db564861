package com.mobvista.cloud.model;

// A platform's setting for one ad type
public class PlatformConfig
{
	public int priority;

	public String unitId;
}
