package com.uc.addon.facebook.util;

import com.uc.addon.facebook.model.Album;

import java.util.List;

public interface AlbumsCallback {
    /** The albums loaded, or null when none could be had. */
    void onAlbumsLoaded(List<Album> albums);
}
