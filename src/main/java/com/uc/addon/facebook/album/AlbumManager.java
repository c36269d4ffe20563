/*
 * Wraps the Facebook calls and local storage for the current user's photo albums. Album lists and
 * single album ids come from blocking FQL queries sent by GET to /fql. Each query is wrapped in a
 * JSON object whose key names the query, so its rows can be picked out of the response by that
 * key. New albums are made by a POST to /me/albums. A fetched list can be serialized to and read
 * back from a file in the app's files directory, and the last chosen album id is kept in the
 * default shared preferences.
 */
package com.uc.addon.facebook.album;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.model.Album;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumManager {

    /**
     * get Album list of current facebook user.
     * @param session Current Session.
     * @return the album list.
     */
    public static ArrayList<Album> getAlbums(Session session) {
        // A missing or closed session returns null before any request is built.
        if (session == null || !session.isOpened()) {
            return null;
        }
        // get albums with FQL
        JSONObject jsonQuery = new JSONObject();
        try {
            // The key Albums names this query and is the same key used below to read its rows.
            jsonQuery.put(
                "Albums",
                "select object_id, name, visible, photo_count, can_upload " +
                "from album where owner = me()");
        } catch (JSONException e) {
        }
        Bundle bundle = new Bundle();
        bundle.putString("q", jsonQuery.toString());

        Request request = new Request(session, "/fql", bundle, HttpMethod.GET);
        Response response = Request.executeAndWait(request);
        // Any response that NetworkHelper.isSuccess rejects gives null.
        if (!NetworkHelper.isSuccess(response)) {
            return null;
        }

        GraphObject gObj = response.getGraphObject();
        JSONObject j = gObj != null ? gObj.getInnerJSONObject() : null;
        if (j != null) {
            // If this is null, Album.parseList returns null too.
            JSONArray jsonAlbums = NetworkHelper.getQueryResult(j, "Albums");
            ArrayList<Album> albums = null;
            // A row missing a field throws, so the whole list becomes null, never a partial list.
            try {
                albums = Album.parseList(jsonAlbums);
            } catch (JSONException e) {
            }
            return albums;
        }
        return null;
    }

    /**
     * create an album.
     * @param albumName the album name.
     * @param privacy the privacy setting.
     * @param session Current session.
     * @return the id of created album.
     */
    public static String createAlbum(String albumName, String privacy, Session session) {
        // Null or empty names throw before any request; privacy is passed on unchecked.
        if (TextUtils.isEmpty(albumName)) {
            throw new IllegalArgumentException("The album name must not be empty");
        }

        Bundle params = new Bundle();
        params.putString("name", albumName);
        params.putString("privacy", privacy);

        Request request = new Request(session, "/me/albums", params, HttpMethod.POST);
        Response response = Request.executeAndWait(request);

        return getIdFromResponse(response);
    }

    /**
     * Returns the response's id field. It returns null when the graph object has no inner JSON,
     * and the empty string when the response or graph object is null or id is absent.
     */
    private static String getIdFromResponse(Response response) {
        String id = "";
        try {
            if (response != null) {
                GraphObject gObj = response.getGraphObject();
                if (gObj != null) {
                    JSONObject j = gObj.getInnerJSONObject();
                    return j != null ? j.getString("id") : null;
                }
            }
        } catch (JSONException e) {
        }

        return id;
    }

    /**
     * Save the last selected album id, which archive by a preference.
     * @param context Application context.
     * @param albumId the album id to save.
     */
    public static void saveLastSelectedAlbumId(Context context, String albumId) {
        // commit writes synchronously; a null id removes the key, because putString with null acts
        // as remove.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString("last_user_selected_album_id", albumId)
            .commit();
    }

    /**
     * Save current user's album list to a file for caching.
     * @param context Application context.
     * @param albums The album list to save.
     */
    public static void saveAlbumListCache(Context context, ArrayList<Album> albums) {
        File cacheFile = new File(context.getFilesDir(), CACHE_FILE_NAME);
        // A null list clears the cache, so a later load returns null.
        if (albums == null) {
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            return;
        }
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = new FileOutputStream(cacheFile);
            os = new ObjectOutputStream(fos);
            // Serializes the ArrayList with all its Album entries, which must still match Album's
            // serialVersionUID to be read back.
            os.writeObject(albums);
        } catch (Exception e) {
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads back the list saveAlbumListCache wrote; any failure, such as a missing file, a
     * different Album serialVersionUID or a non-ArrayList object, yields null.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Album> loadAlbumListCache(Context context) {
        File cacheFile = new File(context.getFilesDir(), CACHE_FILE_NAME);
        InputStream fis = null;
        ObjectInputStream is = null;
        ArrayList<Album> ret = null;
        try {
            fis = new FileInputStream(cacheFile);
            is = new ObjectInputStream(fis);
            ret = (ArrayList<Album>)is.readObject();
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return ret;
    }

    /**
     * Shared by save and load; renaming it leaves old cache files unread.
     */
    private static final String CACHE_FILE_NAME = "user_album_list_cache.tmp";

    /**
     * get Album id from Album name.
     * @param albumName album name.
     * @param session Current session.
     * @return the Album id, or null if failed.
     */
    public static String getAlbumIdByName(String albumName, Session session) {
        // An empty name or a missing or closed session returns null with no request.
        if (TextUtils.isEmpty(albumName) || session == null || !session.isOpened()) {
            return null;
        }

        JSONObject jsonQuery = new JSONObject();
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; e.g. O'Brien becomes O\'Brien and a\b becomes a\\b.
        try {
            // escape backslashes and quotes so the name stays one FQL string literal
            String query =
                    String.format("select object_id from album where owner = me() and name='%1$s'",
                            albumName.replace("\\", "\\\\").replace("'", "\\'"));
            jsonQuery.put("Albums", query);
        } catch (JSONException e) {
        }
        Bundle bundle = new Bundle();
        bundle.putString("q", jsonQuery.toString());

        Request request = new Request(session, "/fql", bundle, HttpMethod.GET);
        Response rsp = Request.executeAndWait(request);
        if (!NetworkHelper.isSuccess(rsp)) {
            return null;
        }

        GraphObject graphObj = rsp.getGraphObject();
        JSONObject jsonObj = graphObj != null ? graphObj.getInnerJSONObject() : null;
        if (jsonObj != null) {
            JSONArray array = NetworkHelper.getQueryResult(jsonObj, "Albums");
            // Only the first matching row is used when several albums share a name.
            if (array != null && array.length() > 0) {
                try {
                    JSONObject obj = array.getJSONObject(0);
                    // A row without object_id ends in null.
                    return obj.getString("object_id");
                } catch (JSONException e) {
                }
            }
        }

        return null;
    }
}
