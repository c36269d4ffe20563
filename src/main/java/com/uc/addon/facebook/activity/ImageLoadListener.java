/*
 * Callback that receives a decoded bitmap together with the media item it belongs to.
 */
package com.uc.addon.facebook.activity;

import android.graphics.Bitmap;

import com.uc.addon.facebook.util.MediaItem;

interface ImageLoadListener {
    void onImageLoaded(MediaItem item, Bitmap bitmap);
}
