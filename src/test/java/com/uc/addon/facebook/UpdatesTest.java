/*
 * Covers the update poll. The QUERY_UPDATE_MESSAGE broadcast has a receiver start
 * QueryUpdateService, which sends one FQL request to the fake server and shows notification 3 for
 * the newest item, with the unread total as its number. A tap on that notification restarts the
 * service with an intent that opens the matching mobile page. The tests also show when a poll is
 * skipped (interval not passed without "immediately", status switch off, or no open session), how
 * NotificationState picks its item and counts, and how the settings switch stores its value.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.Session;
import com.uc.addon.facebook.activity.SettingActivity;
import com.uc.addon.facebook.model.FriendRequest;
import com.uc.addon.facebook.model.InboxMessage;
import com.uc.addon.facebook.model.NotificationState;
import com.uc.addon.facebook.service.QueryUpdateService;
import com.uc.addon.facebook.util.NotificationHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class UpdatesTest extends AppTestCase {
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private int fqlQueries() {
        // Each poll logs one "GET /fql" request on the server, so tests compare this count before
        // and after a broadcast.
        return Collections.frequency(server.requests(), "GET /fql");
    }

    /** Sends the update broadcast and runs the service that its receiver starts, until it stops. */
    private void broadcast(boolean immediately) throws Exception {
        Intent query = new Intent("com.uc.addon.facebook.QUERY_UPDATE_MESSAGE");
        if (immediately) {
            query.putExtra("immediately", true);
        }
        // Drains services already started, so the next one taken after the broadcast is the one
        // its receiver started.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(query);
        waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QueryUpdateService.class.getName(), started.getComponent().getClassName());
        QueryUpdateService service = Robolectric.buildService(QueryUpdateService.class, started).create().startCommand(0, 1).get();
        // The poll is over once the service has called stopSelf.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theLatestFriendRequestGivesOneNotificationThatOpensTheFriendsPage() throws Exception {
        LoginTest.logIn();
        server.addUser("2000", "Bob");
        server.addUser("2001", "Cara");
        server.addFriendRequest("2000", 500);
        server.addFriendRequest("2001", 600);
        // The notification number comes out as 3: the 2 friend requests plus 1 of these 2 threads.
        server.addThread(2000, "hi", 400, true);
        server.addThread(2000, "old", 300, false);
        int before = fqlQueries();

        broadcast(true);

        // Exactly one more query: all sections arrive in one request, as in the multi-result JSON
        // parsed in a later test.
        assertEquals(before + 1, fqlQueries());
        waitFor(() -> shadowOf(notifications()).getNotification(3) != null);
        Notification shown = shadowOf(notifications()).getNotification(3);
        // Cara's request at 600 is newer than Bob's at 500, so it is the one shown.
        assertEquals("Cara sent you a friend request", shadowOf(shown).getContentText());
        assertEquals(3, shown.number);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The saved tap intent restarts the service, which opens the friends page as an activity.
        Robolectric.buildService(QueryUpdateService.class, tap).create().startCommand(0, 2);
        assertEquals("https://m.facebook.com/friends", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePollWaitsForItsIntervalUnlessImmediateAndNeedsTheSwitchAndASession() throws Exception {
        LoginTest.logIn();
        server.addNotification("You were tagged", 700, true);
        broadcast(true);
        int polled = fqlQueries();
        assertEquals("You were tagged", shadowOf(shadowOf(notifications()).getNotification(3)).getContentText());

        // Right after an immediate poll, a normal one finds its interval not yet passed and
        // queries nothing.
        broadcast(false);
        assertEquals(polled, fqlQueries());

        // Resetting the last poll time to 0 rules out the interval, so only the switch being off
        // can stop this poll.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_query_update_time", 0).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_status_notification", false).commit();
        broadcast(true);
        assertEquals(polled, fqlQueries());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_status_notification", true).commit();
        // With the switch back on, the missing open session is all that stops the poll.
        Session.getActiveSession().closeAndClearTokenInformation();
        broadcast(true);
        assertEquals(polled, fqlQueries());
    }

    @Test
    public void theTapsOpenTheirPages() {
        String[] pages = { "https://m.facebook.com/friends", "https://m.facebook.com/messages", "https://m.facebook.com/notifications" };
        for (int type = 1; type <= 3; type++) {
            // The last argument is the type; each call reuses notification 3, so it is read right
            // after being shown.
            NotificationHelper.showUpdateNotification(app, "Facebook", "news", 1, 0, type);
            Intent tap = shadowOf(shadowOf(notifications()).getNotification(3).contentIntent).getSavedIntent();
            // The page comes from the saved tap intent; the start id here only varies per run.
            Robolectric.buildService(QueryUpdateService.class, tap).create().startCommand(0, type);
            assertEquals(pages[type - 1], shadowOf(app).getNextStartedActivity().getDataString());
        }
        NotificationHelper.showSuccessNotification(app, 1);
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(2).contentIntent).getSavedIntent();
        // The success notification is id 2, and its tap opens the site root.
        Robolectric.buildService(QueryUpdateService.class, tap).create().startCommand(0, 4);
        assertEquals("https://m.facebook.com", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theLatestItemIsPickedAndTheRowsOfEverySectionCounted() throws Exception {
        NotificationState state = new NotificationState();
        state.parse(new JSONObject("{'data':["
                + "{'name':'friendrequests','fql_result_set':[{'uid_from':'','time':900}]},"
                + "{'name':'inbox','fql_result_set':[{'snippet_author':7,'snippet':'a','updated_time':600},"
                + "{'snippet_author':8,'snippet':'b','updated_time':500}]},"
                + "{'name':'notifications','fql_result_set':[{'title_text':'t','updated_time':300}]}]}"));
        // 3 = 2 inbox rows + 1 notification row: the friend request with an empty uid_from is
        // neither counted nor picked. The latest item is therefore the inbox row at 600, which
        // becomes 600000 (seconds times 1000).
        assertEquals(3, state.getUnreadCount());
        assertEquals(600000, ((InboxMessage) state.getLatestItem()).updatedTime);

        state.parse(new JSONObject("{'data':[{'name':'friendrequests','fql_result_set':[{'uid_from':'5','time':900}]},"
                + "{'name':'notifications','fql_result_set':[{'title_text':'t','updated_time':300}]}]}"));
        // With a uid_from set, the request at 900 beats the notification at 300 and gives 900000.
        assertEquals(900000, ((FriendRequest) state.getLatestItem()).time);
    }

    @Test
    public void theSwitchIsStoredAndAsksForACheckOrCancelsTheNotification() throws Exception {
        NotificationHelper.showUpdateNotification(app, "Facebook", "news", 1, 0, 3);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
        CheckBox box = (CheckBox) row.findViewById(R.id.setting_switch);
        assertTrue(box.isChecked());

        // Turning the switch off stores false and cancels notification 3 at once.
        row.performClick();
        assertFalse(box.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enable_status_notification", true));
        assertNull(shadowOf(notifications()).getNotification(3));

        // Turning it back on sends the update broadcast with "immediately" set, so a poll runs
        // without waiting for the interval.
        row.performClick();
        assertTrue(box.isChecked());
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertTrue(last.getBooleanExtra("immediately", false));

        row.performClick();
        // A new activity reads the stored value, so the off state left by the third click survives
        // the reopen.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) reopened.findViewById(R.id.setting_content);
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.setting_switch)).isChecked());
    }
}
