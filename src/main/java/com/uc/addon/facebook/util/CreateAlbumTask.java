/*
 * Runs AlbumManager.createAlbum on a background thread with the name and privacy set beforehand,
 * then reports back on the main thread; setAlbumInfo and setCallback must both be called before
 * execute, as onPostExecute calls the callback unconditionally.
 */
package com.uc.addon.facebook.util;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.Session;
import com.uc.addon.facebook.album.AlbumManager;

/**
 * Creates an album of the open session and hands its id and name to the callback.
 */
public final class CreateAlbumTask extends AsyncTask<Object, Object, String> {
    private String name;
    private String privacy;
    private CreateAlbumCallback callback;

    public CreateAlbumTask(Context context) {
    }

    public void setAlbumInfo(String name, String privacy) {
        this.name = name;
        this.privacy = privacy;
    }

    public void setCallback(CreateAlbumCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Object... params) {
        return AlbumManager.createAlbum(name, privacy, Session.getActiveSession());
    }

    @Override
    protected void onPostExecute(String id) {
        // name is the one given to setAlbumInfo, not read from the server, so the caller gets it
        // even when the id is empty.
        callback.onAlbumCreated(id, name);
    }
}
