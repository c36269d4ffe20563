/*
 * Covers both outcomes of LauncherActivity, which hinge on whether a package named
 * com.example.hostapp is installed. With it, the launcher starts MainActivity and finishes at
 * once. Without it, the launcher stays open on a download prompt whose button starts a market
 * intent for that same name and then finishes.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.uc.addon.facebook.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestCase {
    @Test
    public void withTheBrowserInstalledItOpensTheMainScreenAndFinishes() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.hostapp";
        shadowOf(app.getPackageManager()).installPackage(browser);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // The launcher both starts MainActivity and finishes itself during setup, with nothing
        // clicked.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertTrue(com.google.analytics.tracking.android.p.a(app).events.contains("facebook_upload/active/applist"));
    }

    @Test
    public void withoutTheBrowserItShowsTheDownloadPromptWhoseButtonOpensTheMarket() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // Exactly one ForegroundColorSpan must cover exactly the highlight string. If it began at
        // index 12 and were 9 characters long, the span would have to run from 12 to 21; indexOf
        // means the first occurrence is the one checked.
        Spanned title = (Spanned) ((TextView) launcher.findViewById(R.id.activity_title_text)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        String highlight = app.getString(R.string.download_ucbrowser_highlight);
        assertEquals(1, spans.length);
        assertEquals(title.toString().indexOf(highlight), title.getSpanStart(spans[0]));
        assertEquals(title.toString().indexOf(highlight) + highlight.length(), title.getSpanEnd(spans[0]));
        assertEquals(app.getString(R.string.ucbrowser_appname),
                ((TextView) launcher.findViewById(R.id.browser_title)).getText().toString());
        assertEquals(app.getString(R.string.download_ucbrowser_text),
                ((TextView) launcher.findViewById(R.id.help_description)).getText().toString());
        assertTrue(!launcher.isFinishing());

        launcher.findViewById(R.id.get_browser_button).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // Only the prefix is checked: further query parameters follow the &.
        assertTrue(market.getDataString().startsWith("market://details?id=com.example.hostapp&"));
        assertTrue(launcher.isFinishing());
    }
}
