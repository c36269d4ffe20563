/*
 * Checks on a worker thread that the chosen album still answers a graph request before any upload
 * starts. It reads the service's albumId and imageFiles. If the album exists, it posts message 1
 * to the service's handler to begin the upload loop. Otherwise it marks every image as failed and
 * saves that as upload state for a later retry. It also shows the failed notification, records the
 * failure stats, stops the service and clears the running flag.
 */
package com.uc.addon.facebook.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.NotificationHelper;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.util.UploadManager;
import com.uc.addon.facebook.model.ImageKey;

import java.util.ArrayList;

final class AlbumCheckTask extends AsyncTask<Object, Object, Object> {
    final ImageUploadService service;
    
    AlbumCheckTask(ImageUploadService service) {
        this.service = service;
    }

    @Override
    protected final void onPreExecute() {
        // Shows file 1 of N at 0 percent while the check runs, so the user sees progress before
        // the first upload.
        NotificationHelper.showProgressNotification(service.getApplicationContext(), 1, service.imageFiles.size(), 0);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Session session = Session.getActiveSession();
        // The result is always a Boolean, so onPostExecute can cast it; an empty album id counts
        // as a missing album.
        Object ret = false;
        if (TextUtils.isEmpty(service.albumId)) {
            ret = false;
        } else {
            // the album exists if a graph request for its id succeeds
            boolean exists = false;
            String albumId = service.albumId;
            if (!TextUtils.isEmpty(albumId)) {
                String graphPath = "/" + albumId;
                // executeAndWait blocks, which is allowed here because doInBackground runs off the
                // main thread.
                exists = NetworkHelper.isSuccess(Request.executeAndWait(new Request(session, graphPath, null, HttpMethod.GET)));
            }
            ret = exists;
        }
        return ret;
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean exists = (Boolean) result;
        if (!exists) {
            // No file has been sent yet, so the whole list is copied into failedFiles.
            service.failedFiles = new ArrayList<ImageKey>(service.imageFiles);
            UploadManager um = UploadManager.getInstance(service.getApplicationContext());
            // ImageUploadService reads this saved state back when it receives a retry intent.
            um.saveUploadState(NetworkHelper.toUploadState(service.failedFiles, service.albumId, service.useDefaultAlbum, true));
            Context context = service.getApplicationContext();
            NotificationHelper.cancelProgressNotification(context);
            NotificationHelper.showFailedNotification(context, service.failedFiles.size());
            context = service.getApplicationContext();
            StatsHelper.addStat(context, "8");
            StatsHelper.addEvent(context, "facebook_upload", "upload_status", "fail");
            service.stopSelf();
            // Clearing the static flag lets the next start intent begin a new run instead of being
            // ignored.
            ImageUploadService.running = false;
        } else {
            // Message 1 makes ImageUploadHandler reset its counters and start uploading the first
            // file.
            service.handler.obtainMessage(1).sendToTarget();
        }
    }
}
