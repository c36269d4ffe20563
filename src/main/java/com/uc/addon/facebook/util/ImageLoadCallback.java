package com.uc.addon.facebook.util;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {
    /** The image loaded, or null when it could not be had. */
    void onImageLoaded(Drawable d);
}
