/*
 * Sets the upload, title, login, sign-up and empty-gallery labels from LanguageManager. The
 * strings are fetched each time it runs, not when it is built, so running it again picks up the
 * current strings.
 */
package com.uc.addon.facebook;

import android.widget.TextView;

import com.uc.addon.i18n.LanguageManager;

final class UpdateTextRunnable implements Runnable {
  	final MainActivity activity;

  	UpdateTextRunnable(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void run()
  	{
 		LanguageManager uc = LanguageManager.getInstance();
 		
		((TextView)activity.uploadButton).setText(uc.getString("upload"));
 		activity.uploadText.setText(uc.getString("facebook"));
 		activity.loginButton.setText(uc.getString("log_in"));
 		activity.registerButton.setText(uc.getString("sign_up"));
 		activity.emptySelectButton.setText(uc.getString("select_from_local_gallery"));
  	}
  }
