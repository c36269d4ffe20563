/*
 * Covers picking and sharing photos into MainActivity, and the behaviour of MediaPickerActivity on
 * its own. Rows go into AppTestCase's media list first, since the picker and the shared-URI
 * handling both read them through the provider. The picker is built from the intent MainActivity
 * started for result, and its result intent is handed back by receiveResult. Thumbnails fill in
 * after setup, so grid checks sit behind waitFor. SelectionSet's cap of 30 matches the limit
 * DraftTest sees on the main grid.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.uc.addon.facebook.activity.GridItemHolder;
import com.uc.addon.facebook.activity.MediaPickerActivity;
import com.uc.addon.facebook.activity.SelectionSet;
import com.uc.addon.facebook.util.MediaItem;
import com.uc.addon.i18n.LanguageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PhotosTest extends AppTestCase {
    /**
     * Reads the GridItemHolder kept as the tag of the grid's child at that index, so it only works
     * for cells already laid out.
     */
    static GridItemHolder cell(GridView grid, int position) {
        return (GridItemHolder) grid.getChildAt(position).getTag();
    }

    @Test
    public void pickPhotosFromTheGalleryIntoTheMainGrid() throws Exception {
        addMedia(3, "image/png");
        // A video between two images: all three rows show in the picker, but once all three cells
        // are checked the Done button counts only the two images.
        addMedia(2, "video/mp4");
        addMedia(1, "image/png");
        MainActivity main = LoginTest.logIn();
        main.findViewById(R.id.empty_layout_select_from_gallery_button).performClick();
        Intent toPicker = shadowOf(main).getNextStartedActivityForResult().intent;
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, toPicker).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.picker_grid);
        // Waits for three cells and for a drawable in the third, which is set only after setup
        // returns.
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2).findViewById(R.id.image_view)).getDrawable() != null);

        cell(grid, 0).onCheckedChanged(null, true);
        cell(grid, 1).onCheckedChanged(null, true);
        cell(grid, 2).onCheckedChanged(null, true);
        assertEquals("Done (2)", ((android.widget.Button) picker.findViewById(R.id.ok_btn)).getText().toString());

        cell(grid, 2).onClick(null);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.image_detail_layout).getVisibility());
        // Back first closes the open preview rather than leaving the picker.
        picker.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, picker.findViewById(R.id.image_detail_layout).getVisibility());

        picker.findViewById(R.id.take_photo_btn).performClick();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(picker).getNextStartedActivity().getAction());

        picker.findViewById(R.id.ok_btn).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(3, result.getLongArrayExtra("selections")[0]);
        shadowOf(main).receiveResult(toPicker, Activity.RESULT_OK, result);
        // Main keeps the 2 images, with id 3 first, and its adapter holds 3 items, the extra one
        // being the add tile.
        assertEquals(2, main.selectedPhotos.size());
        assertEquals(3, main.photoAdapter.getCount());

        main.photoGrid.measure(0, 0);
        View cross = main.photoAdapter.getView(0, null, main.photoGrid).findViewById(R.id.cross_button);
        // Removing the cell at position 0 drops id 3, leaving id 1.
        cross.performClick();
        assertEquals(1, main.selectedPhotos.size());
        assertEquals(1L, main.selectedPhotos.get(0).imageId);
    }

    @Test
    public void withoutAnSdCardThePickerSaysSoAndFinishes() {
        // With the card unmounted, the picker finishes during setup and shows the sdcard_unmounted
        // text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class).setup().get();
        assertTrue(picker.isFinishing());
        assertEquals(LanguageManager.getInstance().getString("sdcard_unmounted"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedImagesJoinTheGridWithoutEmptyInvalidOrDuplicatePaths() throws Exception {
        String first = addMedia(7, "image/png");
        String second = addMedia(8, "image/png");
        LoginTest.logIn();
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Five URIs: id 7 by content URI, the files of ids 8 and 7, an id with no row, and a file
        // that does not exist. The result keeps id 7 then id 8's path, so the second reference to
        // image 7 is dropped as a duplicate and the last two are dropped. That gives 2 photos and
        // 3 adapter items with the add tile.
        uris.add(Uri.parse("content://media/external/images/media/7"));
        uris.add(Uri.fromFile(new java.io.File(second)));
        uris.add(Uri.fromFile(new java.io.File(first)));
        uris.add(Uri.parse("content://media/external/images/media/99"));
        uris.add(Uri.fromFile(new java.io.File(app.getFilesDir(), "missing.png")));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        assertEquals(2, main.selectedPhotos.size());
        assertEquals(7L, main.selectedPhotos.get(0).imageId);
        assertEquals(second, main.selectedPhotos.get(1).imagePath);
        assertEquals(3, main.photoAdapter.getCount());
    }

    @Test
    public void oneSharedImageJoinsTheGrid() throws Exception {
        addMedia(7, "image/png");
        LoginTest.logIn();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        assertEquals(1, main.selectedPhotos.size());
        assertEquals(7L, main.selectedPhotos.get(0).imageId);
    }

    @Test
    public void rowsWithoutPathOrTypeAreSkippedAndLeaveTheCursorFree() throws Exception {
        addMedia(1, "image/png");
        // Row 2 has an empty path and row 3 a null mime type; only row 1 may reach the grid.
        media.add(new Object[] { 2L, "", 0, "image/png", 5L });
        media.add(new Object[] { 3L, app.getFilesDir() + "/3.unknown", 0, null, 5L });
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.picker_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);

        // another reader, as after a media store change, gets the cursor too
        Executors.newSingleThreadExecutor().submit(picker::queryMediaItems).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void anUndecodableFileOpensNoPreviewAndAStoppedPickerListsNothing() throws Exception {
        String path = addMedia(1, "image/png");
        ActivityController<MediaPickerActivity> controller = Robolectric.buildActivity(MediaPickerActivity.class).setup();
        MediaPickerActivity picker = controller.get();
        GridView grid = (GridView) picker.findViewById(R.id.picker_grid);
        waitFor(() -> grid.getChildCount() == 1 && ((ImageView) grid.getChildAt(0).findViewById(R.id.image_view)).getDrawable() != null);
        // Empties the file and makes bitmap decoding of invalid data fail, so a tap on the cell
        // must open no preview.
        new FileOutputStream(path).close();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        cell(grid, 0).onClick(null);
        assertEquals(View.GONE, picker.findViewById(R.id.image_detail_layout).getVisibility());

        // Once the controller has stopped the picker, a direct query returns an empty list.
        controller.stop();
        assertTrue(picker.queryMediaItems().isEmpty());
    }

    @Test
    public void theSelectionTakesThirtyAtMost() {
        // Thirty adds succeed, the 31st returns false and the size stays 30.
        SelectionSet set = new SelectionSet();
        for (int i = 0; i < 30; i++) {
            assertTrue(set.addItem(new MediaItem(i, "p", 0, 0, 0)));
        }
        assertFalse(set.addItem(new MediaItem(30, "p", 0, 0, 0)));
        assertEquals(30, set.size());
    }
}
