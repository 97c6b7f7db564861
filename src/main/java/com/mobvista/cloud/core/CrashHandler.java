package com.mobvista.cloud.core;

import android.content.Context;

import com.mobvista.cloud.agent.Agent;

import java.io.PrintWriter;
import java.io.StringWriter;

// Records an uncaught exception's stack trace, then hands it on to the handler that was there before
// the first CrashHandler, so that one made per MobvistaAd doesn't record it again
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private final Thread.UncaughtExceptionHandler previous = before(Thread.getDefaultUncaughtExceptionHandler());

	private static Thread.UncaughtExceptionHandler before(Thread.UncaughtExceptionHandler handler)
	{
		return handler instanceof CrashHandler ? ((CrashHandler) handler).previous : handler;
	}

	public CrashHandler(Context context)
	{
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		Agent.recordCrash(trace.toString());
		if (previous != null)
		{
			previous.uncaughtException(thread, e);
		}
	}
}
