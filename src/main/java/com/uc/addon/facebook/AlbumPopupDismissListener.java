/*
 * Applies the album picked in the popup once the popup closes. It turns the arrow back to its
 * right-pointing drawable, reads the selected index from the adapter that AlbumSelectClickListener
 * stores on the activity, and makes that album the activity's selection and label.
 */
package com.uc.addon.facebook;

import android.widget.PopupWindow;

import com.uc.addon.facebook.model.Album;

final class AlbumPopupDismissListener implements PopupWindow.OnDismissListener {
  	final AlbumSelectClickListener owner;
  	
  	AlbumPopupDismissListener(AlbumSelectClickListener owner)
  	{
  		this.owner = owner;
  	}
  	
		public final void onDismiss()
		{
			owner.activity.albumArrow.setBackgroundResource(R.drawable.album_arrow_right);
			
			int selectedIndex = owner.activity.albumAdapter.getSelectedIndex();
			// A negative index or a null entry returns early, leaving the previous selection,
			// default-album flag and label unchanged.
			if (selectedIndex < 0 || selectedIndex > owner.activity.albums.size())
				return;

			Album selectedAlbum = owner.activity.albums.get(selectedIndex);
			if (selectedAlbum == null)
				return;

			owner.activity.selectedAlbumIndex = selectedIndex;
			MainActivity.resetUseDefaultAlbum(owner.activity);
			owner.activity.albumText.setText(selectedAlbum.name);
		}
  }
