package com.uc.addon.facebook.activity;

/**
 * Worker that loads thumbnails for owner: items in pendingLoads always come first, then items in
 * prefetchQueue unless mode is 1. It exits once mode is 2.
 */
final class LoadWorkerThread extends Thread {
	final ThumbnailQueue owner;
	int mode = 0; // 0: load pending and prefetch items. 1: only load items in 'pendingLoads'. 2: stop when the current item loaded.

	LoadWorkerThread(ThumbnailQueue queue) {
		owner = queue;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public final void run() {
		while (mode != 2) {
			ThumbnailRef item = null;
			int queue = 0; // 0: pending loads, 1: prefetch queue

			// obtain the first ref waiting to be loaded or the first ref to prefetch
			synchronized (owner.lock) {
				if (!owner.pendingLoads.isEmpty()) {
					item = owner.pendingLoads.removeFirst();
					queue = 0;
				} else if (!owner.prefetchQueue.isEmpty() && // has more to prefetch...
				mode != 1) {
					item = owner.prefetchQueue.removeFirst();
					queue = 1;
				} else {
					// now the queue is empty
					try {
						if (owner.pendingLoads.isEmpty()) {
							// wait releases owner.lock until something notifies on it, and then
							// the loop checks both queues again.
							owner.lock.wait();
						}
					} catch (InterruptedException e) {
						// OK, restart loading
						continue;
					}
				}
			}

			// finally load the thumbnail if there is one
			if (item != null) {
				owner.decoder.loadThumbnail(item);
				// stopping after loading a thumbnail?
				if (mode == 2) {
					// add the unused thumbnail back!
					synchronized (owner.lock) {
						// The item goes back at the head so the next load picks it up first, and
						// this load's result is not reported.
						owner.pendingLoads.addFirst(item);
					}
				} else if (item.hasBitmap() && queue == 0) {
					// only notify user for pending loads
					synchronized (owner.loadedResults) {
						owner.loadedResults.addFirst(item);
					}
					// Only pending items that got a bitmap reach loadedResults. Prefetched items
					// are decoded but never reported.
					owner.handler.sendEmptyMessage(ThumbnailQueue.LOAD_COMPLETE);
				}
			}
		}
	}
}
