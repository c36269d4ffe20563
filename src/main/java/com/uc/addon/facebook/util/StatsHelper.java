package com.uc.addon.facebook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.p;
import com.uc.addon.facebook.extensions.ExtensionShowMainActivity;
import com.uc.addon.sdk.remote.Browser;

/**
 * Numbered counts go to the host browser's Stat once the browser has handed one, and are kept in
 * the local_stats preferences until then; events go to the analytics library.
 */
public final class StatsHelper {
    public static void addStat(Context context, String key) {
        Browser browser = ExtensionShowMainActivity.currentBrowser();
        if (browser != null && browser.stat != null) {
            browser.stat.addStat("com.uc.addon.facebook", key);
        } else {
            SharedPreferences sp = context.getSharedPreferences("local_stats", Context.MODE_PRIVATE);
            sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
        }
    }

    public static void addEvent(Context context, String category, String action, String label) {
        p.a(context).a(category, action, label);
    }
}
