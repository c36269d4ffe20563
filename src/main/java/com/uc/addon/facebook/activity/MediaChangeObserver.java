/*
 * On each media store change notification, clears and requeries the shared cursor, then rebuilds
 * the picker's list with a new MediaListTask.
 */
package com.uc.addon.facebook.activity;

import android.database.ContentObserver;
import android.os.Handler;

import com.uc.addon.facebook.util.MediaCursor;

final class MediaChangeObserver extends ContentObserver {
	final MediaLoadTask task;
	final MediaCursor loader;

	MediaChangeObserver(MediaLoadTask task, Handler handler, MediaCursor mediaLoader) {
		super(handler);
		this.task = task;
		loader = mediaLoader;
	}

	@Override
	public final void onChange(boolean selfChange) {
		loader.clear();
		loader.query(task.activity.getContentResolver());
		new MediaListTask(task.activity)
				.execute(task.activity
						.getApplicationContext());
	}
}
