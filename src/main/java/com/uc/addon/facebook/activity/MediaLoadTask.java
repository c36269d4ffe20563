/*
 * Starts loading the gallery. It shows the adapter's loading state, queries media ids and
 * registers a change observer on the cursor in the background, then starts a MediaListTask to
 * build the item list.
 */
package com.uc.addon.facebook.activity;

import android.os.AsyncTask;

import com.uc.addon.facebook.util.MediaCursor;

final class MediaLoadTask extends AsyncTask<Object, Object, Object> {
	final MediaPickerActivity activity;

	MediaLoadTask(MediaPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		if (activity.adapter != null) {
			// show loading message
			activity.adapter.setForceNotEmpty(true);
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// params[0] must be a MediaCursor.
		MediaCursor loader = (MediaCursor) params[0];
		// load media ids
		loader.query(activity.getContentResolver());
		// register media change handler
		loader.registerObserver(new MediaChangeObserver(this, activity.uiHandler, loader));
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// reload items
		new MediaListTask(activity).execute(activity
				.getApplicationContext());
	}
}
