package com.uc.addon.facebook.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.util.MediaItem;

/**
 * Decodes image thumbnails reduced toward the grid cell size. Keeps up to 100 of them in an LRU
 * cache keyed by file path.
 */
public final class ThumbnailLoader {
    /** thumbnail request width */
    private int gridWidth;
    /** thumbnail request height */
    private int gridHeight;

    /** a LRU cache of loaded thumbnails*/
    private LruCache<String, Bitmap> bitmapCache;
    private Context context;
    
    /** number of items to store in thumbnail cache */
    private static final int CACHE_SIZE = 100;
    
    
    ThumbnailLoader(Context context) {
        // Without a sizeOf override LruCache counts entries, so the limit is 100 bitmaps whatever
        // their byte size.
        bitmapCache = new LruCache<String, Bitmap>(CACHE_SIZE);
        this.context = context;
        Resources resources = context.getResources();
        gridWidth = resources.getDimensionPixelSize(R.dimen.default_grid_size);
        // Cells are square, so both sides read the same dimension.
        gridHeight = resources.getDimensionPixelSize(R.dimen.default_grid_size);
    }

    final void clearCache() {
        bitmapCache.evictAll();
    }
    
    final void loadThumbnail(ThumbnailRef ref) {
        // Locking on the ref keeps two threads from decoding the same item at once.
        synchronized (ref) {
            try {
                if (ref.hasBitmap()) {
                    // nothing to do if we've already loaded
                } else {
                    MediaItem item = ref.getItem();
                    String path = item.path;
                    Bitmap thumb = bitmapCache.get(path);
                    try {
                        if (thumb == null) {
                            // Get the dimensions of the bitmap
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            bmpFactoryOptions.inJustDecodeBounds = true;
                            // A bounds-only decode reads the image size without allocating pixels.
                            BitmapFactory.decodeFile(path, bmpFactoryOptions);

                            int photoWidth = Math.max(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight);
                            // Determine how much to scale down the image
                            int scaleFactor = photoWidth / gridWidth;

                            // Decode the image file into a Bitmap sized to fill the view
                            bmpFactoryOptions.inJustDecodeBounds = false;
                            bmpFactoryOptions.inSampleSize = scaleFactor;

                            thumb = BitmapFactory.decodeFile(path, bmpFactoryOptions);
                            if (thumb != null) {
                                // Keyed by path, so items sharing a file share one decoded bitmap.
                                bitmapCache.put(path, thumb);
                            }
                        }

                        if (thumb != null) {
                            ref.setBitmap(thumb);
                        }
                    } catch (OutOfMemoryError ex) {
                        // clear the cache so there's more room
                        bitmapCache.evictAll();
                    }
                }
            } catch(Exception ex) {
                //avoid exceptions crashing the app
            	
            }
        }
    }

}
