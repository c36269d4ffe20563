package com.uc.addon.facebook.gallery;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用的位图缓存
 *
 */
final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {

  private static final long serialVersionUID = -7494244606723213633L;

  /** Any entry exceeding this limit will be removed. */
  /** Limit is based on the total number of entries in LRU cache. */
  private static final int MAX_CACHED_BITMAPS =  50;

  public BitmapLruCache() {
    // Access order means get() moves an entry to the end, so the least recently used entry is
    // evicted first.
    super(MAX_CACHED_BITMAPS, 1, true);
  }

  /**
   * Removes the eldest based on the limit on the number of cached bitmaps.
   */
  @Override
  protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
    // This check runs after an insert, so the cache holds at most 49 bitmaps.
    return size() >= MAX_CACHED_BITMAPS;
  }
}
