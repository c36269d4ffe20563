package com.uc.addon.facebook.model;

/**
 * count is the number of rows returned; first is the first row or null.
 */
public final class NotificationSummary {
    public int count = 0;
    public NotificationItem first = null;
}
