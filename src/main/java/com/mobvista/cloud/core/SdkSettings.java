package com.mobvista.cloud.core;

// The settings AdManager reads: appId and appKey are CoreConfig's, which MobvistaAd sets
public final class SdkSettings extends CoreConfig
{
	// the admob platform's extra config
	public static String admobExtraConfig;
}
