/*
 * Plain holder for one inbox thread's author, snippet and update time.
 */
package com.uc.addon.facebook.model;

public final class InboxMessage {
    public long authorId = 0;
    public String authorName;
    public String snippet = null;
    public long updatedTime = 0; // millisecond
}
