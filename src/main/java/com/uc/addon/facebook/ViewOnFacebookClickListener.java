/*
 * Handles the exit dialog's Facebook button: it logs an event, opens the mobile Facebook site and
 * finishes the activity. It also sets the shared flag false, so ExitDialogDismissListener skips
 * its exit event on a later dismissal.
 */
package com.uc.addon.facebook;

import android.content.DialogInterface;

import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.util.NetworkHelper;

final class ViewOnFacebookClickListener implements DialogInterface.OnClickListener {
  	final MainActivity activity;
  	final boolean exitFlag[];

  	ViewOnFacebookClickListener(MainActivity activity, boolean exitFlag[])
  	{
		this.activity = activity;
		this.exitFlag = exitFlag;
  	}
  	
  	public final void onClick(DialogInterface dialog, int which)
  	{
		StatsHelper.addEvent(activity.getApplicationContext(), 
				"facebook_upload",
				"opentoview", 
				"button");
  		
  		NetworkHelper.openUrl(activity.getApplicationContext(), "https://m.facebook.com");
		exitFlag[0] = false;
  		activity.finish();
  	}
  }
