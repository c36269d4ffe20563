/*
 * Removes a photo from the selection using the position held in the clicked view's tag.
 */
package com.uc.addon.facebook;

import android.view.View;

final class RemovePhotoClickListener implements View.OnClickListener {
  	final MainActivity activity;

  	RemovePhotoClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View v)
  	{
  		// Unboxing to int makes remove drop the entry at that position instead of looking for a
  		// matching Integer value.
  		int index = (Integer)v.getTag();
  		activity.selectedPhotos.remove(index);
  		
  		// Once fewer than MAX_PHOTOS_TO_UPLOAD_AT_ONCE photos remain, the grid shows its add
  		// button again.
  		if (activity.selectedPhotos.size() < MainActivity.MAX_PHOTOS_TO_UPLOAD_AT_ONCE)
  		{
  			activity.photoAdapter.setShowAddButton(true);
  			activity.photoAdapter.notifyDataSetInvalidated();
  		}
  		
		activity.uploadFailedTip.setVisibility(View.GONE);
  		activity.updateViewVisibility();
  	}
  }
