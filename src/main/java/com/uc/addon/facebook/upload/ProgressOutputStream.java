/*
 * Passes writes to the wrapped stream while reporting the running byte total to a listener.
 */
package com.uc.addon.facebook.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {
	@Override
	public final void write(byte[] buffer, int offset, int count) throws IOException {
		// write in chunks so progress is reported while uploading
		int stepSize = 8192;
		int writeCount = 0;
		int written = 0;
		while (written < count) {
			// Example: 20000 bytes go out as 8192, 8192 and 3616, and a fresh stream reports 8192,
			// 16384 and 20000.
			writeCount = Math.min(count - written, stepSize);
			out.write(buffer, offset + written, writeCount);
			// Flushing after each chunk pushes it to the wrapped stream before progress is
			// reported.
			out.flush();
			written += writeCount;
			bytesWritten += writeCount;
			listener.onProgress(bytesWritten);
		}
	}

	@Override
	public final void write(int oneByte) throws IOException {
		out.write(oneByte);
		++bytesWritten;
		listener.onProgress(bytesWritten);
	}

	/**
	 * bytes written
	 */
	private long bytesWritten;
	private ProgressListener listener;
	
	public ProgressOutputStream(OutputStream stream, ProgressListener listener) {
		super(stream);
		this.listener = listener;
	}
}
