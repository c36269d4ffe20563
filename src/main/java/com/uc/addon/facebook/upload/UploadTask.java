/*
 * Posts a Bundle as a multipart HTTP request on a background thread and reports back on the UI
 * thread. upload builds the body from String, File and byte[] values, records its total length,
 * sends it and maps the outcome to an UploadResult. While the body is written, a
 * TaskProgressListener feeds byte counts through publishProgress to onProgressUpdate, which pairs
 * them with that total for the callback. onPostExecute then passes only the result code to the
 * callback.
 */
package com.uc.addon.facebook.upload;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UploadTask extends AsyncTask<Object, Object, Object> {

	/**
	 * URI for request
	 */
	private String url;
	/**
	 * Params for request
	 */
	protected Bundle params;
	/**
	 * Callback
	 */
	private UploadCallback callback;
	/**
	 * Total byte size need upload
	 */
	private long contentLength;
	
	@Override
	protected Object doInBackground(Object[] params) {
		// upload is overridable, so a subclass's version runs here.
		return upload(params);
	}
	
	public UploadTask(String url, Bundle params, UploadCallback cb) {
		this.url = url;
		this.params = params;
		this.callback = cb;
	}
	
	protected UploadResult upload(Object... args) {
		UploadResult result = null;
		if (!TextUtils.isEmpty(url) && this.params != null) {
			// 30000 ms applies both to connecting and to waiting for data on the socket.
			int timeout = 30000;
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost(url);
			
			// build params
			UploadEntity multipart = new UploadEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new TaskProgressListener(this));
			Bundle params = this.params;
			try {
				for (String key : params.keySet()) {
					Object p = params.get(key);
					if (p instanceof String) {
						multipart.addPart(key, new StringBody((String) p, ContentType.TEXT_PLAIN));
					} else if (p instanceof File) {
						multipart.addPart(key, new FileBody((File) p));
					} else if (p instanceof byte[]) {
						// The key also serves as the part's file name; values of any other type
						// are left out of the body.
						multipart.addPart(key, new ByteArrayBody((byte[]) p, key));
					}
				}
				// Read before sending, so progress updates, which arrive while the body is
				// written, have a total to report against.
				contentLength = multipart.getContentLength();
				
				post.setEntity(multipart);
				
				// execute
				HttpResponse response = client.execute(post);
				StatusLine statusLine = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				// Codes: 0 for HTTP 200 with the body as message, -3 for any other or missing
				// status line, -1 for no response body or an exception, and -2 when url or params
				// are missing.
				if (entity == null) {
					result = new UploadResult(-1, "Response Entity is null");
				} else {
					if (statusLine != null) {
						if (statusLine.getStatusCode() == 200) {
							result = new UploadResult(0, EntityUtils.toString(entity));
						} else {
							result = new UploadResult(-3, EntityUtils.toString(entity));
						}
					} else {
						result = new UploadResult(-3, EntityUtils.toString(entity));
					}
				}
			} catch (ClientProtocolException e) {
				result = new UploadResult(-1, e.getMessage());
			} catch (IOException e) {
				result = new UploadResult(-1, e.getMessage());
			} finally {
				// Runs on every path through the try, releasing the client's connections.
				client.getConnectionManager().shutdown();
			}
		} else {
			result = new UploadResult(-2, "Url is empty, or mParams is null");
		}
		return result;
	}

	/**
	 * Lets the entity's progress listener publish progress from the upload thread.
	 */
	void publishBytesWritten(long writtenBytes) {
		publishProgress(writtenBytes);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Each progress value is the Long published by publishBytesWritten.
		long writtenBytes = (Long) values[0];
		if (callback != null) {
			callback.onProgress(writtenBytes, contentLength);
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		if (result != null && result instanceof UploadResult) {
			UploadResult uploadResult = (UploadResult) result;
			if (callback != null) {
				callback.onStatus(uploadResult.code);
			}
		}
	}

}
