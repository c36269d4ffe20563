/*
 * When the browser invokes this extension, it stores the host browser in a static field and
 * initialises the language strings. If the browser offers a stat service, it replays the stat
 * counts saved in local preferences into that service. It then launches the main activity and logs
 * an activation event.
 */
package com.uc.addon.facebook.extensions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.MainActivity;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.sdk.remote.AbstractExtension;
import com.uc.addon.sdk.remote.Browser;
import com.uc.addon.sdk.remote.Stat;

import java.util.Map;
import java.util.Set;

public class ExtensionShowMainActivity extends AbstractExtension {
    /**
     * Holds the browser from the most recent onInvoke, which currentBrowser() hands to other code;
     * it stays null until the first invocation.
     */
    private static Browser browser;

    public static Browser currentBrowser() {
        return browser;
    }

    @Override
    public void onInvoke() {
        browser = getBrowser();
        Context context = getApplicationContext();
        LanguageManager.getInstance().init(context, browser);
        if (browser != null && browser.stat != null) {
            Stat stat = browser.stat;
            if (stat != null) {
                // replay the stats that were stored locally while no browser stat was available
                SharedPreferences sp = context.getSharedPreferences("local_stats", Context.MODE_PRIVATE);
                Map<String, ?> m = sp.getAll();
                if (m != null && m.size() > 0) {
                    Set<String> ks = m.keySet();
                    for (String key : ks) {
                        // Each stored value is a count that is replayed one addStat call at a
                        // time, so a key holding 3 produces three calls.
                        int value = (Integer) m.get(key);
                        for (int i = 0; i < value; i++) {
                            stat.addStat("com.uc.addon.facebook", key);
                        }
                    }
                    // The stored counts are cleared after the replay so that the same counts are
                    // not sent again on the next invocation.
                    sp.edit().clear().commit();
                }
            }
        }
        Intent intent = new Intent(context, MainActivity.class);
        // The activity is started from the application context rather than from an activity, so it
        // needs NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        StatsHelper.addEvent(context, "facebook_upload", "active", "pannel");
    }
}
