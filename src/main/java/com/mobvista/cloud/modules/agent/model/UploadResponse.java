package com.mobvista.cloud.modules.agent.model;

// The analytics server's answer to a post
public class UploadResponse
{
}
