/*
 * Closes the settings screen when the back button is clicked, by finishing the owning
 * SettingActivity.
 */
package com.uc.addon.facebook.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final SettingActivity activity;
	BackClickListener(SettingActivity activity) {
        this.activity = activity;
    }
	
	public final void onClick(View view) {
		activity.finish();
	}
}
