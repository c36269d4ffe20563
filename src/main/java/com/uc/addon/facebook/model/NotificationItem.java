/*
 * Plain holder for one notification's title and update time.
 */
package com.uc.addon.facebook.model;

public final class NotificationItem {
    public String title = null;
    public long updatedTime = 0; // millis
}
