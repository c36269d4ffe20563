/*
 * Receives an upload's final result code and its byte progress.
 */
package com.uc.addon.facebook.upload;

public interface UploadCallback {
	public void onStatus(int code);
	public void onProgress(long writtenBytes, long totalBytes);
}
