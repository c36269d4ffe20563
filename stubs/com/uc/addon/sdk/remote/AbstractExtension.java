// Stand-in for the host browser's add-on SDK: the base of an add-on's entry point. The host hands
// in the add-on's application context and itself through attach(), then calls onInvoke().
package com.uc.addon.sdk.remote;

import android.content.Context;

public abstract class AbstractExtension {
    private Context applicationContext;
    private Browser browser;

    public final void attach(Context applicationContext, Browser browser) {
        this.applicationContext = applicationContext;
        this.browser = browser;
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public final Browser getBrowser() {
        return browser;
    }

    public abstract void onInvoke();
}
