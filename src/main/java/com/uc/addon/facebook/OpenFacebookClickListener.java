/*
 * Opens the mobile Facebook site through NetworkHelper, passing the application context rather
 * than the activity.
 */
package com.uc.addon.facebook;

import android.view.View;

import com.uc.addon.facebook.util.NetworkHelper;

final class OpenFacebookClickListener implements View.OnClickListener {
  	final MainActivity activity;

  	OpenFacebookClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View view)
  	{
  		NetworkHelper.openUrl(activity.getApplicationContext(), "https://m.facebook.com");
  	}
  }
