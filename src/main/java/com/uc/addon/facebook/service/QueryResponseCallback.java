/*
 * Handles the response to the polling multi-query. On success it parses the JSON into a
 * NotificationState, reads the unread count and the latest item, and notifies only when the count
 * is positive and an item exists. Friend requests and inbox messages go to NotificationPostTask
 * for a sender-name lookup. General notifications are shown here with type 3. In every case it
 * then records the query time, advances the schedule and stops the service.
 */
package com.uc.addon.facebook.service;

import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.NotificationHelper;
import com.uc.addon.facebook.util.NotifyPrefs;
import com.uc.addon.facebook.util.QueryTimePrefs;
import com.uc.addon.facebook.model.FriendRequest;
import com.uc.addon.facebook.model.InboxMessage;
import com.uc.addon.facebook.model.NotificationItem;
import com.uc.addon.facebook.model.NotificationState;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryResponseCallback implements Request.Callback {
    final QueryUpdateService service;
    
    QueryResponseCallback(QueryUpdateService service) {
        this.service = service;
    }
    @Override
    public final void onCompleted(Response response) {
        GraphObject graphObject = null;
        if (NetworkHelper.isSuccess(response)) {
            graphObject = response.getGraphObject();
            if (graphObject != null) {
                JSONObject object = graphObject.getInnerJSONObject();
                if (object != null) {
                    try {
                        NotificationState s = new NotificationState();
                        s.parse(object);
                        int count = s.getUnreadCount();
                        Object data = s.getLatestItem();
                        if (count > 0 && data != null) {
                            final String notificationTitleName = LanguageManager.getInstance().getString("facebook_notification");
                            // These two item types carry only sender ids, so the name lookup runs
                            // off the main thread before the notice is shown.
                            if (data instanceof FriendRequest || data instanceof InboxMessage) {
                                // the sender's name still has to be looked up
                                new NotificationPostTask(service).execute(data, count);
                            } else if (data instanceof NotificationItem) {
                                final NotificationItem item = (NotificationItem)data;
                                String content = item.title;
                                final long notifyTime = item.updatedTime;
                                if (content == null) {
                                    content = "";
                                }
                                NotificationHelper.showUpdateNotification(service.getApplicationContext(), notificationTitleName, content, count, notifyTime, 3);
                                NotifyPrefs.setLastNotifyTime(service.getApplicationContext(), System.currentTimeMillis());
                            } else {
                                throw new IllegalArgumentException();
                            }
                        }
                    } catch (JSONException e) {}
                }
            }
        }
        // Runs whether the request succeeded or not, so a failed poll still postpones the next
        // one.
        Context c = service.getApplicationContext();
        final long currentTime = System.currentTimeMillis();
        // The query time is set to now, and updateQueryTimestamp then moves it one interval ahead
        // when notifications are enabled and the session is open. With a 30-minute interval, a
        // query at minute 0 stores minute 30.
        QueryTimePrefs.setQueryTime(c, currentTime);
        service.updateQueryTimestamp();        
        service.stopSelf();
    }
}
