package com.uc.addon.facebook.upload;

import java.io.OutputStream;

public final class UploadEntity extends a.a.a.a.a.h {

	public UploadEntity(a.a.a.a.a.e mode, ProgressListener listener) {
		super(mode, (byte) 0);
		this.listener = listener;
	}

	@Override
	public final void writeTo(OutputStream stream) {
		ProgressOutputStream buffer = new ProgressOutputStream(stream, listener);
		super.writeTo(buffer);
	}

	private ProgressListener listener;
	
}
