/*
 * Exercises the log-in flow of MainActivity against the GraphServer set up by AppTestCase: button
 * log-in, failure while offline, sign-up, reopening after a state save or from a cached token, and
 * log-out through SettingActivity. The static logIn helper is also what DraftTest and PhotosTest
 * use to reach a logged-in main screen. Results of background loads are read only after waitFor
 * has polled the main looper until the screen's albums are set.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.uc.addon.facebook.activity.SettingActivity;
import com.uc.addon.facebook.util.PermissionConfig;
import com.uc.addon.i18n.LanguageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public class LoginTest extends AppTestCase {
    /** Starts the main screen and logs in through its button, until albums and photo are in. */
    static MainActivity logIn() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_button).performClick();
        // Besides the albums, waits until neither AlbumListTask nor UserPhotoTask reports running,
        // so callers start with both loads finished. waitFor gives up after 500 polls of at least
        // 10 ms each, about five seconds.
        waitFor(() -> main.albums != null && !com.uc.addon.facebook.util.AlbumListTask.isRunning()
                && !com.uc.addon.facebook.util.UserPhotoTask.isRunning());
        return main;
    }

    @Test
    public void logInOpensTheSessionAsksPublishOnceAndLoadsAlbumsAndPhoto() throws Exception {
        // The one album added here is the only album the screen later lists, under the id the
        // server returned.
        String albumId = server.addAlbum("Trip", "everyone", 3);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // An 8 by 8 PNG served as the user's picture, which is what gives userPhoto a drawable.
        server.setPicture(png.toByteArray());

        MainActivity main = logIn();

        Session session = Session.getActiveSession();
        assertTrue(session.isOpened());
        assertTrue(session.getPermissions().containsAll(PermissionConfig.readPermissions));
        assertTrue(session.getPermissions().containsAll(PermissionConfig.publishPermissions));
        assertTrue(main.permissionRequested);
        Intent query = null;
        // Keeps the last broadcast carrying immediately=true; if none was sent, query stays null
        // and the check below throws.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getBooleanExtra("immediately", false)) {
                query = sent;
            }
        }
        assertEquals("com.uc.addon.facebook.QUERY_UPDATE_MESSAGE", query.getAction());
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
        assertEquals(1, main.albums.size());
        assertEquals(albumId, main.albums.get(0).albumId);
        assertNotNull(main.userPhoto.getDrawable());
        assertTrue(com.google.analytics.tracking.android.p.a(app).events.contains("facebook_upload/loginfacebook/success"));

        main.findViewById(R.id.user_photo_cover).performClick();
        // The cover opens the site's mobile front page.
        assertEquals("https://m.facebook.com", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheLogInFailsWithAToastAndBackOnlineItOpens() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline; the original info is kept to restore it for the
        // second attempt.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_button).performClick();
        // The toast is compared through the login_failed key, so the check does not depend on the
        // text of any one language.
        waitFor(() -> LanguageManager.getInstance().getString("login_failed").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Session.getActiveSession().isClosed());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        assertTrue(com.google.analytics.tracking.android.p.a(app).events.contains("facebook_upload/loginfacebook/failed"));

        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.login_button).performClick();
        // Only the albums are awaited here; the wait in stopHost covers any load still running.
        waitFor(() -> main.albums != null);
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void signUpOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sign-up needs no session or wait: the click starts a view intent at once.
        main.findViewById(R.id.register_button).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://m.facebook.com/r.php", page.getDataString());
    }

    @Test
    public void aStateSaveKeepsTheSessionOpen() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.login_button).performClick();
        waitFor(() -> first.get().albums != null);
        String token = Session.getActiveSession().getAccessToken();
        Bundle saved = new Bundle();
        // State is saved into a bundle and the active session cleared, so the rebuilt instance
        // must reopen a session holding the same token.
        first.saveInstanceState(saved);
        Session.setActiveSession(null);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup(saved);
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals(token, Session.getActiveSession().getAccessToken());
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.main_content).getVisibility());
    }

    @Test
    public void aCachedTokenOpensTheSessionOnTheNextStart() throws Exception {
        logIn();
        // Clearing the active session and building without a bundle leaves only what logIn stored
        // to reopen it.
        Session.setActiveSession(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.albums != null);
        assertTrue(Session.getActiveSession().isOpened());
    }

    @Test
    public void logOutClosesTheSessionAndTheMainScreenReturnsToLogIn() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.setting_button).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup();
        ViewGroup rows = (ViewGroup) settings.get().findViewById(R.id.setting_content);

        // The second row of setting_content is the one that asks about logging out; in its dialog
        // the negative button is the one that does it.
        rows.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();

        assertTrue(Session.getActiveSession().isClosed());
        assertNull(Session.getActiveSession().getAccessToken());
        assertTrue(settings.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        // Robolectric does not hand the settings result back by itself, so RESULT_OK is delivered
        // to main by hand, which sends it back to the log-in layout with its albums dropped.
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_content).getVisibility());
        assertNull(main.albums);
        // A newly built session finding no cached token shows that log-out also cleared what
        // aCachedTokenOpensTheSessionOnTheNextStart relies on.
        assertFalse(new Session.Builder(app).build().getState() == com.facebook.SessionState.CREATED_TOKEN_LOADED);
    }
}
