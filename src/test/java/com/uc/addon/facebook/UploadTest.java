/*
 * Tests the photo upload. MainActivity receives a share of two images and loads the user's albums
 * from the fake server. Its upload button starts ImageUploadService with a chosen album id or the
 * default-album flag. The service sends the photos and ends with notification 2 for success or
 * failure, with nothing left at id 1. It also remembers the album and keeps failed files in
 * UploadManager, so the failed notification's tap can retry them. choose sets up the share and the
 * album, uploadStarted finds the service start, and runService or uploadEnded run it to its end
 * and return the notification.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.uc.addon.facebook.album.AlbumManager;
import com.uc.addon.facebook.service.ImageUploadService;
import com.uc.addon.facebook.util.UploadManager;
import com.uc.addon.i18n.LanguageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

public class UploadTest extends AppTestCase {
    /**
     * Path of the 1200 x 900 image, kept so the retry tests can empty and refill the file.
     */
    private String bigPhoto;

    /** Logs in with two photos shared (one of 1200 x 900 px) and the given album chosen. */
    private MainActivity choose(String albumName) throws Exception {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        bigPhoto = imageFile("big.png", 1200, 900);
        // The big photo is entered in media by hand; the second photo goes through addMedia.
        media.add(new Object[] { 1L, bigPhoto, 0, "image/png", 1L });
        uris.add(Uri.fromFile(new File(bigPhoto)));
        uris.add(Uri.fromFile(new File(addMedia(2, "image/png"))));
        LoginTest.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)).setup().get();
        // Albums arrive after setup returns, so wait until the list is set.
        waitFor(() -> main.albums != null);
        // A null name keeps the selection the activity made itself, such as a remembered album;
        // with duplicate names the last match wins.
        for (int i = 0; albumName != null && i < main.albums.size(); i++) {
            if (albumName.equals(main.albums.get(i).name)) {
                main.selectedAlbumIndex = i;
                main.useDefaultAlbum = false;
            }
        }
        return main;
    }

    /** The next start of the upload service, or null. */
    private Intent uploadStarted() {
        // Each call consumes started services up to the first ImageUploadService one, so any other
        // starts in between are skipped and dropped.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(ImageUploadService.class.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Runs the upload service with the intent until it ends, and gives the notification it left. */
    private Notification runService(Intent intent) throws Exception {
        Robolectric.buildService(ImageUploadService.class, intent).create().startCommand(0, 1);
        return uploadEnded();
    }

    /** Waits until the running upload ends, and gives the notification it left. */
    private Notification uploadEnded() throws Exception {
        waitFor(() -> !ImageUploadService.isRunning());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 must be gone once the upload has ended; id 2 holds the outcome.
        assertNull(shadowOf(manager).getNotification(1));
        return shadowOf(manager).getNotification(2);
    }

    @Test
    public void twoPhotosArriveInTheChosenAlbumAndTheSuccessNotificationShows() throws Exception {
        String trip = server.addAlbum("Trip", "everyone", 3);
        MainActivity main = choose("Trip");
        main.uploadButton.performClick();
        Intent started = uploadStarted();
        assertEquals(trip, started.getStringExtra("album_id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Notification done = runService(started);

        assertEquals(2, server.photos(trip).size());
        byte[] shrunk = server.photos(trip).get(0);
        // 0xFF 0xD8 opens a JPEG file, so the PNG was re-encoded before upload.
        assertEquals(0xFF, shrunk[0] & 0xFF);
        assertEquals(0xD8, shrunk[1] & 0xFF);
        assertEquals("2 photos uploaded", shadowOf(done).getContentText());
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("com.uc.addon.facebook.VIEW_FACEBOOK", tap.getAction());
        // The target album id is stored as the last one chosen, which a later start restores, as
        // the next test shows.
        assertEquals(trip, android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString("last_user_selected_album_id", null));

        // The dialog's view button opens the site root and finishes MainActivity.
        dialog.findViewById(R.id.view_button).performClick();
        assertEquals("https://m.facebook.com", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAlbumCreatedAfterARestartThatFindsTheRememberedOneBecomesTheUploadTarget() throws Exception {
        String trip = server.addAlbum("Trip", "everyone", 3);
        // The remembered id is found among the loaded albums, so "Trip" is selected without choose
        // naming it.
        AlbumManager.saveLastSelectedAlbumId(app, trip);
        MainActivity main = choose(null);
        assertEquals("Trip", main.albumText.getText().toString());
        main.findViewById(R.id.btn_add_album).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_album_dlg_name_edit)).setText("Later");
        // Pressing the button with id dialog_negative_button creates "Later".
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        waitFor(() -> main.albums.size() == 2);
        // The new album replaces the remembered one as the selection and receives the photos.
        assertEquals("Later", main.albumText.getText().toString());

        main.uploadButton.performClick();
        runService(uploadStarted());
        assertEquals(2, server.photos(AlbumManager.getAlbumIdByName("Later", com.facebook.Session.getActiveSession())).size());
        assertEquals(0, server.photos(trip).size());
    }

    @Test
    public void theDefaultAlbumIsFoundByNameOrCreated() throws Exception {
        String defaultName = LanguageManager.getInstance().getString("app_album_name");
        MainActivity main = choose(null);
        assertTrue(main.useDefaultAlbum);
        main.uploadButton.performClick();
        Intent started = uploadStarted();
        // No album id was chosen, so the service is told to use the default album.
        assertTrue(started.getBooleanExtra("use_default_album", false));
        runService(started);
        // The first run found no album with the default name from LanguageManager and created it.
        String created = AlbumManager.getAlbumIdByName(defaultName, com.facebook.Session.getActiveSession());
        assertEquals(2, server.photos(created).size());

        runService(started);
        assertEquals(created, AlbumManager.getAlbumIdByName(defaultName, com.facebook.Session.getActiveSession()));
        // The same intent run again finds that album by name, so no second one is made: 2 + 2 = 4
        // photos.
        assertEquals(4, server.photos(created).size());
    }

    @Test
    public void aMissingAlbumGivesTheFailedNotificationAndKeepsTheFiles() throws Exception {
        MainActivity main = choose(null);
        Intent upload = new Intent(app, ImageUploadService.class).putExtra("album_id", "999")
                .putExtra("image_files", main.selectedPhotos);

        // No album has id 999, so both photos fail.
        Notification failed = runService(upload);

        assertEquals("2 photos failed to upload. Please retry.", shadowOf(failed).getContentText());
        assertEquals("com.uc.addon.facebook.UPLOAD_FAILED_MESSAGE", shadowOf(failed.contentIntent).getSavedIntent().getAction());
        // The upload state keeps the album id and the in-progress flag as strings.
        Map<String, String> saved = UploadManager.getInstance(app).getUploadState();
        assertEquals("999", saved.get("album_id"));
        assertEquals("true", saved.get("is_uploading"));
    }

    @Test
    public void theRetryActionUploadsTheFailedFilesAgain() throws Exception {
        String trip = server.addAlbum("Trip", "everyone", 0);
        MainActivity main = choose("Trip");
        main.uploadButton.performClick();
        Intent started = uploadStarted();
        byte[] content = java.nio.file.Files.readAllBytes(new File(bigPhoto).toPath());
        // Truncating the big photo to 0 bytes after the start makes it fail, while the second
        // photo still goes up.
        new FileOutputStream(bigPhoto).close();

        Notification failed = runService(started);
        assertEquals(1, server.photos(trip).size());
        assertEquals("1 photos failed to upload. Please retry.", shadowOf(failed).getContentText());

        FileOutputStream out = new FileOutputStream(bigPhoto);
        out.write(content);
        out.close();
        // The failed notification's tap intent runs the service again for the failed file only: 1
        // + 1 = 2 photos, after which the draft is cleared.
        Notification done = runService(shadowOf(failed.contentIntent).getSavedIntent());
        assertEquals(2, server.photos(trip).size());
        assertEquals("1 photos uploaded", shadowOf(done).getContentText());
        assertFalse(UploadManager.getInstance(app).hasDraft());
    }

    @Test
    public void aSessionClosedMidUploadFailsOnlyTheFilesNotYetUploaded() throws Exception {
        String trip = server.addAlbum("Trip", "everyone", 0);
        MainActivity main = choose("Trip");
        main.uploadButton.performClick();
        Intent started = uploadStarted();
        ArrayList<Runnable> queued = new ArrayList<Runnable>();
        // AsyncTask work now lands in this list instead of running, so the test can step the
        // service one task at a time.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        Robolectric.buildService(ImageUploadService.class, started).create().startCommand(0, 1);
        queued.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first task, idling the main looper and running the next task puts exactly one
        // photo on the server.
        queued.remove(0).run();
        assertEquals(1, server.photos(trip).size());

        // Closing the session now leaves the second photo to fail, so only 1 is reported.
        com.facebook.Session.getActiveSession().closeAndClearTokenInformation();
        Notification failed = uploadEnded();
        assertEquals("1 photos failed to upload. Please retry.", shadowOf(failed).getContentText());
    }

    @Test
    public void theUploadButtonRefusesWithoutPhotosNetworkAlbumOrRoom() throws Exception {
        server.addAlbum("Full", "everyone", 199);
        MainActivity main = choose("Full");
        main.uploadButton.performClick();
        // 199 photos in the album + 2 new ones = 201, over the limit of 200.
        assertEquals("The album has no room for these photos (200 at most).", ShadowToast.getTextOfLatestToast());

        // Each later case leaves the earlier faults in place, so the messages show the order of
        // checks: photos, then network, then album, then room.
        main.selectedAlbumIndex = -1;
        main.uploadButton.performClick();
        assertEquals("Please choose an album first.", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.uploadButton.performClick();
        assertEquals("No network. Please check your connection.", ShadowToast.getTextOfLatestToast());

        main.selectedPhotos.clear();
        main.uploadButton.performClick();
        assertEquals("Please choose photos first.", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks started the upload service.
        assertNull(uploadStarted());
    }

    @Test
    public void oneUploadRunsAtATime() throws Exception {
        MainActivity main = choose(null);
        main.uploadButton.performClick();
        Robolectric.buildService(ImageUploadService.class, uploadStarted()).create().startCommand(0, 1);
        assertTrue(ImageUploadService.isRunning());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).create().get();
        // While an upload runs, a new MainActivity finishes during creation and shows a toast
        // saying why.
        assertTrue(second.isFinishing());
        assertEquals("An upload is running. Please wait until it ends.", ShadowToast.getTextOfLatestToast());
        // Lets the first upload end before the test does.
        waitFor(() -> !ImageUploadService.isRunning());
    }
}
