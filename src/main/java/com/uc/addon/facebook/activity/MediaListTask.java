/*
 * Rebuilds the picker's item list off the UI thread. Meanwhile the adapter is forced non-empty, so
 * it shows a loading message instead of the empty view.
 */
package com.uc.addon.facebook.activity;

import android.os.AsyncTask;

import com.uc.addon.facebook.util.MediaItem;

import java.util.List;

final class MediaListTask extends AsyncTask {
	final MediaPickerActivity activity;

	MediaListTask(MediaPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return activity.queryMediaItems();
	}

	@Override
	protected final void onPostExecute(Object item) {
		List<MediaItem> mediaItems = (List) item;
		activity.setMediaItems(mediaItems);
		// reset adapter
		if (activity.adapter != null) {
			// Clearing the flag lets an empty result fall back to the empty view.
			activity.adapter.setForceNotEmpty(false);
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onPreExecute() {
		if (activity.adapter != null) {
			// show loading message
			activity.adapter.setForceNotEmpty(true);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
