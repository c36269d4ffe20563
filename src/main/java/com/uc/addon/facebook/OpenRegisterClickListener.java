/*
 * Opens the mobile Facebook sign-up page through NetworkHelper, passing the application context
 * rather than the activity.
 */
package com.uc.addon.facebook;

import android.view.View;

import com.uc.addon.facebook.util.NetworkHelper;

final class OpenRegisterClickListener implements View.OnClickListener {
  	final MainActivity activity;

  	OpenRegisterClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View view)
  	{
  		NetworkHelper.openUrl(activity.getApplicationContext(), "https://m.facebook.com/r.php");
  	}
  }
