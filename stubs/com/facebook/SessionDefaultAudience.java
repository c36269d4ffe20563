// Stand-in for the social network's Android SDK 3.x: the default audience the app asks for.
package com.facebook;

public enum SessionDefaultAudience {
    EVERYONE
}
