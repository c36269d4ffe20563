/*
 * Puts a loaded drawable into the user photo view; a null drawable leaves the current image in
 * place.
 */
package com.uc.addon.facebook;

import android.graphics.drawable.Drawable;

import com.uc.addon.facebook.util.ImageLoadCallback;

final class ImageLoadedCallback implements ImageLoadCallback {
  	final MainActivity activity;

  	ImageLoadedCallback(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	@Override
  	public final void onImageLoaded(Drawable d)
  	{
  		if (d != null)
  			activity.userPhoto.setImageDrawable(d);
  	}
  }
