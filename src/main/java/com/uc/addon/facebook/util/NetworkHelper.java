package com.uc.addon.facebook.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.uc.addon.facebook.model.ImageKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Helpers for the network, the Graph answers, the media store and the saved upload state.
 */
public final class NetworkHelper {
    /** AsyncTask.executeOnExecutor, or null where the platform lacks it. */
    public static final Method executeOnExecutorMethod = findExecuteOnExecutor();

    private static Method findExecuteOnExecutor() {
        try {
            return AsyncTask.class.getMethod("executeOnExecutor", Executor.class, Object[].class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The Graph API base URL: the system property graph.url, with a trailing slash. */
    public static String graphUrl() {
        return System.getProperty("graph.url", "https://graph.facebook.com/");
    }

    /** The file path behind a shared file or media store uri, or null. */
    public static String getPathFromUri(ContentResolver resolver, Uri uri, boolean isImage) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryString(resolver, uri, MediaStore.MediaColumns.DATA, null, null);
    }

    /** The media store id of an image file, or -1. */
    public static long getImageId(ContentResolver resolver, String path) {
        String id = queryString(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA + "=?", path);
        return id != null ? Long.parseLong(id) : -1;
    }

    /** The file path of a media store image, or null. */
    public static String getImagePath(ContentResolver resolver, long imageId) {
        return queryString(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID + "=?", String.valueOf(imageId));
    }

    private static String queryString(ContentResolver resolver, Uri uri, String column, String selection,
            String arg) {
        if (selection != null && arg == null) {
            return null;
        }
        Cursor cursor = resolver.query(uri, new String[] { column }, selection,
                selection != null ? new String[] { arg } : null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** True when the file decodes as an image. */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** Drops the photos whose file is gone. */
    public static void checkPhotos(List<ImageKey> photos) {
        if (photos == null) {
            return;
        }
        for (Iterator<ImageKey> it = photos.iterator(); it.hasNext();) {
            if (!new File(it.next().imagePath).exists()) {
                it.remove();
            }
        }
    }

    public static void clearPhotos(List<ImageKey> photos) {
        photos.clear();
    }

    /** The upload state to save: album_id, use_default_album, is_uploading and the photos. */
    public static Map<String, String> toUploadState(List<ImageKey> photos, String albumId,
            boolean useDefaultAlbum, boolean isUploading) {
        Map<String, String> state = new HashMap<String, String>();
        state.put("album_id", albumId);
        state.put("use_default_album", String.valueOf(useDefaultAlbum));
        state.put("is_uploading", String.valueOf(isUploading));
        JSONArray array = new JSONArray();
        if (photos != null) {
            for (ImageKey photo : photos) {
                array.put(new JSONArray().put(photo.imageId).put(photo.imagePath));
            }
        }
        state.put("photos", array.toString());
        return state;
    }

    /** The photos of a saved upload state, or null when it holds none. */
    public static ArrayList<ImageKey> parseImageFiles(Map<String, String> state) {
        try {
            JSONArray array = new JSONArray(state.get("photos"));
            ArrayList<ImageKey> photos = new ArrayList<ImageKey>();
            for (int i = 0; i < array.length(); i++) {
                JSONArray photo = array.getJSONArray(i);
                photos.add(new ImageKey(photo.getLong(0), photo.getString(1)));
            }
            return photos;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSuccess(Response response) {
        return response != null && response.getGraphObject() != null;
    }

    /** The result set of one query of an FQL multiquery answer, or null. */
    public static JSONArray getQueryResult(JSONObject answer, String name) {
        JSONArray data = answer.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject result = data.optJSONObject(i);
            if (result != null && name.equals(result.optString("name"))) {
                return result.optJSONArray("fql_result_set");
            }
        }
        return null;
    }

    /** The name of a user, looked up on the Graph API; null when it fails. */
    public static String getUserName(Session session, String userId) {
        Response response = Request.executeAndWait(new Request(session, "/" + userId, null, HttpMethod.GET));
        GraphObject user = response.getGraphObject();
        try {
            return user != null ? user.getInnerJSONObject().getString("name") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Opens a web page in a new task; a null url does nothing. */
    public static void openUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the host browser is installed. */
    public static boolean isBrowserInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.example.hostapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
