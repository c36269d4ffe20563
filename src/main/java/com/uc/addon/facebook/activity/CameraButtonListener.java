/*
 * Opens the device's still-image camera when clicked, starting it for a result on the picker
 * activity with request code 1000.
 */
package com.uc.addon.facebook.activity;

import android.content.Intent;
import android.view.View;

final class CameraButtonListener implements View.OnClickListener {
	final MediaPickerActivity activity;

	CameraButtonListener(MediaPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
		activity.startActivityForResult(intent, 1000);
	}
}
