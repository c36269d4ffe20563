// Stand-in for the social network's Android SDK 3.x: the log-in behaviour the app asks for. The
// stand-in signs in at once whatever is asked.
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
