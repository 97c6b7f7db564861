/*
 * Immutable holder of one platform as ConfigLoader builds it: name, app id, key, extra config
 * text, and a raw HashMap from ad-type string to PlatformConfig.
 */
package com.mobvista.cloud.model;

import java.util.HashMap;

// An ad network as configured: its keys, and a PlatformConfig per ad type
public class AdPlatform
{
	private final String name;
	private final String appId;
	private final String appKey;
	private final String extraConfig;
	/**
	 * getConfigs returns this map itself, so a caller's changes show up here.
	 */
	private final HashMap configs;

	public AdPlatform(String name, String appId, String appKey, String extraConfig, HashMap configs)
	{
		this.name = name;
		this.appId = appId;
		this.appKey = appKey;
		this.extraConfig = extraConfig;
		this.configs = configs;
	}

	public String getName()
	{
		return name;
	}

	public String getAppId()
	{
		return appId;
	}

	public String getAppKey()
	{
		return appKey;
	}

	public String getExtraConfig()
	{
		return extraConfig;
	}

	public HashMap getConfigs()
	{
		return configs;
	}
}
