/*
 * Asks for logout confirmation in a CustomDialog with localized texts. Only the button labelled
 * with the "dlg_yes" string, placed in the negative slot, runs LogoutConfirmListener; the "dlg_no"
 * button has no listener.
 */
package com.uc.addon.facebook.activity;

import android.view.View;

import com.uc.addon.facebook.view.CustomDialog;
import com.uc.addon.i18n.LanguageManager;

final class LogoutClickListener implements View.OnClickListener {
	final SettingActivity activity;
	LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }
	
	public final void onClick(View view) {
		CustomDialog dlg = new CustomDialog(activity);
		LanguageManager lm = LanguageManager.getInstance();
		dlg.setTitle(lm.getString("log_out"));
		dlg.setMessage(lm.getString("ensure_logout"));
		dlg.setPositiveButton(lm.getString("dlg_no"), null);
		dlg.setNegativeButton(lm.getString("dlg_yes"), new LogoutConfirmListener(activity));
		dlg.show();
	}
}
