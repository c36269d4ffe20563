/*
 * Sets up the shared language manager for the current browser and broadcasts a request for update
 * messages on every process start. On the first run it also records install statistics and whether
 * the browser is installed.
 */
package com.uc.addon.facebook;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.uc.addon.facebook.extensions.ExtensionShowMainActivity;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.i18n.LanguageManager;

/**
 * Global one instance class.
 */
public class FacebookApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Init the global i18n instance.
        LanguageManager.getInstance().init(this, ExtensionShowMainActivity.currentBrowser());
        sendBroadcast(new Intent("com.uc.addon.facebook.QUERY_UPDATE_MESSAGE"));

        Context context = getApplicationContext();
        // The first run is when the boot_completed flag is missing or false. The flag is written
        // only after both events are recorded, so later starts skip them.
        boolean firstRun = !PreferenceManager.getDefaultSharedPreferences(context)
        		.getBoolean("boot_completed", false);
        if (firstRun) {
        	StatsHelper.addEvent(context, "facebook_upload", "install", "install");
            boolean installed = NetworkHelper.isBrowserInstalled(context);
            StatsHelper.addEvent(getApplicationContext(), "facebook_upload", "ucbrowser",
                    installed ? "installed" : "uninstall");
            
            PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("boot_completed", true).commit();
        }
    }
}
