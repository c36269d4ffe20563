/*
 * Pairs a MediaItem with its decoded thumbnail, held through a SoftReference so the garbage
 * collector may drop the bitmap under memory pressure. ThumbnailLoader then refills it from its
 * cache or by decoding again.
 */
package com.uc.addon.facebook.activity;

import android.graphics.Bitmap;

import com.uc.addon.facebook.util.MediaItem;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public final class ThumbnailRef {
    private MediaItem item;
    private Reference<Bitmap> bitmapRef;

    public ThumbnailRef(MediaItem item) {
        this.item = item;
        this.bitmapRef = null;
    }
    
    public final void setBitmap(Bitmap bitmap) {
        this.bitmapRef = new SoftReference<Bitmap>(bitmap);
    }
    
    public final boolean hasBitmap() {
        // Returns false before setBitmap and after the reference is cleared; getBitmap can still
        // return null right after this returns true.
        return this.bitmapRef != null && this.bitmapRef.get() != null;
    }
    
    public final Bitmap getBitmap() {
        return (this.bitmapRef != null) ? this.bitmapRef.get() : null;
    }
    
    public final MediaItem getItem() {
        return this.item;
    }
}
