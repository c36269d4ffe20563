package com.uc.addon.facebook.util;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.Session;
import com.uc.addon.facebook.MainActivity;
import com.uc.addon.facebook.album.AlbumManager;
import com.uc.addon.facebook.model.Album;

import java.util.ArrayList;

/**
 * Loads the open session's albums and keeps them in the album list cache; when the load fails, the
 * cached list is handed on instead. One load runs at a time.
 */
public final class AlbumListTask extends AsyncTask<Object, Object, ArrayList<Album>> {
    private static AlbumListTask running;
    private final Context context;
    private AlbumsCallback callback;

    public AlbumListTask(MainActivity activity) {
        context = activity.getApplicationContext();
    }

    public static boolean isRunning() {
        return running != null;
    }

    /** Cancels a running load and drops the cached list. */
    public static void reset(MainActivity activity) {
        if (running != null) {
            running.cancel(true);
            running = null;
        }
        AlbumManager.saveAlbumListCache(activity.getApplicationContext(), null);
    }

    public void setCallback(AlbumsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        running = this;
    }

    @Override
    protected ArrayList<Album> doInBackground(Object... params) {
        ArrayList<Album> albums = AlbumManager.getAlbums(Session.getActiveSession());
        if (albums == null) {
            return AlbumManager.loadAlbumListCache(context);
        }
        AlbumManager.saveAlbumListCache(context, albums);
        return albums;
    }

    @Override
    protected void onPostExecute(ArrayList<Album> albums) {
        running = null;
        callback.onAlbumsLoaded(albums);
    }
}
