package com.uc.addon.facebook.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The device's images and videos, newest first, as one cursor with the columns id, path,
 * orientation, mime type and date taken. Readers hold the lock while they use the cursor, so that
 * closing it waits for them.
 */
public final class MediaCursor {
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private final ReentrantLock cursorLock = new ReentrantLock();
    private Cursor cursor;
    private ContentResolver resolver;
    private ContentObserver observer;

    public void query(ContentResolver resolver) {
        this.resolver = resolver;
        Cursor result = resolver.query(FILES_URI,
                new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.DATE_TAKEN },
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                new String[] { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) },
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        lock();
        cursor = result;
        unlock();
    }

    public boolean hasCursor() {
        return cursor != null;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void lock() {
        cursorLock.lock();
    }

    public void unlock() {
        cursorLock.unlock();
    }

    public void registerObserver(ContentObserver observer) {
        this.observer = observer;
        resolver.registerContentObserver(FILES_URI, true, observer);
    }

    /** Closes the cursor; a later query opens a new one. */
    public void clear() {
        lock();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        unlock();
    }

    /** Closes the cursor and stops observing the media store. */
    public void close() {
        clear();
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }
}
