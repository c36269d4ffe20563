/*
 * Forwards stream progress to its UploadTask, which publishes it to the UI thread.
 */
package com.uc.addon.facebook.upload;

final class TaskProgressListener implements ProgressListener {

	final UploadTask task;
	
	TaskProgressListener(UploadTask task) {
		this.task = task;
	}

	@Override
	public final void onProgress(long writtenBytes) {
		task.publishBytesWritten(writtenBytes);
	}

}
