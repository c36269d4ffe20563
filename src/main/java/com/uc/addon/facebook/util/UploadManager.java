package com.uc.addon.facebook.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The one saved upload state: the draft that the main screen keeps on a state save, and the failed
 * upload that the upload service keeps for a retry (see NetworkHelper.toUploadState).
 */
public final class UploadManager {
    private final SharedPreferences prefs;

    private UploadManager(Context context) {
        prefs = context.getSharedPreferences("upload_state", Context.MODE_PRIVATE);
    }

    /** The store is the app's preferences file, so every instance shares it. */
    public static UploadManager getInstance(Context context) {
        return new UploadManager(context);
    }

    public void saveUploadState(Map<String, String> state) {
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> entry : state.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public Map<String, String> getUploadState() {
        Map<String, String> state = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            state.put(entry.getKey(), (String) entry.getValue());
        }
        return state;
    }

    public boolean hasDraft() {
        return !prefs.getAll().isEmpty();
    }

    public void clearUploadState() {
        prefs.edit().clear().commit();
    }

    public void clear() {
        clearUploadState();
    }
}
