/*
 * Passes each loaded album list straight to MainActivity.applyAlbums for the activity it was built
 * with.
 */
package com.uc.addon.facebook;

import com.uc.addon.facebook.util.AlbumsCallback;
import com.uc.addon.facebook.model.Album;

import java.util.List;

final class AlbumsLoadedCallback implements AlbumsCallback {
  	final MainActivity activity;

  	AlbumsLoadedCallback(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	@Override
  	public final void onAlbumsLoaded(List<Album> albums)
  	{
  		MainActivity.applyAlbums(activity, albums);
  	}
  }
