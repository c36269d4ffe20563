package com.uc.addon.facebook.util;

public interface CreateAlbumCallback {
    /** The new album's id (empty on failure) and the name it was asked for. */
    void onAlbumCreated(String id, String name);
}
