/*
 * Click handler that dismisses the image preview by calling hide on the controller it was built
 * with.
 */
package com.uc.addon.facebook.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final ImagePreviewController preview;

	CloseClickListener(ImagePreviewController preview) {
		this.preview = preview;
	}

	@Override
	public final void onClick(View v) {
		preview.hide();
	}
}
