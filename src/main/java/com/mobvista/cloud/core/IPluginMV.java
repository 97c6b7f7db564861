package com.mobvista.cloud.core;

import android.app.Activity;

import java.util.HashMap;

// Mobvista's own network, which also shows interactive ads
public interface IPluginMV extends IPlugin
{
	void showInteractive(long requestID, Activity activity, HashMap extra);
}
