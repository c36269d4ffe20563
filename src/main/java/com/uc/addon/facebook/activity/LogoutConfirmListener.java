package com.uc.addon.facebook.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.facebook.Session;

/**
 * Logs out: closes the session and clears its token, then returns to the main screen.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	LogoutConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Session.getActiveSession().closeAndClearTokenInformation();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
