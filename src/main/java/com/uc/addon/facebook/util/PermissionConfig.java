package com.uc.addon.facebook.util;

import java.util.Arrays;
import java.util.List;

/**
 * The permissions the app asks for: reading albums, friend requests, messages and notifications,
 * then publishing photos.
 */
public final class PermissionConfig {
    public static final List<String> readPermissions = Arrays.asList("user_photos", "read_requests",
            "read_mailbox", "manage_notifications");
    public static final List<String> publishPermissions = Arrays.asList("publish_actions");
}
