/*
 * Static SDK settings: public appId and appKey, and a context that init stores as the application
 * context, so getContext is null until init runs.
 */
package com.mobvista.cloud.core;

import android.content.Context;

// The SDK's settings, set by MobvistaAd
public class CoreConfig
{
	public static String appId;

	public static String appKey;

	private static Context context;

	public static void init(Context ctx)
	{
		context = ctx.getApplicationContext();
	}

	public static Context getContext()
	{
		return context;
	}
}
