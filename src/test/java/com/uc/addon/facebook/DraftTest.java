/*
 * Checks how MainActivity keeps a selection across instances. Each test logs in through
 * LoginTest.logIn, then builds further MainActivity instances whose only link to earlier ones is
 * the draft held by UploadManager.getInstance(app). A state save writes that draft and the next
 * instance reads it at setup. Dialogs are answered by clicking their buttons, found through
 * ShadowDialog.getLatestDialog.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.uc.addon.facebook.model.ImageKey;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.UploadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

public class DraftTest extends AppTestCase {
    /**
     * Adds count PNG rows with ids 1 to count to the media store and shares their file URIs in one
     * ACTION_SEND_MULTIPLE intent; share(2) gives ids 1 and 2.
     */
    private Intent share(int count) throws Exception {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 1; i <= count; i++) {
            uris.add(Uri.fromFile(new File(addMedia(i, "image/png"))));
        }
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aSavedSelectionComesBackBehindADiscardPrompt() throws Exception {
        LoginTest.logIn();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, share(2)).setup();
        // Saving state before destroying is what leaves a draft for the next instance; no bundle
        // is handed on.
        first.saveInstanceState(new Bundle()).pause().stop().destroy();

        // Built with no intent, so the two photos it ends with can only come from the draft.
        MainActivity kept = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Draft", text(prompt, R.id.dialog_title));
        prompt.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(2, kept.selectedPhotos.size());
        // Keeping the draft also removes it from UploadManager.
        assertFalse(UploadManager.getInstance(app).hasDraft());

        // Saving again writes a fresh draft of kept's two photos for the next instance to throw
        // away.
        kept.onSaveInstanceState(new Bundle());
        MainActivity discarded = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(0, discarded.selectedPhotos.size());
        assertEquals(View.GONE, discarded.findViewById(R.id.album_layout).getVisibility());
    }

    @Test
    public void anInterruptedUploadComesBackWithTheFailureTip() throws Exception {
        LoginTest.logIn();
        ArrayList<ImageKey> photos = new ArrayList<ImageKey>();
        photos.add(new ImageKey(1, addMedia(1, "image/png")));
        photos.add(new ImageKey(2, addMedia(2, "image/png")));
        // Stores an upload state for photos 1 and 2 and album 55 directly, without any upload
        // having run.
        UploadManager.getInstance(app).saveUploadState(NetworkHelper.toUploadState(photos, "55", false, true));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(2, main.selectedPhotos.size());
        assertEquals("55", main.albumId);
        assertEquals(View.VISIBLE, main.uploadFailedTip.getVisibility());
        assertEquals("2 photos failed to upload. Please retry.",
                ((TextView) main.findViewById(R.id.uploading_failed_tip_text)).getText().toString());
        // Restoring this kind of state asks nothing: no dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWithPhotosAsksBeforeLeavingAndBackWithoutClearsTheDraft() throws Exception {
        LoginTest.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share(1)).setup().get();
        // Back is consumed, and the activity stays open until the prompt is answered.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Leave without uploading the chosen photos?", text(ask, R.id.dialog_message));
        ask.findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(main.isFinishing());

        // With no intent and no prompt answered, a state save still leaves a draft, and this
        // instance's back press then removes it.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        empty.onSaveInstanceState(new Bundle());
        assertTrue(UploadManager.getInstance(app).hasDraft());
        empty.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(UploadManager.getInstance(app).hasDraft());
    }

    @Test
    public void theMainGridTakesThirtyAtMostAndHidesTheAddTile() throws Exception {
        LoginTest.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share(31)).setup().get();
        // Of 31 shared images 30 are kept, and the adapter holds exactly those 30, whereas
        // PhotosTest sees 2 photos give 3 items, one being the add tile.
        assertEquals(30, main.selectedPhotos.size());
        assertEquals(30, main.photoAdapter.getCount());
    }
}
