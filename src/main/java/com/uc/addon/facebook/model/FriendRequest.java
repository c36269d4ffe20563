/*
 * Plain holder for one friend request's sender, label and time.
 */
package com.uc.addon.facebook.model;

public final class FriendRequest {
    public String uidFrom;
    public String label = null;
    public long time = 0; // millisecond
}
