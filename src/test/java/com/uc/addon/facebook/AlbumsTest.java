/*
 * Robolectric tests of album handling on the main screen, run against the test server of the base
 * class: picking an album from the popup and having it restored at the next login, creating an
 * album with its validation and failure path, the selection rules of applyAlbums, lookup by a name
 * with quotes and a backslash, and the fallback to the cached list when the server is down.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.uc.addon.facebook.album.AlbumManager;
import com.uc.addon.facebook.model.Album;
import com.uc.addon.i18n.LanguageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AlbumsTest extends AppTestCase {
    /**
     * Reads the album label, the text the checks compare against.
     */
    private static String label(MainActivity main) {
        return main.albumText.getText().toString();
    }

    @Test
    public void chooseAnAlbumFromThePopupAndFindItAgainOnTheNextStart() throws Exception {
        // The checks below rely on Family appearing at position 1 of the popup list.
        String family = server.addAlbum("Family", "friends", 5);
        server.addAlbum("Trip", "everyone", 3);
        MainActivity main = LoginTest.logIn();
        // Before any choice the label shows the localized default album name and useDefaultAlbum
        // is set.
        assertEquals(LanguageManager.getInstance().getString("app_album_name"), label(main));
        assertTrue(main.useDefaultAlbum);

        main.albumLayout.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        View row = list.getAdapter().getView(1, null, list);
        // Drawables from one resource share a ConstantState, so assertSame on it checks that the
        // row shows the friends privacy icon without comparing bitmaps.
        assertSame(app.getResources().getDrawable(R.drawable.privacy_friend_icon).getConstantState(),
                row.findViewById(R.id.album_privacy).getBackground().getConstantState());
        // Clicking position 1 picks Family; the popup must close and the label, index and
        // useDefaultAlbum must all follow.
        list.performItemClick(row, 1, 1);

        assertFalse(popup.isShowing());
        assertEquals("Family", label(main));
        assertEquals(1, main.selectedAlbumIndex);
        assertFalse(main.useDefaultAlbum);

        // Saves Family's id as the last selected album, so the next login restores it at index 1
        // and marks its row with the selected drawable.
        AlbumManager.saveLastSelectedAlbumId(app, family);
        MainActivity next = LoginTest.logIn();
        assertEquals("Family", label(next));
        assertEquals(1, next.selectedAlbumIndex);
        next.albumLayout.performClick();
        ListView again = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertSame(app.getResources().getDrawable(R.drawable.selected_drawable).getConstantState(),
                again.getAdapter().getView(1, null, again).findViewById(R.id.album_selector).getBackground().getConstantState());
    }

    @Test
    public void createAnAlbumThatBecomesTheUploadTarget() throws Exception {
        server.addAlbum("Trip", "everyone", 3);
        MainActivity main = LoginTest.logIn();
        main.findViewById(R.id.btn_add_album).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // With the name empty this button only raises a toast and leaves the dialog open.
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        assertEquals("Please enter an album name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.create_album_dlg_name_edit)).setText("Summer");
        ((RadioButton) dialog.findViewById(R.id.privacy_friends)).setChecked(true);
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        assertFalse(dialog.isShowing());
        // The progress dialog stays up until the background creation returns, which waitFor
        // detects by the album list growing to two.
        assertTrue(main.creatingAlbumDialog.isShowing());
        waitFor(() -> main.albums.size() == 2);

        assertFalse(main.creatingAlbumDialog.isShowing());
        assertEquals("Album created.", ShadowToast.getTextOfLatestToast());
        assertEquals("Summer", label(main));
        // The new album becomes the selection, carrying the privacy chosen through the friends
        // radio button.
        Album summer = main.albums.get(main.selectedAlbumIndex);
        assertEquals("Summer", summer.name);
        assertEquals("friends", summer.privacy);
    }

    @Test
    public void aFailedCreationSaysSo() throws Exception {
        MainActivity main = LoginTest.logIn();
        main.findViewById(R.id.btn_add_album).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_album_dlg_name_edit)).setText("Summer");
        // Stopping the server makes the creation request fail, which must end in the failure toast
        // and a closed progress dialog.
        server.stop();
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        waitFor(() -> "Could not create the album.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.creatingAlbumDialog.isShowing());
    }

    /**
     * Only id and name are set, enough for the matching that applyAlbums does.
     */
    private static Album album(String id, String name) {
        Album album = new Album();
        album.albumId = id;
        album.name = name;
        return album;
    }

    @Test
    public void appliedAlbumsSelectTheRememberedOrCreatedIdElseTheDefaultName() throws Exception {
        MainActivity main = LoginTest.logIn();
        String defaultName = LanguageManager.getInstance().getString("app_album_name");
        ArrayList<Album> albums = new ArrayList<Album>();
        albums.add(album("1", "Trip"));
        albums.add(album("2", defaultName));
        albums.add(album("3", "Summer"));

        // albumId 1 matches Trip at index 0 and wins over pendingAlbumId 3.
        main.albumId = "1";
        main.pendingAlbumId = "3";
        MainActivity.applyAlbums(main, albums);
        assertEquals(0, main.selectedAlbumIndex);

        // With albumId 9 unknown, pendingAlbumId 3 selects Summer at index 2 and is then cleared,
        // so it applies only once.
        main.albumId = "9";
        main.pendingAlbumId = "3";
        MainActivity.applyAlbums(main, albums);
        assertEquals(2, main.selectedAlbumIndex);
        assertEquals(null, main.pendingAlbumId);

        // With no pending id left, the selection falls back to the album bearing the default name,
        // index 1; useDefaultAlbum stays false because an existing album matched.
        MainActivity.applyAlbums(main, albums);
        assertEquals(1, main.selectedAlbumIndex);
        assertFalse(main.useDefaultAlbum);
        assertEquals(defaultName, label(main));
    }

    @Test
    public void anAlbumIsFoundByANameWithQuotesAndBackslashes() throws Exception {
        // The name holds an apostrophe, one backslash and quotes, and a second album named Bob
        // shares its start; the lookup must return exactly the first one's id.
        String id = server.addAlbum("Bob's \\ 'pics'", "self", 0);
        server.addAlbum("Bob", "self", 0);
        LoginTest.logIn();
        assertEquals(id, AlbumManager.getAlbumIdByName("Bob's \\ 'pics'", com.facebook.Session.getActiveSession()));
    }

    @Test
    public void whenTheServerCanNotBeReachedTheCachedListLoads() throws Exception {
        server.addAlbum("Trip", "everyone", 3);
        LoginTest.logIn();
        server.stop();
        MainActivity offline = LoginTest.logIn();
        assertEquals("Trip", offline.albums.get(0).name);
    }
}
