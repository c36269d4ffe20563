/*
 * Row count of friend requests plus the first one, if any.
 */
package com.uc.addon.facebook.model;

public final class FriendRequestSummary {
    public int count = 0;
    public FriendRequest first = null;
}
