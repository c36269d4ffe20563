package com.uc.addon.facebook.util;

/**
 * One image or video of the device's media store. mediaType is 1 for a video, 0 otherwise.
 */
public final class MediaItem {
    public final long id;
    public final String path;
    public final int mediaType;
    public final int orientation;
    public final long dateTaken;

    public MediaItem(long id, String path, int mediaType, int orientation, long dateTaken) {
        this.id = id;
        this.path = path;
        this.mediaType = mediaType;
        this.orientation = orientation;
        this.dateTaken = dateTaken;
    }
}
