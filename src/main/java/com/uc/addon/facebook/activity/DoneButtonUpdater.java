/*
 * Relabels the done button on every selection change, formatting the localized "done" string with
 * the selection count, so that string needs an integer format specifier.
 */
package com.uc.addon.facebook.activity;

import com.uc.addon.i18n.LanguageManager;

final class DoneButtonUpdater implements SelectionListener {
	final MediaPickerActivity activity;

	DoneButtonUpdater(MediaPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelectionChanged(long id, boolean selected) {
		String done = String.format(LanguageManager.getInstance()
				.getString("done"), activity.selections.size());
		activity.okButton.setText(done);
	}
}
