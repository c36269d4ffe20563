/*
 * Handles a dialog button by discarding the whole saved upload state, both draft and failed
 * upload, then closing the main activity; which button was pressed is ignored.
 */
package com.uc.addon.facebook;

import android.content.DialogInterface;

import com.uc.addon.facebook.util.UploadManager;

final class AbortUploadClickListener implements DialogInterface.OnClickListener {
  	final MainActivity activity;

  	AbortUploadClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(DialogInterface dialog, int which)
  	{
		// Clears UploadManager state before the activity finishes.
		UploadManager.getInstance(activity.getApplicationContext()).clear();
  		activity.finish();
  	}
  }
