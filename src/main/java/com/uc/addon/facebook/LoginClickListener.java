/*
 * Starts the Facebook login on each click by calling the activity's openFacebookSession.
 */
package com.uc.addon.facebook;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
  	final MainActivity activity;

  	LoginClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View v)
  	{
  		activity.openFacebookSession();
  	}
  }
