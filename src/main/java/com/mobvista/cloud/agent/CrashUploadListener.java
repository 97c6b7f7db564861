package com.mobvista.cloud.agent;

import com.mobvista.cloud.modules.net.BaseUploader;

// Once a crash log is sent, Agent deletes it and goes on; one that fails stays stored for the next upload
final class CrashUploadListener implements BaseUploader.UploadListener
{
	/**
	 * Runs on the uploader's worker thread; response may be null after a failure.
	 */
	public void onUploaded(boolean sent, Object response)
	{
		if (sent)
		{
			Agent.onCrashLogSent();
		} else
		{
			Agent.onCrashLogFailed();
		}
	}
}
