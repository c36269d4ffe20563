/*
 * Finishes the activity whenever the exit dialog is dismissed. The exit event is logged only if
 * the one-element flag shared with ViewOnFacebookClickListener is still true, because that
 * listener clears it.
 */
package com.uc.addon.facebook;

import android.content.DialogInterface;

import com.uc.addon.facebook.util.StatsHelper;

final class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
  	final MainActivity activity;
  	final boolean exitFlag[];

  	ExitDialogDismissListener(MainActivity activity, boolean exitFlag[])
  	{
		this.activity = activity;
		this.exitFlag = exitFlag;
  	}
  	
  	public final void onDismiss(DialogInterface dialog)
  	{
		if (exitFlag[0])
			StatsHelper.addEvent(activity.getApplicationContext(), 
							"facebook_upload", 
							"exit", 
							"button");
		activity.finish();
  	}
  }
