/*
 * Sets the gallery title and the empty-gallery title and message from LanguageManager strings,
 * looking up each view on the activity when it runs.
 */
package com.uc.addon.facebook.activity;

import android.widget.TextView;

import com.uc.addon.facebook.R;
import com.uc.addon.i18n.LanguageManager;

final class LocalizeTextRunnable implements Runnable {
	final MediaPickerActivity activity;

	LocalizeTextRunnable(MediaPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LanguageManager res = LanguageManager.getInstance();
		// These ids must exist in the activity's current layout; a missing one gives null and
		// setText then throws.
		TextView title = (TextView) activity.findViewById(R.id.gallery_title_text);
		title.setText(res.getString("gallery"));
		TextView emptyTitle = (TextView) activity.findViewById(R.id.empty_title);
		emptyTitle.setText(res.getString("no_images_in_gallery"));
		TextView emptyMsg = (TextView) activity.findViewById(R.id.empty_message);
		emptyMsg.setText(res.getString("you_can_take_a_picture"));
	}
}
