/*
 * Serves two jobs from start intents. An intent with an action opens a mobile Facebook page in the
 * browser and stops. Otherwise the service polls when notifications are enabled, the session is
 * open, and the interval has passed or an immediate run is asked for. A poll sends one FQL
 * multi-query for friend requests, unseen inbox threads and unread notifications newer than the
 * last notify time. QueryResponseCallback handles the reply and stops the service. When no poll is
 * due, the schedule is advanced and the service stops.
 */
package com.uc.addon.facebook.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.NotifyPrefs;
import com.uc.addon.facebook.util.QueryTimePrefs;
import com.uc.addon.facebook.util.StatsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUpdateService extends Service {
    
    /**
     * The callback keeps a reference to this service, so it can stop it once the response arrives.
     */
    private Request.Callback callback = new QueryResponseCallback(this); 
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.uc.addon.facebook.VIEW_UPDATE_MESSAGE")) {
                    Context context = getApplicationContext();
                    StatsHelper.addStat(context, "11");
                    StatsHelper.addEvent(context, "facebook_upload", "active", "notification");
                    // The request code picks the page: 1 friends, 2 messages, 3 notifications; any
                    // other code leaves url null for openUrl.
                    int requestCode = intent.getIntExtra("request_code", -1);
                    String url = null;
                    switch (requestCode) {
                        case 1:
                            url = "https://m.facebook.com/friends";
                            break;
                        case 2:
                            url = "https://m.facebook.com/messages";
                            break;
                        case 3:
                            url = "https://m.facebook.com/notifications";
                            break;
                        default:
                            break;
                    }
                    NetworkHelper.openUrl(getApplicationContext(), url);
                } else if (action.equals("com.uc.addon.facebook.VIEW_FACEBOOK")) {
                    NetworkHelper.openUrl(getApplicationContext(), "https://m.facebook.com");
                }
                // Every intent with an action ends here, including unknown actions, so it never
                // triggers a poll.
                stopSelf();
                return;
            }
        }                
        
        boolean immediate = false;
        if (intent != null) {
            immediate = intent.getBooleanExtra("immediately", false);
        }

        Session session = Session.getActiveSession();
        // A session that is missing, or whose token is loaded but not yet opened, is restored from
        // the cache.
        if (session == null || SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
            session = Session.openActiveSessionFromCache(this);
        }
        
        Application app = getApplication();
        boolean isTimeToQueryUpdate = NotifyPrefs.isNotifyEnabled(app);
        
        // The active session is read again because opening from the cache can replace it.
        session = Session.getActiveSession(); 
        boolean isSessionOpened = session != null && session.isOpened();

        boolean isReadyToQueryUpdate;

        long lastTime = QueryTimePrefs.getQueryTime(app);
        long interval = QueryTimePrefs.getQueryInterval(app);
        long now = System.currentTimeMillis();
        // For example, with lastTime 10:00 and a 1-hour interval, the service is ready only after
        // 11:00. immediate skips just this time test, not the enabled and session checks.
        isReadyToQueryUpdate = isTimeToQueryUpdate && isSessionOpened
                               && (now > lastTime + interval || immediate);
        if (!isReadyToQueryUpdate) {
            // Even a skipped poll pushes the stored query time forward.
            updateQueryTimestamp();
            stopSelf();
        } else {
            session = Session.getActiveSession();
            long lastNotifyTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                                   .getLong("last_notify_unread_message_time", 0);
            // The stored milliseconds are turned into the seconds used by FQL time columns, so
            // 1700000000000 becomes 1700000000.
            lastNotifyTime = lastNotifyTime / 1000;
            String fqlFriendRequest = String.format("select uid_from, time from friend_request where uid_to=me() and time > %1$d", lastNotifyTime); 
            String fqlInboxMessage = String.format("select snippet_author, snippet, updated_time from thread where folder_id=0 and unseen<>0 and updated_time > %1$d", lastNotifyTime);
            String fqlNotification = String.format("select title_text, updated_time from notification where recipient_id=me() and is_unread<>0 and updated_time > %1$d", lastNotifyTime);
            // The three subqueries are sent under their own names as a single JSON object in the q
            // parameter.
            JSONObject multiQuery = new JSONObject();
            try {
                multiQuery.put("friendrequests", fqlFriendRequest);
                multiQuery.put("inbox", fqlInboxMessage);
                multiQuery.put("notifications", fqlNotification);
            } catch (JSONException e) {}
            Bundle params = new Bundle();
            params.putString("q", multiQuery.toString());
            Request request = new Request(session, "/fql", params, HttpMethod.GET, callback);
            // The request runs asynchronously, and the service stays alive until the callback
            // calls stopSelf.
            request.executeAsync();
        }
    }
    
    /**
     * Advances the stored query time to the next due point, but only when notifications are
     * enabled and the session is open. If the schedule is overdue, the next due point is counted
     * from now; otherwise one interval is added to the stored time. With lastTime 10:00 and a
     * 1-hour interval, a call at 12:30 stores 13:30, and a call at 10:20 stores 11:00. Each call
     * moves the time forward by at least one interval.
     */
    final void updateQueryTimestamp() {
        Context context = getApplicationContext();
        Session session = Session.getActiveSession();
        boolean isTimeToQueryUpdate = NotifyPrefs.isNotifyEnabled(context) && session != null && session.isOpened();
        if (isTimeToQueryUpdate) {
            long now = System.currentTimeMillis();
            long lastTime = QueryTimePrefs.getQueryTime(context);
            long interval = QueryTimePrefs.getQueryInterval(context);
            if (now > lastTime + interval) {
                QueryTimePrefs.setQueryTime(context, now + interval);
            } else {
                QueryTimePrefs.setQueryTime(context, lastTime + interval);                
            }        
        }
    }
}
