package com.uc.addon.facebook.util;

import android.app.Activity;
import android.content.Intent;

public final class ActivityHelper {
    /** Asks for an update check; it polls only once its interval has passed. */
    public static void onActivityStart(Activity activity) {
        activity.sendBroadcast(new Intent("com.uc.addon.facebook.QUERY_UPDATE_MESSAGE"));
    }
}
