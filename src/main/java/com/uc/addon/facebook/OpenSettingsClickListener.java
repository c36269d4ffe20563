/*
 * Launches SettingActivity for a result. Request code 1003 lets the activity's result handling
 * tell this return apart from the other screens it launches.
 */
package com.uc.addon.facebook;

import android.content.Intent;
import android.view.View;

import com.uc.addon.facebook.activity.SettingActivity;

final class OpenSettingsClickListener implements View.OnClickListener {
  	final MainActivity activity;

  	OpenSettingsClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View v)
  	{
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivityForResult(intent, 1003);
  	}
  }
