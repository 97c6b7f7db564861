/*
 * Writes a message at the given Log priority under a tag.
 */
package com.mobvista.cloud.modules.util;

import android.util.Log;

public class Logger
{
	public static void log(int priority, String tag, String msg)
	{
		Log.println(priority, tag, msg);
	}
}
