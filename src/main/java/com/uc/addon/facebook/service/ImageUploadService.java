package com.uc.addon.facebook.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.NotificationHelper;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.util.UploadManager;
import com.uc.addon.facebook.model.ImageKey;
import com.uc.addon.facebook.upload.UploadCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Started service that owns the state of one upload run; its handler, listener and album tasks
 * read and write the fields below.
 */
public class ImageUploadService extends Service {
    /**
     * The images to upload, in order; the handler uploads them one by one from this list.
     */
    ArrayList<ImageKey> imageFiles;
    String albumId;
    /**
     * Images collected for the retry state when a run ends with failures.
     */
    ArrayList<ImageKey> failedFiles;
    boolean useDefaultAlbum;

    int currentIndex = 0;
    int progress = 0;
    
    /**
     * The static flag allows one run at a time. Starts that arrive while it is set are ignored,
     * and the component that ends the run clears it.
     */
    static boolean running = false;
    
    Handler handler = new ImageUploadHandler(this);
    
    UploadCallback progressListener = new ImageUploadProgressListener(this);
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public synchronized static boolean isRunning() {
        return running;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent carries no upload request, so the service just stops.
        if (intent == null) {
            stopSelf();
        } else if (!running) {
            running = true;
            useDefaultAlbum = false;
            boolean startUpload = true;
            if (intent != null && "com.uc.addon.facebook.UPLOAD_FAILED_MESSAGE".equals(intent.getAction())) {
                // retry a previously failed upload from the saved state
                Context context = getApplicationContext();
                StatsHelper.addStat(context, "10");
                StatsHelper.addEvent(context, "facebook_upload", "retry", "button");
                UploadManager um = UploadManager.getInstance(getApplicationContext());
                Map<String, String> m = um.getUploadState();
                String s = m.get("is_uploading");
                // The saved state stores strings, so flags are compared against the text "true".
                boolean isUploading = s != null && s.equals(String.valueOf(true));
                if (isUploading) {
                    imageFiles = NetworkHelper.parseImageFiles(m);
                    if (imageFiles != null && imageFiles.size() > 0) {
                        albumId = m.get("album_id");
                        s = m.get("use_default_album");
                        useDefaultAlbum = s != null && s.equals(String.valueOf(true));
                        // The saved state is cleared once it has been read, so the same failure
                        // cannot be retried twice. A failing retry saves a fresh state.
                        um.clearUploadState();
                        // A retry needs a concrete album id. A saved state with an empty id stops
                        // here even when useDefaultAlbum is set.
                        startUpload = !TextUtils.isEmpty(albumId);
                    } else {
                        um.clearUploadState();
                        startUpload = false;
                    }
                } else {
                    startUpload = false;
                }
                // The failed notification is dismissed whether or not the retry goes ahead.
                NotificationHelper.cancelFailedNotification(getApplicationContext());
                if (!startUpload) {
                    running = false;
                    stopSelf();
                    return;
                }
            } else {
                albumId = intent.getStringExtra("album_id");
                useDefaultAlbum = intent.getBooleanExtra("use_default_album", false);
                imageFiles = (ArrayList<ImageKey>) intent.getSerializableExtra("image_files");
                int size = imageFiles != null ? imageFiles.size() : 0;
                String levelStr = null;
                String numbertag = null;
                // The batch size is bucketed for stats. For example, 1 file gives "5"/"1", 3 files
                // give "6"/"2~4" and 7 files give "7"/"5+"; 0 records nothing and then throws
                // below.
                if (size == 1) { 
                    levelStr = "5";
                    numbertag = "1";
                } else if (size > 1 && size < 5) {
                    levelStr = "6";
                    numbertag = "2~4";
                } else if (size >= 5) {
                    levelStr = "7";
                    numbertag = "5+";
                }
                Context c = getApplicationContext();
                if (levelStr != null) StatsHelper.addStat(c, levelStr);
                if (numbertag != null) StatsHelper.addEvent(c, "facebook_upload", "photonumber", numbertag);
            }
            // Both paths must end with at least one image; an empty or missing list is rejected.
            if (imageFiles == null || imageFiles.size() <= 0) {
                throw new IllegalArgumentException();
            }
            // A default album is resolved by its localized name, which may create it; otherwise
            // the given id must be non-empty and is checked for existence.
            if (useDefaultAlbum) {
                String defaultAlbumName = LanguageManager.getInstance().getString("app_album_name");
                new AlbumCreateTask(this).execute(defaultAlbumName);
            } else {
                if (TextUtils.isEmpty(albumId)) {
                    throw new IllegalArgumentException();
                }
                new AlbumCheckTask(this).execute();
            }
        }
    }
}
