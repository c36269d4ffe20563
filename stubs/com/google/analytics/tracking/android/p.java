// Stand-in for the analytics library (its obfuscated name kept): activity starts and stops are
// accepted and dropped; the app's events are kept in memory, nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class p {
    private static final p instance = new p();

    /** The events handed in, each "category/action/label". */
    public final List<String> events = new ArrayList<String>();

    public static p a(Context context) {
        return instance;
    }

    public void a(Activity activity) {
    }

    public void a() {
    }

    public synchronized void a(String category, String action, String label) {
        events.add(category + "/" + action + "/" + label);
    }
}
