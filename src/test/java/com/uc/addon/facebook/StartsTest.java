/*
 * Checks three start paths. Invoking the extension with a browser opens MainActivity in a new task
 * and moves the counts kept in the "local_stats" preferences into that browser's Stat. Counts made
 * while no browser is attached wait in local_stats until one is handed in. A second app start
 * sends one more update-query broadcast but no new install event. invoke attaches a fresh
 * extension on each call and returns the activity it started; browser builds a Browser whose Stat
 * collects the counts.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.p;
import com.uc.addon.facebook.extensions.ExtensionShowMainActivity;
import com.uc.addon.sdk.remote.Browser;
import com.uc.addon.sdk.remote.Stat;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class StartsTest extends AppTestCase {
    /** The host browser invokes the extension, handing in the given browser. */
    private Intent invoke(Browser browser) {
        ExtensionShowMainActivity extension = new ExtensionShowMainActivity();
        extension.attach(app, browser);
        extension.onInvoke();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what this invocation started, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Browser browser() {
        Browser browser = new Browser();
        browser.stat = new Stat();
        return browser;
    }

    @Test
    public void theBrowserReplaysTheKeptCountsAndOpensTheMainScreen() {
        // With no browser attached, counts go to local_stats (see the last test), so the values
        // seeded next stay there until invoke(browser).
        invoke(null);
        app.getSharedPreferences("local_stats", 0).edit().putInt("3", 2).putInt("8", 1).commit();
        Browser browser = browser();

        Intent opened = invoke(browser);

        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The kept key "3" with value 2 comes back under the package-prefixed key
        // "com.uc.addon.facebook/3", and local_stats is emptied afterwards.
        assertEquals(Integer.valueOf(2), browser.stat.counts.get("com.uc.addon.facebook/3"));
        assertEquals(Integer.valueOf(1), browser.stat.counts.get("com.uc.addon.facebook/8"));
        assertTrue(app.getSharedPreferences("local_stats", 0).getAll().isEmpty());
        assertTrue(p.a(app).events.contains("facebook_upload/active/pannel"));
    }

    @Test
    public void theAppLogsTheInstallOnceAndAsksForAnUpdateCheckOnEveryStart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("boot_completed", false));
        int installs = Collections.frequency(p.a(app).events, "facebook_upload/install/install");
        assertTrue(p.a(app).events.contains("facebook_upload/ucbrowser/uninstall"));
        int checks = shadowOf(app).getBroadcastIntents().size();

        app.onCreate();

        // A second start adds no install event, but it does add one broadcast, the update query.
        assertEquals(installs, Collections.frequency(p.a(app).events, "facebook_upload/install/install"));
        assertEquals(checks + 1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("com.uc.addon.facebook.QUERY_UPDATE_MESSAGE", shadowOf(app).getBroadcastIntents().get(checks).getAction());
    }

    @Test
    public void countsWaitInLocalStatsUntilTheBrowserHandsItsStat() {
        invoke(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.empty_layout_select_from_gallery_button).performClick();
        assertEquals(1, app.getSharedPreferences("local_stats", 0).getInt("1", 0));

        Browser browser = browser();
        invoke(browser);
        main.findViewById(R.id.empty_layout_select_from_gallery_button).performClick();

        // 2 is the one click kept in local_stats while no browser was attached, plus the click
        // made after invoke(browser).
        assertEquals(Integer.valueOf(2), browser.stat.counts.get("com.uc.addon.facebook/1"));
        assertTrue(app.getSharedPreferences("local_stats", 0).getAll().isEmpty());
    }
}
