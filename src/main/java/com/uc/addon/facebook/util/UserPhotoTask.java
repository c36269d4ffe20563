/*
 * Fetches the picture of the current session's user from the Graph API on a background thread,
 * decodes it into a drawable with the activity's resources, and hands it to the callback on the
 * main thread. A static field marks a load in progress from onPreExecute until onPostExecute or
 * reset, so callers can check isRunning before starting another.
 */
package com.uc.addon.facebook.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.facebook.Session;
import com.uc.addon.facebook.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Loads the signed-in user's picture from the Graph API. One load runs at a time.
 */
public final class UserPhotoTask extends AsyncTask<Object, Object, Drawable> {
    private static UserPhotoTask running;
    private final Resources resources;
    private ImageLoadCallback callback;

    public UserPhotoTask(MainActivity activity) {
        resources = activity.getResources();
    }

    public static boolean isRunning() {
        return running != null;
    }

    /** Cancels a running load. */
    public static void reset(MainActivity activity) {
        if (running != null) {
            // cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
            // onPostExecute, so the callback is not called.
            running.cancel(true);
            running = null;
        }
    }

    public void setCallback(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        running = this;
    }

    @Override
    protected Drawable doInBackground(Object... params) {
        try {
            // The token goes into the query string, hence the URL encoding; a missing session or
            // token throws and ends in the catch as null.
            String token = Session.getActiveSession().getAccessToken();
            InputStream in = new URL(NetworkHelper.graphUrl() + "me/picture?access_token="
                    + URLEncoder.encode(token, "UTF-8")).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream gives null for data that is not an image, which is passed on as null
            // rather than as an empty drawable.
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable photo) {
        // Cleared before the callback runs, so the callback may start a new load.
        running = null;
        callback.onImageLoaded(photo);
    }
}
