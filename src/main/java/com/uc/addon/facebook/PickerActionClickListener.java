package com.uc.addon.facebook;

import android.view.View;

final class PickerActionClickListener implements View.OnClickListener {
  	final MainActivity activity;

  	PickerActionClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View v)
  	{
  		// Only starts the Facebook session; this click does nothing else.
  		activity.openFacebookSession();
  	}
  }
