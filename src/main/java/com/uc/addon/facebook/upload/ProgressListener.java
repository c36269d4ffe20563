/*
 * Receives the running count of bytes written so far.
 */
package com.uc.addon.facebook.upload;

public interface ProgressListener {
	void onProgress(long bytesWritten);
}
