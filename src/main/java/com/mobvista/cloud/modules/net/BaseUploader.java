/*
 * startUpload calls onPreExecute on the caller's thread, then starts a new thread for the rest.
 * That thread waits, posts, turns the response headers into a Header array and passes them with
 * the body to parseResponse. It then calls onPostExecute and, last, the listener.
 */
package com.mobvista.cloud.modules.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;

// Posts getPostEntity() to getUrl() off the UI thread (through the JVM's proxy settings), reads the
// answer with parseResponse and tells its listener whether it was sent
public abstract class BaseUploader
{
	public interface UploadListener
	{
		void onUploaded(boolean sent, Object response);
	}

	private UploadListener listener;

	protected abstract int getPostType();

	protected abstract Object parseResponse(Header[] headers, HttpEntity entity);

	protected abstract String getUrl();

	protected abstract HttpEntity getPostEntity();

	protected abstract void onPreExecute();

	protected abstract void onPostExecute();

	public void setListener(UploadListener listener)
	{
		this.listener = listener;
	}

	public void startUpload(final int delay)
	{
		onPreExecute();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean sent = false;
				Object response = null;
				HttpURLConnection connection = null;
				try
				{
					// delay is in milliseconds; an interrupt during the wait lands in the catch
					// and reports the upload as not sent.
					Thread.sleep(delay);
					HttpEntity entity = getPostEntity();
					connection = (HttpURLConnection) new URL(getUrl()).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
					OutputStream out = connection.getOutputStream();
					entity.writeTo(out);
					out.close();

					// Only status 200 counts as sent; for codes of 400 and above getInputStream
					// throws, so response stays null while sent keeps the value set here.
					sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
					List<Header> headers = new ArrayList<Header>();
					for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet())
					{
						// getHeaderFields lists the status line under a null key, so that entry is
						// skipped; only the first value of each header is kept.
						if (field.getKey() != null)
						{
							headers.add(new BasicHeader(field.getKey(), field.getValue().get(0)));
						}
					}
					response = parseResponse(headers.toArray(new Header[0]), new InputStreamEntity(connection.getInputStream()));
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (connection != null)
					{
						connection.disconnect();
					}
				}
				// onPostExecute and the listener run on the worker thread after success and
				// failure alike, so a listener that needs views must move back to the main thread.
				onPostExecute();
				if (listener != null)
				{
					listener.onUploaded(sent, response);
				}
			}
		}).start();
	}
}
