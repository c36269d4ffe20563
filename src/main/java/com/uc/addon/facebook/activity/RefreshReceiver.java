/*
 * Rechecks whether storage is mounted, through the picker activity, each time a broadcast arrives.
 */
package com.uc.addon.facebook.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
	final MediaPickerActivity activity;

	RefreshReceiver(MediaPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.verifyStorageMounted();
	}	
}
