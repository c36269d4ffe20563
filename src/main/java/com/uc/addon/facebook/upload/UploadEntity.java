/*
 * Multipart body that wraps the output stream in a new ProgressOutputStream on each writeTo, so
 * the listener sees a running count, starting at zero, of the bytes written.
 */
package com.uc.addon.facebook.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public final class UploadEntity extends MultipartEntity {

	public UploadEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public final void writeTo(OutputStream stream) throws IOException {
		ProgressOutputStream buffer = new ProgressOutputStream(stream, listener);
		super.writeTo(buffer);
	}

	private ProgressListener listener;
	
}
