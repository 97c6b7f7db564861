package com.mobvista.cloud.agent;

import com.mobvista.cloud.modules.net.BaseUploader;

// Once a batch of events is sent, Agent deletes it and goes on
final class AgentUploadListener implements BaseUploader.UploadListener
{
	public void onUploaded(boolean sent, Object response)
	{
		if (sent)
		{
			Agent.onAgentLogsSent();
		}
	}
}
