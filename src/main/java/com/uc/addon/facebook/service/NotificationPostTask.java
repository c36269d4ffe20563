/*
 * Finishes a notification for a friend request or inbox message, whose sender name must first be
 * fetched. doInBackground looks up the name with the active session and writes it into the item.
 * onPostExecute builds the text and shows the update notification with the unread count. It then
 * records now as the last notify time. QueryResponseCallback starts this task with the item and
 * the count.
 */
package com.uc.addon.facebook.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.NotificationHelper;
import com.uc.addon.facebook.util.NotifyPrefs;
import com.uc.addon.facebook.model.FriendRequest;
import com.uc.addon.facebook.model.InboxMessage;

final class NotificationPostTask extends AsyncTask<Object, Object, Object> {
    final QueryUpdateService service;
    private int unreadCount = 0;
    
    NotificationPostTask(QueryUpdateService service) {
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Object ret = null;
        // Expects exactly the item and an Integer unread count. Any other input, or a session that
        // is not open, returns null, and onPostExecute then shows nothing.
        if (params != null && params.length == 2 && params[0] != null) {
            unreadCount = (Integer)params[1];
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened()) {
                if (params[0] instanceof FriendRequest) {
                    final FriendRequest friendRequest = (FriendRequest) params[0];
                    ret = friendRequest;
                    // The looked-up name is written into the passed object, which is also the
                    // task's result.
                    friendRequest.label = NetworkHelper.getUserName(session, friendRequest.uidFrom);
                } else if (params[0] instanceof InboxMessage) {
                    InboxMessage message = (InboxMessage) params[0];
                    ret = message;
                    message.authorName = NetworkHelper.getUserName(session, String.valueOf(message.authorId));
                } else {
                    ret = null;
                }
            }
        }
        return ret;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result != null) {
            // The type is 1 for friend requests and 2 for inbox messages; QueryResponseCallback
            // uses 3 for general notifications.
            int type = 0;
            String content = null;
            long notifyTime = 0;
            final String notificationTitleName = LanguageManager.getInstance().getString("facebook_notification");
            if (result instanceof FriendRequest) {
                type = 1;
                FriendRequest r = (FriendRequest) result;
                if (TextUtils.isEmpty(r.label)) {
                    // If the name lookup returned nothing, "Someone" is used so the format string
                    // still receives a label.
                    r.label = "Someone";
                }
                content = String.format(LanguageManager.getInstance().getString("new_message_friend_request"), r.label);
                notifyTime = r.time;
            } else if (result instanceof InboxMessage) {
                type = 2;
                InboxMessage message = (InboxMessage) result;
                // Without an author name, the notification shows the snippet alone, with no
                // "name:" prefix.
                if (TextUtils.isEmpty(message.authorName)) {
                    content = message.snippet;
                } else {
                    content = message.authorName + ":" + message.snippet;
                }
                notifyTime = message.updatedTime;
            } else {
                throw new IllegalArgumentException();
            }
            if (content == null) {
                content = "";
            }
            NotificationHelper.showUpdateNotification(service.getApplicationContext(), notificationTitleName, content, unreadCount, notifyTime, type);
            // The time stored is the moment of notifying, not the item's own time.
            NotifyPrefs.setLastNotifyTime(service.getApplicationContext(), System.currentTimeMillis());
        }
    }
}
