/*
 * Number of inbox rows plus the first row, or null when empty.
 */
package com.uc.addon.facebook.model;

public final class InboxSummary {
    public int count = 0;
    public InboxMessage first = null;
}
