/*
 * Posts one stored crash record as a URL-encoded form with "header" and "body" fields and parses
 * the JSON reply. Agent sets crashLog to the oldest stored row before starting the upload. The
 * body is the stored text as it is, which CrashLogStore already holds in Base64.
 */
package com.mobvista.cloud.agent;

import com.mobvista.cloud.core.SdkInfo;
import com.mobvista.cloud.modules.agent.model.CrashLogEntry;
import com.mobvista.cloud.modules.agent.model.UploadResponse;
import com.mobvista.cloud.modules.net.BaseUploader;
import com.mobvista.cloud.modules.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashUploader extends BaseUploader{
	/**
	 * Must be set before getPostEntity runs, which reads it without a null check.
	 */
	CrashLogEntry crashLog=null;
	/**
     * Parse response
     */
    private static UploadResponse toResponse(final HttpEntity entity) {
    	UploadResponse response = null;
        try {
            final String content = EntityUtils.toString(entity);
            final JSONObject responseJson = new JSONObject(content);
            response = new UploadResponse();
            Logger.log(1, "Loader", "Response : " + responseJson.toString());
            responseJson.optInt("status");
            responseJson.optString("msg");
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
	
	
    
    /**
	 * this method will process response to UploadResponse
	 */
	@Override
	protected final Object parseResponse(Header[] headers, HttpEntity entity) {
		return toResponse(entity);
	}

	/**
	 * post的类型
	 */
	@Override
	protected final int getPostType() {
		// Same post type value as the agent uploader.
		return 1;
	}

	/**
	 * post数据的url地址
	 */
	@Override
	protected final String getUrl() {
		return "https://analytics.example/api/optimize/crash";
	}
	
	/**
	 * crash post 数据行为，组建日志待post数据
	 */
	@Override
	protected final HttpEntity getPostEntity() {
		String header = SdkInfo.getHeader();
		// Sent without re-encoding, so the server receives the Base64 text written by
		// CrashLogStore.insertCrashLog.
		String body = crashLog.log;
		List nameValuePairList = new ArrayList();
		BasicNameValuePair headerNV = new BasicNameValuePair("header", header);
		BasicNameValuePair bodyNV = new BasicNameValuePair("body", body);
		nameValuePairList.add(headerNV);
		nameValuePairList.add(bodyNV);
		UrlEncodedFormEntity entity;
		try {
			// A rejected encoding name leaves the entity null.
			entity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
	
	@Override
	protected final void onPreExecute() {
	}
	@Override
	protected final void onPostExecute() {
	}

}
