/*
 * Re-applies the current language's strings to the settings title and back button; SettingActivity
 * posts it through its Handler so these view updates run on the main thread.
 */
package com.uc.addon.facebook.activity;

import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.facebook.R;
import com.uc.addon.i18n.LanguageManager;

final class ApplyTextRunnable implements Runnable {
	final SettingActivity activity;
	ApplyTextRunnable(SettingActivity activity) {
        this.activity = activity;
    }
	
	public final void run() {
		LanguageManager lm = LanguageManager.getInstance();
		((TextView) activity.findViewById(R.id.setting_title)).setText(lm.getString("action_settings"));
		((Button) activity.findViewById(R.id.back_btn)).setText(lm.getString("back"));
	}
}
