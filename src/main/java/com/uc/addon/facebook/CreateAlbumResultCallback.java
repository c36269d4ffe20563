/*
 * Handles the album-creation result by closing the progress dialog and then showing a failure
 * toast. On success it instead sets the album label, stores the new id as pendingAlbumId and as
 * the last selected album, and asks the activity to reload its album list.
 */
package com.uc.addon.facebook;

import android.text.TextUtils;
import android.widget.Toast;

import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.util.CreateAlbumCallback;
import com.uc.addon.facebook.album.AlbumManager;

final class CreateAlbumResultCallback implements CreateAlbumCallback {
	final CreateAlbumOkClickListener owner;
	
	CreateAlbumResultCallback(CreateAlbumOkClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onAlbumCreated(String albumId, String albumName)
	{
		// The progress dialog is closed before either outcome is handled, so it never stays up
		// after the request ends.
		if (owner.owner.activity.creatingAlbumDialog != null && 
				owner.owner.activity.creatingAlbumDialog.isShowing())
			owner.owner.activity.creatingAlbumDialog.dismiss();
			
		LanguageManager uc = LanguageManager.getInstance();
		
		// An empty id means creation failed.
		if (TextUtils.isEmpty(albumId))
		{
			Toast.makeText(owner.owner.activity, uc.getString("create_album_failed"),
					Toast.LENGTH_SHORT).show();
		}
		else 
		{
			// Kept as pendingAlbumId so the next upload targets the new album; the upload clears
			// it.
			owner.owner.activity.pendingAlbumId = albumId;
			owner.owner.activity.albumText.setText(albumName);
			
			Toast.makeText(owner.owner.activity, uc.getString("create_album_success"),
					Toast.LENGTH_SHORT).show();

			AlbumManager.saveLastSelectedAlbumId(owner.owner.activity, albumId);
			
			owner.owner.activity.refreshAlbumList();
		}
	}
}
