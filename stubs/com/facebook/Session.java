// Stand-in for the social network's Android SDK 3.x session (a sign-in service: its log-in needs
// the network's own screens and servers). It signs in at once when opened: a new access token, the
// requested permissions, state OPENED, callbacks on the main thread, and a token cache in the
// app's preferences, so that a session built later starts as CREATED_TOKEN_LOADED. Without a network
// a log-in that has no loaded token fails, as the real one can't reach its servers: the session goes
// to CLOSED_LOGIN_FAILED, the callbacks get an exception, and no token is kept.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            // This stub ignores the id; the SDK stores it on the session it builds.
            return this;
        }

        public Session build() {
            SharedPreferences cache = tokenCache(context);
            String token = cache.getString("token", null);
            Session session = new Session(context, token == null ? SessionState.CREATED
                    : SessionState.CREATED_TOKEN_LOADED, token);
            if (token != null) {
                session.permissions.addAll(Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")));
            }
            return session;
        }
    }

    public static final class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        /**
         * This stub drops the login behavior, audience, request code and activity; the SDK uses
         * them to start its log-in.
         */
        public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }
    }

    private static Session activeSession;

    private final Context context;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state;
    private String accessToken;

    private Session(Context context, SessionState state, String accessToken) {
        this.context = context.getApplicationContext();
        this.state = state;
        this.accessToken = accessToken;
    }

    private static SharedPreferences tokenCache(Context context) {
        return context.getSharedPreferences("session_token_cache", Context.MODE_PRIVATE);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens the cached token, if any, as the active session. */
    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Builder(context).build();
        if (session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        session.state = SessionState.OPENED;
        setActiveSession(session);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null) {
            bundle.putString("session_state", session.state.name());
            bundle.putString("session_token", session.accessToken);
            bundle.putStringArrayList("session_permissions", new ArrayList<String>(session.permissions));
        }
    }

    /** The token cache argument is not used: the stand-in keeps its own. */
    public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback,
            Bundle bundle) {
        String state = bundle.getString("session_state");
        if (state == null) {
            return null;
        }
        Session session = new Session(context, SessionState.valueOf(state), bundle.getString("session_token"));
        session.permissions.addAll(bundle.getStringArrayList("session_permissions"));
        session.addCallback(callback);
        return session;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public final boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public final List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** No log-in screen is ever started, so no result is this session's. */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Unlike the SDK, which throws UnsupportedOperationException when an already opened session is
     * opened again, this stub simply goes to OPENED again.
     */
    public final void openForRead(OpenRequest request) {
        addCallback(request.callback);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (state != SessionState.CREATED_TOKEN_LOADED && (network == null || !network.isConnected())) {
            accessToken = null;
            permissions.clear();
            changeState(SessionState.CLOSED_LOGIN_FAILED, new IOException("No network: the log-in can't reach its servers."));
            return;
        }
        if (state != SessionState.CREATED_TOKEN_LOADED) {
            accessToken = UUID.randomUUID().toString();
            permissions.addAll(request.permissions);
        }
        changeState(SessionState.OPENED);
    }

    /**
     * This stub grants the permissions at once with no dialog. The SDK shows its authorization
     * screen and throws UnsupportedOperationException if the session is not open, a check this
     * stub lacks.
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public final void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        changeState(SessionState.CLOSED);
    }

    private void changeState(SessionState newState) {
        changeState(newState, null);
    }

    private void changeState(final SessionState newState, final Exception exception) {
        state = newState;
        SharedPreferences.Editor cache = tokenCache(context).edit().clear();
        if (accessToken != null) {
            cache.putString("token", accessToken).putString("permissions", TextUtils.join(",", permissions));
        }
        cache.commit();
        final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }
}
