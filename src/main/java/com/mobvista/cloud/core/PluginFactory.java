/*
 * Builds an AdNetworkPlugin from the platform's name and whichever activity was given last, at
 * construction or through setActivity.
 */
package com.mobvista.cloud.core;

import android.app.Activity;

import com.mobvista.cloud.model.AdPlatform;

// Makes the plugin of a platform's ad network
public class PluginFactory
{
	private Activity activity;

	public PluginFactory(Activity activity)
	{
		this.activity = activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public IPlugin createPlugin(AdPlatform ap, boolean isDebug)
	{
		return new AdNetworkPlugin(ap.getName(), activity);
	}
}
