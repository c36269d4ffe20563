/*
 * Closes the dialog it is attached to and does nothing else, so no album is created and activity
 * state stays unchanged.
 */
package com.uc.addon.facebook;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	  	final CreateAlbumClickListener owner;
	  	CancelDialogClickListener(CreateAlbumClickListener owner)
	  	{
	  		this.owner = owner;
	  	}
	  	
	  	public final void onClick(DialogInterface dialog, int which)
	  	{
	  		dialog.dismiss();
	  	}
}
