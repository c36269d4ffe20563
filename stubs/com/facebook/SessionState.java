// Stand-in for the social network's Android SDK 3.x (a sign-in service, served only as an AAR that
// needs the network's own screens and servers): the session states the app reads.
package com.facebook;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
