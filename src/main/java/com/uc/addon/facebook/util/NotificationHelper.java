/*
 * Posts and cancels the app's status bar notifications under three fixed ids, so a new post of one
 * kind replaces the previous one: the ongoing upload progress, a single upload result shared by
 * success and failure, and the update notice. All are built on the same base of app icon,
 * localized title and given text. Tapping a result or update notice starts a service with a set
 * action rather than opening a screen directly.
 */
package com.uc.addon.facebook.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.service.ImageUploadService;
import com.uc.addon.facebook.service.QueryUpdateService;
import com.uc.addon.i18n.LanguageManager;

/**
 * The upload's progress, success and failure notifications, and the update notification.
 */
public final class NotificationHelper {
    private static final int PROGRESS_ID = 1;
    /**
     * Shared by success and failure, so either replaces the other, and cancelFailedNotification
     * removes whichever is shown.
     */
    private static final int RESULT_ID = 2;
    private static final int UPDATE_ID = 3;

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification.Builder builder(Context context, String text) {
        return new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                .setContentTitle(LanguageManager.getInstance().getString("facebook")).setContentText(text);
    }

    /** A tap starts the given service with the given action. */
    private static PendingIntent serviceIntent(Context context, Class<?> service, String action, int requestCode) {
        // request_code travels in the extras so the started service can tell which notice was
        // tapped; for update notices it carries the type.
        Intent intent = new Intent(context, service).setAction(action).putExtra("request_code", requestCode);
        // The request code also keeps the PendingIntents apart: update notices of types 1, 2 and 3
        // get separate intents, and FLAG_UPDATE_CURRENT refreshes the extras of an existing match
        // instead of keeping old ones.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showProgressNotification(Context context, int index, int total, int percent) {
        String text = String.format(LanguageManager.getInstance().getString("uploading"), index, total);
        // A maximum of 100 with determinate progress means percent is read on a 0 to 100 scale,
        // e.g. 40 fills two fifths; ongoing keeps the user from swiping it away mid-upload.
        manager(context).notify(PROGRESS_ID, builder(context, text).setOngoing(true)
                .setProgress(100, percent, false).build());
    }

    public static void cancelProgressNotification(Context context) {
        manager(context).cancel(PROGRESS_ID);
    }

    /** A tap opens the web page. */
    public static void showSuccessNotification(Context context, int count) {
        String text = String.format(LanguageManager.getInstance().getString("upload_success"), count);
        manager(context).notify(RESULT_ID, builder(context, text).setAutoCancel(true).setContentIntent(
                serviceIntent(context, QueryUpdateService.class, "com.uc.addon.facebook.VIEW_FACEBOOK", 0)).build());
    }

    /** A tap retries the failed files. */
    public static void showFailedNotification(Context context, int count) {
        String text = String.format(LanguageManager.getInstance().getString("upload_failed_please_retry"), count);
        manager(context).notify(RESULT_ID, builder(context, text).setAutoCancel(true).setContentIntent(
                serviceIntent(context, ImageUploadService.class, "com.uc.addon.facebook.UPLOAD_FAILED_MESSAGE", 0))
                .build());
    }

    public static void cancelFailedNotification(Context context) {
        manager(context).cancel(RESULT_ID);
    }

    /** A tap opens the friends (type 1), messages (2) or notifications (3) page. */
    public static void showUpdateNotification(Context context, String title, String content, int count,
            long time, int type) {
        // setContentTitle here overrides the localized title that builder sets; the count shows as
        // the notice's number and time as its timestamp.
        manager(context).notify(UPDATE_ID, builder(context, content).setContentTitle(title).setNumber(count)
                .setWhen(time).setAutoCancel(true).setContentIntent(
                        serviceIntent(context, QueryUpdateService.class, "com.uc.addon.facebook.VIEW_UPDATE_MESSAGE", type))
                .build());
    }

    public static void cancelNotification(Context context) {
        manager(context).cancel(UPDATE_ID);
    }
}
