package com.uc.addon.facebook.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.uc.addon.facebook.util.MediaItem;

import java.util.LinkedList;

/**
 * Requests go to pendingLoads and the prefetch around the visible range to prefetchQueue, both
 * guarded by lock. Finished refs collect in loadedResults and are delivered on the main thread
 * through handler.
 */
public final class ThumbnailQueue implements Handler.Callback {
	final LinkedList<ThumbnailRef> pendingLoads = new LinkedList<ThumbnailRef>();
	final LinkedList<ThumbnailRef> prefetchQueue = new LinkedList<ThumbnailRef>();
	/**
	 * loadedResults is guarded by its own monitor, not by lock.
	 */
	final LinkedList<ThumbnailRef> loadedResults= new LinkedList<ThumbnailRef>();

    /* a cache of thumbnail refs. the thumbnail reference class stores one thumbnail per reference */
    private LruCache<Long, ThumbnailRef> thumbCache;

    /** synchronization lock for the loader queue */
    Object lock = new Object();

    /** the worker thread that performs background thumbnail loads */
    private LoadWorkerThread loaderThread;

    /** an adapter to get the items to be loaded */
    private MediaGridAdapter adapter;

    /** a loader class to decode thumbnails + cache them */
    ThumbnailLoader decoder;

    /** a handler for main thread events */
    Handler handler = new Handler(this);

    /** load completion callback */
    private ImageLoadListener callback;

    static final int LOAD_COMPLETE = 1;

    private static final int UPDATE_VISIBLE = 2;

    /** position of first visible item */
    private int firstVisible = -1;
    /** position of last visible item */
    private int lastVisible = -1;
    
    /** lookahead count */
    private static final int AHEAD_COUNT = 16;
    
    /** lookbehind count */
    private static final int BEHIND_COUNT = 6;

    public ThumbnailQueue(Context context, MediaGridAdapter adapter) {
        // CACHE_MAX_ELEMENTS is a compile-time constant, so declaring it further down is fine.
        thumbCache = new LruCache<Long, ThumbnailRef>(CACHE_MAX_ELEMENTS);
        decoder = new ThumbnailLoader(context);
        this.adapter = adapter;
    }

    final Bitmap getThumbnail(MediaItem item) {
        ThumbnailRef ref = getOrCreateRef(item);
        // Null until the item is loaded, and again once the soft reference is cleared.
        return ref.getBitmap();
    }

    /** Number of thumbnail references to keep around */
    private static final int CACHE_MAX_ELEMENTS = 500;

    /**
     * set the range of visible items returned fromt the gallery
     * @param min
     * @param max
     */
    public final void setVisibleRange(int min, int max) {
        // Only stored here. queueVisibleRange reads these values when UPDATE_VISIBLE is handled.
        firstVisible = min;
        lastVisible = max;
    }
    
    /**
     * Requests a thumbnail load. If the bitmap is not available now, it will be at a later time
     * The item will be queued up and then loaded on the worker thread, after which a callback will
     * get the chance to render it.
     * @param item  the photo to load
     */
    final void requestThumbnail(MediaItem item) {
        ThumbnailRef ref = getOrCreateRef(item);
        synchronized (lock) {
            if (!pendingLoads.contains(ref)) {
                // The newest request goes to the front.
                pendingLoads.addFirst(ref);
            }
            // At most 21 requests stay pending. A 22nd request drops the oldest one from the end.
            if (pendingLoads.size() > 21) {
                pendingLoads.removeLast();
            }
            // Wakes the worker if it is waiting on lock.
            lock.notify();
            // Creates a new worker if stopLoading cleared the previous one.
            startLoaderThread();
        }
    }

    /**
     * Gets an existing thumbnail ref or creates one if it doesn't.
     * Returns the ref to the requested item
     * @param item
     */
    private ThumbnailRef getOrCreateRef(MediaItem item) {
        // Keyed by media id and limited to 500 refs. Evicting a ref drops its bitmap reference
        // with it.
        ThumbnailRef ref = thumbCache.get(item.id);
        if (ref == null) {
            ref = new ThumbnailRef(item);
            thumbCache.put(item.id, ref);
        }
        return ref;
    }

    /**
     * Starts the thumbnail loading thread
     */
    final void startLoaderThread() {
        if (loaderThread == null) {
            loaderThread = new LoadWorkerThread(this);
            loaderThread.start();
        }
    }
    
    /**
     * Stops the worker thread if it's running
     */
    final void stopLoading() {
        if (loaderThread != null) {
            loaderThread.setMode(2);
        }

        synchronized (lock) {
            // Wakes a waiting worker after its mode is set. Clearing loaderThread lets the next
            // start create a fresh thread.
            lock.notifyAll();
            loaderThread = null;
        }

        // Decoded bitmaps are dropped, while refs in thumbCache still hold soft references to
        // theirs.
        decoder.clearCache();
    }
    
    /** 
     * Pause the loader thread so a high priority task like scroll can finish
     */
    final void pauseLoader() {
        if (loaderThread != null) {
            loaderThread.setMode(1);
        }
    }
    
    /** Set the loader thread back to normal */
    final void resumeLoader() {
        if (loaderThread != null) {
            loaderThread.setMode(0);
        }
    }
    
    private void queueVisibleItem(int index) {
        // Out-of-range positions are skipped, for example lastVisible + 15 past the end or
        // firstVisible - 5 below 0.
        if (index >= 0 && index < adapter.getCount()) {
            ThumbnailRef ref = getOrCreateRef((MediaItem)adapter.getItem(index));
            // Because of addFirst, the final front-to-back order is firstVisible-5 through
            // firstVisible, then lastVisible+15 down to lastVisible.
            prefetchQueue.addFirst(ref);
        }
    }
    
    private void queueVisibleRange() {
        if (firstVisible != -1 && lastVisible != -1) {
            synchronized (lock) {
                // Cleared first so the prefetch follows only the current range.
                prefetchQueue.clear();
                for (int i = 0; i < AHEAD_COUNT; i++) {
                    // i starts at 0, so lastVisible and firstVisible are themselves queued.
                    queueVisibleItem(lastVisible + i);
                }

                for (int i = 0; i < BEHIND_COUNT; i++) {
                    queueVisibleItem(firstVisible - i);
                }

                if (!prefetchQueue.isEmpty()) {
                    lock.notify();
                }
            }
        }
    }
    
    /** 
     * Callback for the handler. Handles the "load complete" and "update visible" messages.
     */
    public final boolean handleMessage(Message msg) {
        switch(msg.what) {
            case LOAD_COMPLETE:
                // The worker fills loadedResults, so iterating and clearing it hold that list's
                // monitor.
                synchronized (loadedResults) {
                    for (ThumbnailRef ref : loadedResults) {
                        // A bitmap reclaimed since loading is skipped.
                        if (callback != null && ref.hasBitmap()) {
                            callback.onImageLoaded(ref.getItem(), ref.getBitmap());
                        }
                    }
                    loadedResults.clear();
                }

                break;
            case UPDATE_VISIBLE:
                queueVisibleRange();
                break;
        }

        // Every message is reported as handled.
        return true;
    }

    /**
     * Sets the supplied callback
     * @param c  the callback to use
     */
    public final void setCallback(ImageLoadListener c) {
        callback = c;
    }
}
