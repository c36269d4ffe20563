package com.uc.addon.facebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.facebook.Session;
import com.uc.addon.facebook.util.AlbumListTask;
import com.uc.addon.facebook.util.UserPhotoTask;

import graphapi.GraphServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * What the tests share: the Graph replacement server that graph.url points at, no active session,
 * a mounted SD card, and the device's media store as a small provider for the "media" authority.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected GraphServer server;
    /** The media store's rows: id, path, orientation, mime type, date taken. */
    protected static final List<Object[]> media = new ArrayList<Object[]>();

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        server = GraphServer.start("1000", "Ann Lee");
        System.setProperty("graph.url", server.url());
        Session.setActiveSession(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void stopHost() throws Exception {
        // A load left running keeps its "one at a time" mark into the next test.
        waitFor(() -> !AlbumListTask.isRunning() && !UserPhotoTask.isRunning());
        server.stop();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** A real PNG file of the given size. */
    protected String imageFile(String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** Puts an image row in the media store, newest first, and gives its path. */
    protected String addMedia(long id, String mimeType) throws Exception {
        String path = mimeType.startsWith("image/") ? imageFile(id + ".png", 40, 30) : app.getFilesDir() + "/" + id + ".mp4";
        media.add(new Object[] { id, path, 0, mimeType, 1000000L - id });
        return path;
    }

    /** Answers the media store queries the app makes: all rows, or one by _id or by _data. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> all = java.util.Arrays.asList("_id", "_data", "orientation", "mime_type", "datetaken");
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            for (Object[] row : media) {
                boolean match = selection == null || !selection.contains("=?") || selection.contains("media_type")
                        || String.valueOf(row[selection.startsWith("_id") ? 0 : 1]).equals(args[0]);
                if (match && (id == null || String.valueOf(row[0]).equals(id))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row[all.indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
