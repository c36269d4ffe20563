/*
 * Throttles thumbnail loading during scrolling. The adapter's loader is paused while the grid is
 * dragged or flung and resumed once the grid settles, and each scroll callback refreshes the
 * visible range used for prefetching.
 */
package com.uc.addon.facebook.activity;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
	final MediaGridAdapter adapter;

	ScrollListener(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
	        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	            adapter.thumbnailLoader.resumeLoader();
	            break;
	        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	            adapter.thumbnailLoader.pauseLoader();
	            break;
	    }
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the grid's first and last visible positions to the queue; the adapter skips this
		// while either position is negative.
		adapter.updateVisibleThumbnails();
	}
}
