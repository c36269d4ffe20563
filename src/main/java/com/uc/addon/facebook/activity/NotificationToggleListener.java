/*
 * Flips the status-notification setting when its settings row is clicked. It stores the new value
 * and mirrors it on the row's switch. It then either broadcasts a request for an immediate update
 * check or cancels the shown notification.
 */
package com.uc.addon.facebook.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.uc.addon.facebook.util.NotificationHelper;
import com.uc.addon.facebook.util.NotifyPrefs;
import com.uc.addon.facebook.view.SettingItemView;

final class NotificationToggleListener implements View.OnClickListener {
	final SettingActivity activity;
	final SettingItemView notificationRow;
	NotificationToggleListener(SettingActivity activity, SettingItemView notificationRow) {
        this.activity = activity;
        this.notificationRow = notificationRow;
    }
	
	public final void onClick(View v) {
		// The new state is the inverse of what NotifyPrefs reports now, so each click toggles it.
		boolean bNewNotificationStatus = !NotifyPrefs.isNotifyEnabled(activity.getApplicationContext());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// commit writes synchronously, so the value is stored before the broadcast below is sent.
		sp.edit().putBoolean("enable_status_notification", bNewNotificationStatus).commit();
		notificationRow.setSwitchChecked(bNewNotificationStatus);
		if(bNewNotificationStatus) {
			Intent detect_update_action = new Intent("com.uc.addon.facebook.QUERY_UPDATE_MESSAGE");
			detect_update_action.putExtra("immediately", true);
			activity.sendBroadcast(detect_update_action);
		}else {
			NotificationHelper.cancelNotification(activity.getApplicationContext());
		}
	}
}
