/*
 * Finishes the picker with RESULT_OK and returns the selected media ids as a long array under the
 * "selections" extra, in the order they were selected.
 */
package com.uc.addon.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class DoneClickListener implements View.OnClickListener {
	final MediaPickerActivity activity;

	DoneClickListener(MediaPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("selections", activity.selections.toLongArray());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
