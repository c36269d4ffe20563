package com.uc.addon.facebook.activity;

import android.graphics.Bitmap;

import com.uc.addon.facebook.util.MediaItem;

final class ThumbnailCallbackAdapter implements ImageLoadListener {
	final MediaGridAdapter adapter;

	ThumbnailCallbackAdapter(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

	/**
	 * Runs from ThumbnailQueue.handleMessage on the main thread. A null holder means the item
	 * scrolled away; the bitmap stays in its ref for the next getView.
	 */
	public final void onImageLoaded(MediaItem mediaItem, Bitmap bitmap) {
		 /* find a holder for the item. might not find one if the UI changed */
        GridItemHolder holder = adapter.findHolderForItem(mediaItem);
        if (holder != null) {
            holder.setBitmap(bitmap);
        }
	}
}
