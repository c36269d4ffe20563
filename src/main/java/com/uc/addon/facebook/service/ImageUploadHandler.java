/*
 * Runs the upload as a state machine on the handler's thread, with message codes as states.
 * Message 1 resets the counters and starts the run. Message 2 uploads the next file, and
 * ImageUploadProgressListener posts 2 again when that upload reports its status. Message 3 ends
 * the run, and message 4 is a progress tick that reposts itself every second until 3 removes it.
 * currentIndex counts files started, so the file being uploaded sits at currentIndex - 1 in
 * imageFiles.
 */
package com.uc.addon.facebook.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.NotificationHelper;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.util.UploadManager;
import com.uc.addon.facebook.album.AlbumManager;
import com.uc.addon.facebook.model.ImageKey;
import com.uc.addon.facebook.upload.BitmapUploadTask;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

final class ImageUploadHandler extends Handler {
    final ImageUploadService service;
    
    ImageUploadHandler(ImageUploadService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // start uploading
                service.currentIndex = 0;
                service.failedFiles = new ArrayList<ImageKey>();
                // Message 2 begins the first file and message 4 starts the repeating progress
                // tick.
                obtainMessage(2).sendToTarget();
                obtainMessage(4).sendToTarget();
                // The album id is remembered so the next upload can preselect it.
                AlbumManager.saveLastSelectedAlbumId(service.getApplicationContext(), service.albumId);
                break;
            case 2:
                // upload next file
                if (TextUtils.isEmpty(service.albumId)) {
                    throw new RuntimeException("Upload album id must not be null");
                }
                // The counter is incremented before the bound check. With 3 files, currentIndex
                // becomes 1, 2 and 3, uploading indexes 0 to 2, and then 4 > 3 sends finish.
                service.currentIndex++;
                service.progress = 0;
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    if (service.currentIndex > service.imageFiles.size()) {
                        service.handler.sendEmptyMessage(3);
                    } else {
                        String url = NetworkHelper.graphUrl() + service.albumId + "/photos";
                        int fileIndex = service.currentIndex - 1;

                        Bundle params = new Bundle();
                        // The photo is sent as a File under "photo", together with the session's
                        // access token, to <graph url><albumId>/photos.
                        params.putString("access_token", session.getAccessToken());
                        File photofile = new File(service.imageFiles.get(fileIndex).imagePath);
                        params.putSerializable("photo", photofile);
                        new BitmapUploadTask(url, params, service.progressListener).execute();
                    }
                } else {
                    // Without an open session, the current file and every file after it count as
                    // failed. For example, with currentIndex 2 of 5, indexes 1 to 4 are added,
                    // which is four files.
                    int index = service.currentIndex - 1;
                    service.failedFiles.addAll(service.imageFiles.subList(index, service.imageFiles.size()));
                    service.handler.sendEmptyMessage(3);
                }
                break;
            case 3:
                // upload finished
                removeMessages(4);
                NotificationHelper.cancelProgressNotification(service.getApplicationContext());
                Context context = service.getApplicationContext();
                // Any failed file saves a retry state and records stat 8; otherwise stat 9 and a
                // success notice are recorded for the whole list.
                if (service.failedFiles != null && service.failedFiles.size() > 0) {
                    UploadManager um = UploadManager.getInstance(service.getApplicationContext());
                    um.saveUploadState(NetworkHelper.toUploadState(service.failedFiles, service.albumId, service.useDefaultAlbum, true));
                    NotificationHelper.showFailedNotification(context, service.failedFiles.size());
                    context = service.getApplicationContext();
                    StatsHelper.addStat(context, "8");
                    StatsHelper.addEvent(context, "facebook_upload", "upload_status", "fail");
                } else {
                    NotificationHelper.showSuccessNotification(context, service.imageFiles.size());
                    context = service.getApplicationContext();
                    StatsHelper.addStat(context, "9");
                    StatsHelper.addEvent(context, "facebook_upload", "upload_status", "success");
                }
                service.stopSelf();
                ImageUploadService.running = false;
                break;
            case 4:
                // update upload progress
                NotificationHelper.showProgressNotification(service.getApplicationContext(), service.currentIndex, service.imageFiles.size(), service.progress);
                // Reposts itself every 1000 ms, so progress updates continue until message 3
                // removes the tick.
                sendMessageDelayed(obtainMessage(4), 1000);
                break;
            default:
                break;
        }
    }
}
