/*
 * Reacts to changes in the Facebook session. It refreshes view visibility first, even when the
 * session is null. A failed login shows a toast and logs a failure event. An opened session checks
 * publish permissions and reloads the user photo, and a closed session resets the activity's
 * state.
 */
package com.uc.addon.facebook;

import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.util.StatsHelper;

final class SessionStatusCallback implements Session.StatusCallback {
  	final MainActivity activity;

  	SessionStatusCallback(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void call(Session session, SessionState state, Exception exception)
  	{
		activity.updateViewVisibility();
  		
		if (session == null)
			return;
		
		// The session's current state is read here instead of the state argument passed to the
		// callback.
		if (session.getState() == SessionState.CLOSED_LOGIN_FAILED)
		{
			Toast.makeText(
					activity, 
					LanguageManager.getInstance().getString("login_failed"),
					Toast.LENGTH_LONG).show();
					
			StatsHelper.addEvent(activity.getApplicationContext(), 
							"facebook_upload", 
							"loginfacebook", 
							"failed");
		}
			
		if (session.isOpened()) {
			MainActivity.checkPublishPermissions(activity);
			activity.refreshUserPhoto();
        } else if (session.isClosed()) {
        	activity.resetState();
        }
  	}
  }
