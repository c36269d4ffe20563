/*
 * Holds one photo album read from an FQL album row; instances are Java-serialized into the album
 * list cache, so changing fields or serialVersionUID makes old cache files unreadable.
 */
package com.uc.addon.facebook.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Album implements Serializable {
    private static final long serialVersionUID = 5276011815419500188L;
    public String name;
    public String privacy; // "everyone", "friends", "self"
    public int photoCount;
    public String albumId;
    public boolean canUpload;

    /**
     * Null input gives null and an empty array gives an empty list; any row missing a field aborts
     * the call with JSONException.
     */
    public static ArrayList<Album> parseList(JSONArray jsonAlbums) throws JSONException {
        ArrayList<Album> albums = null;
        int n = jsonAlbums == null ? 0 : jsonAlbums.length();
        if (jsonAlbums != null) {
            albums = new ArrayList<Album>(n);
        }
        for (int i = 0; i < n; i++) {
            JSONObject a = jsonAlbums.getJSONObject(i);
            Album album = new Album();
            album.albumId = a.getString("object_id");
            album.name = a.getString("name");
            album.photoCount = a.getInt("photo_count");
            album.canUpload = a.getBoolean("can_upload");
            album.privacy = a.getString("visible");
            // Any other visibility, e.g. custom, is stored as self.
            if (!"everyone".equals(album.privacy) && !"friends".equals(album.privacy)) {
                album.privacy = "self";
            }
            albums.add(album);
        }

        return albums;
    }

}
