/*
 * Drives the add-on as its host would, in one Robolectric test that prints rather than asserts.
 * The steps are linked by the graph.url system property and by the Robolectric application, whose
 * package manager and started-activity queue carry each step's effect to the next. graph.url is
 * set from the started GraphServer before any activity is built. Each screen is built by hand from
 * the intent the previous step started, and the server is stopped only after the extension has
 * run.
 */
package com.uc.addon.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.addon.facebook.activity.LauncherActivity;
import com.uc.addon.facebook.extensions.ExtensionShowMainActivity;
import com.uc.addon.sdk.remote.Browser;
import com.uc.addon.sdk.remote.Stat;

import graphapi.GraphServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn -q test -Dtest=AppStart): does the host's part and no more. It starts the Graph
 * replacement server, marks the host browser installed, starts the launcher as the launcher app
 * does and prints the screen it ends on; then invokes the extension as the host browser would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        GraphServer server = GraphServer.start("1000", "Ann Lee");
        System.setProperty("graph.url", server.url());
        PackageInfo browserPackage = new PackageInfo();
        browserPackage.packageName = "com.example.hostapp";
        // LauncherTest shows that without a package of this name the launcher shows a download
        // prompt instead of moving on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browserPackage);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Takes the intent the launcher started; it is null if nothing was started, and the next
        // line would then throw.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher finished: " + launcher.isFinishing() + ", opened " + next.getComponent().getClassName());
        // Built from that same intent, so MainActivity sees whatever the launcher put in it.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen " + main.getClass().getSimpleName() + " shows:");
        printTexts(main.getWindow().getDecorView());

        Browser browser = new Browser();
        browser.stat = new Stat();
        ExtensionShowMainActivity extension = new ExtensionShowMainActivity();
        extension.attach(RuntimeEnvironment.getApplication(), browser);
        extension.onInvoke();
        // Read from the application's shadow, the context the extension was attached to, not from
        // an activity's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Extension invoked: opened " + opened.getComponent().getClassName()
                + ", the browser's Stat got " + browser.stat.counts);
        server.stop();
    }

    /**
     * Depth-first walk that returns at any view that is not VISIBLE, so INVISIBLE or GONE views
     * hide their whole subtree. Every TextView subclass, buttons included, prints with its class
     * name, and empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
