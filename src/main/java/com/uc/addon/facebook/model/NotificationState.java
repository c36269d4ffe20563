/*
 * Turns the result of one FQL multi-query into counts and a most recent item for friend requests,
 * inbox threads and notifications. parse reads the three named result arrays in turn, keeps each
 * array's length and its first row, and converts second timestamps to milliseconds. A failure in
 * one section sets only that summary to null, and the other sections still parse. After parse,
 * getLatestItem and getUnreadCount read the stored summaries; before any parse they return null
 * and 0.
 */
package com.uc.addon.facebook.model;

import android.text.TextUtils;

import com.uc.addon.facebook.util.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationState {
    private NotificationSummary notifications;
    private FriendRequestSummary friendRequests;
    private InboxSummary inbox;

    /**
     * One of FriendRequest, NotificationItem or InboxMessage, or null; callers must check its
     * type.
     */
    private Object latestItem;
    private long latestTime = 0;

    /**
     * Parse the result from Facebook.
     * @param jsonObj the query result to parse.
     * @throws JSONException when jsonObj is null.
     */
    public void parse(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            throw new JSONException("JSON Object is null");
        }

        // Looks up the result named friendrequests; a null or empty array leaves an empty summary
        // with count 0.
        JSONArray jArray = NetworkHelper.getQueryResult(jsonObj, "friendrequests");
        try {
            friendRequests = new FriendRequestSummary();

            if (jArray != null && jArray.length() > 0) {
                FriendRequest fr = new FriendRequest();
                JSONObject o = jArray.getJSONObject(0);
                if (o != null) {
                    fr.uidFrom = o.getString("uid_from");
                    // Seconds to milliseconds, e.g. time 1500 becomes 1500000.
                    long time = o.getLong("time") * 1000;
                    fr.time = time;
                    // An empty uid_from turns the whole friend request summary to null, so it adds
                    // nothing to the unread count.
                    if (TextUtils.isEmpty(fr.uidFrom)) {
                        throw new JSONException("Error on uid_from");
                    }
                }

                friendRequests.first = fr;
                friendRequests.count = jArray.length();
            } else {
                friendRequests.first = null;
                friendRequests.count = 0;
            }
        } catch (JSONException ex) {
            friendRequests = null;
        }

        jArray = NetworkHelper.getQueryResult(jsonObj, "inbox");
        try {
            inbox = new InboxSummary();
            if (jArray != null && jArray.length() > 0) {
                InboxMessage msg = new InboxMessage();
                JSONObject o = jArray.getJSONObject(0);
                if (o != null) {
                    // A missing snippet_author, snippet or updated_time field turns the inbox
                    // summary to null.
                    msg.authorId = o.getLong("snippet_author");
                    msg.snippet = o.getString("snippet");
                    msg.updatedTime = o.getLong("updated_time") * 1000;
                }

                inbox.first = msg;
                inbox.count = jArray.length();
            } else {
                inbox.first = null;
                inbox.count = 0;
            }
        } catch (JSONException ex) {
            inbox = null;
        }


        jArray = NetworkHelper.getQueryResult(jsonObj, "notifications");
        notifications = new NotificationSummary();
        try {
            if (jArray != null && jArray.length() > 0) {
                NotificationItem item = new NotificationItem();
                JSONObject o = jArray.getJSONObject(0);
                if (o != null) {
                    item.title = o.getString("title_text");
                    item.updatedTime = o.getLong("updated_time") * 1000;
                }

                notifications.first = item;
                notifications.count = jArray.length();
            } else {
                notifications.first = null;
                notifications.count = 0;
            }
        } catch (JSONException e) {
            notifications = null;
        }

        // get latest item.
        long latestTime = 0;
        // Friend requests are checked first and need a time above 0; with equal times the earlier
        // candidate wins, so a friend request beats a notification and a notification beats an
        // inbox message.
        Object latestItem = null;
        if (friendRequests != null && friendRequests.first != null && friendRequests.first.time > 0) {
            latestTime = friendRequests.first.time;
            latestItem = friendRequests.first;
        }
        // The notification and the inbox message replace the earlier choice only when newer.
        if (notifications != null && notifications.first != null && notifications.first.updatedTime > latestTime) {
            latestTime = notifications.first.updatedTime;
            latestItem = notifications.first;
        }
        if (inbox != null && inbox.first != null && inbox.first.updatedTime > latestTime) {
            latestTime = inbox.first.updatedTime;
            latestItem = inbox.first;
        }

        this.latestItem = latestItem;
        this.latestTime = latestTime;
    }

    public Object getLatestItem() {
        return latestItem;
    }

    /**
     * Sums the row counts of every summary that parsed, with a null summary counting 0; e.g. 2
     * friend requests, 3 notifications and a failed inbox give 5.
     */
    public int getUnreadCount() {
        int unread = 0;
        if (notifications != null) {
            unread += notifications.count;
        }
        if (friendRequests != null) {
            unread += friendRequests.count;
        }
        if (inbox != null) {
            unread += inbox.count;
        }
        return unread;
    }
}
