package com.uc.addon.facebook.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The update notification settings: the switch of the settings screen and the time of the last
 * update notification.
 */
public final class NotifyPrefs {
    public static boolean isNotifyEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_status_notification", true);
    }

    public static void setLastNotifyTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("last_notify_unread_message_time", time).commit();
    }
}
