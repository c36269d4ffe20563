/*
 * Receives the per-file upload callbacks. onProgress stores the percentage that the progress tick
 * displays. onStatus records a failed file and posts message 2 so the next file starts.
 */
package com.uc.addon.facebook.service;

import com.uc.addon.facebook.model.ImageKey;
import com.uc.addon.facebook.upload.UploadCallback;

final class ImageUploadProgressListener implements UploadCallback {
    final ImageUploadService service;
    
    ImageUploadProgressListener(ImageUploadService service) {
        this.service = service;
    }

    @Override
    public final void onStatus(int status) {
        // any non-zero status means the current file failed
        if (status != 0) {
            int index = service.currentIndex - 1;
            ImageKey file = service.imageFiles.get(index);
            service.failedFiles.add(file);
        }
        // Message 2 is posted whatever the status, so one failed file does not stop the rest.
        service.handler.obtainMessage(2).sendToTarget();
    }
    
    @Override
    public final void onProgress(long current, long total) {
        // The percentage is computed in float. For example, 512 of 2048 bytes gives 25, and a zero
        // total gives 0.
        int p = (total != 0) ? (int) (current*100.0f/total) : 0;
        service.progress = p;
    }
}
