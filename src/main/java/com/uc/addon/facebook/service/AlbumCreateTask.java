/*
 * Resolves the album used for default-album uploads on a worker thread. It first looks the album
 * up by name and creates it with EVERYONE privacy only when no id is found. The resulting id is
 * returned. On success it stores the id in the service, clears useDefaultAlbum and posts message 1
 * to start the upload loop. Any other result marks every image as failed and saves the retry
 * state. It then shows the failed notification, records the failure stats and stops the service.
 */
package com.uc.addon.facebook.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.NotificationHelper;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.util.UploadManager;
import com.uc.addon.facebook.album.AlbumManager;
import com.uc.addon.facebook.model.ImageKey;

import java.util.ArrayList;

final class AlbumCreateTask extends AsyncTask<Object, Object, Object> {
    final ImageUploadService service;
    
    AlbumCreateTask(ImageUploadService service) {
        this.service = service;
    }

    @Override
    protected final void onPreExecute() {
        NotificationHelper.showProgressNotification(service.getApplicationContext(), 1, service.imageFiles.size(), 0);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Session session = Session.getActiveSession();
        // The album name is the only parameter; ImageUploadService passes the localized default
        // album name.
        String albumName = (String) params[0];
        Object ret = false;
        
        if (TextUtils.isEmpty(albumName)) {
            ret = false;
        } else {
            String albumId = AlbumManager.getAlbumIdByName(albumName, session);
            if (!TextUtils.isEmpty(albumId)) {
                ret = albumId;
            } else {
                // Whatever createAlbum returns is passed on unchanged; onPostExecute accepts only
                // a non-empty String, so every other value counts as failure.
                ret = AlbumManager.createAlbum(albumName, "{'value':'EVERYONE'}", session);
            }
        }
        return ret;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String albumId = null;
        // A Boolean false, which is returned for an empty name, fails the instanceof test and
        // leaves albumId null.
        if (result != null && result instanceof String) {
            albumId = (String) result;
        }
        if (TextUtils.isEmpty(albumId)) {
            service.failedFiles = new ArrayList<ImageKey>(service.imageFiles);
            UploadManager um = UploadManager.getInstance(service.getApplicationContext());
            // service.albumId is only assigned on success, so the failure state records whatever
            // id the service held before.
            um.saveUploadState(NetworkHelper.toUploadState(service.failedFiles, service.albumId, service.useDefaultAlbum, true));
            Context context = service.getApplicationContext();
            NotificationHelper.cancelProgressNotification(context);
            NotificationHelper.showFailedNotification(context, service.failedFiles.size());
            context = service.getApplicationContext();
            StatsHelper.addStat(context, "8");
            StatsHelper.addEvent(context, "facebook_upload", "upload_status", "fail");
            service.stopSelf();
            ImageUploadService.running = false;
        } else {
            service.albumId = albumId;
            // With useDefaultAlbum cleared, any failure state saved later stores a concrete album
            // id. A retry then checks that id instead of resolving the name again.
            service.useDefaultAlbum = false;
            service.handler.obtainMessage(1).sendToTarget();
        }
    }
}
