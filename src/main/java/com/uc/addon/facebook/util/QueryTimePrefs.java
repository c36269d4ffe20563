package com.uc.addon.facebook.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * When the update poll last ran (or is next due), and how often it runs, in milliseconds.
 */
public final class QueryTimePrefs {
    private static final long QUERY_INTERVAL = 30 * 60 * 1000L;

    public static long getQueryTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_query_update_time", 0);
    }

    public static void setQueryTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_query_update_time", time).commit();
    }

    public static long getQueryInterval(Context context) {
        return QUERY_INTERVAL;
    }
}
