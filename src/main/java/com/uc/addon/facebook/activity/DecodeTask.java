/*
 * Decodes a sharper copy of the previewed file off the UI thread, then puts it into the
 * controller's detail image.
 */
package com.uc.addon.facebook.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class DecodeTask extends AsyncTask<Object, Object, Object> {
	final ImagePreviewController controller;

	DecodeTask(ImagePreviewController controller) {
		this.controller = controller;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Callers pass the file path, the minimum size and the maximum size in this order, as
		// showItem does.
		String file = (String) params[0];
		int[] imageSize = (int[]) params[1];
		int[] maxSize = (int[]) params[2];
		return ImagePreviewController.loadFullImage(file, imageSize, maxSize);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null result, from invalid sizes or a failed decode, leaves the scaled thumbnail
		// already on screen.
		if (result != null && result instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) result;
			controller.detailImage.setImageBitmap(bitmap);
		}
	}
}
