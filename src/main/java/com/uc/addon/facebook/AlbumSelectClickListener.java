/*
 * Shows the album chooser popup under the album layout and logs stats for the click. The popup and
 * its AlbumListAdapter are built on the first click and then reused. The adapter is kept on the
 * activity so AlbumPopupDismissListener can read the chosen index. Every click reloads the current
 * album list and selection into the adapter before the popup is shown.
 */
package com.uc.addon.facebook;

import android.content.Context;
import android.view.View;

import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.gallery.AlbumListAdapter;
import com.uc.addon.facebook.view.AlbumPopupWindow;

final class AlbumSelectClickListener implements View.OnClickListener {
  	private AlbumPopupWindow albumPopup;
  	final MainActivity activity;

  	AlbumSelectClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View v)
  	{
  		// With no albums there is nothing to choose, so the click does nothing and records no
  		// stats.
  		if (activity.albums == null || activity.albums.size() == 0)
  			return;
  		
  		Context appContext = activity.getApplicationContext();
		StatsHelper.addStat(appContext, "3");
		StatsHelper.addEvent(appContext, "facebook_upload", "selectalbum", "button");

		activity.uploadFailedTip.setVisibility(View.GONE);
		
		if (albumPopup == null)
		{
			albumPopup = new AlbumPopupWindow(activity);
			activity.albumAdapter = new AlbumListAdapter(activity);
			
			albumPopup.setAdapter(activity.albumAdapter);
			albumPopup.setOnDismissListener(new AlbumPopupDismissListener(this));
		}

        activity.albumAdapter.setAlbums(activity.albums);
        activity.albumAdapter.setSelectedIndex(activity.selectedAlbumIndex);
        activity.albumAdapter.notifyDataSetInvalidated();
		
		// Dismissing a popup that is already open runs its dismiss listener, which applies the
		// adapter's selection before the popup is shown again.
		if (albumPopup.isShowing())
			albumPopup.dismiss();
		
		int width = activity.getResources().getDimensionPixelSize(R.dimen.album_list_item_height);
		albumPopup.showAnchored(width, activity.albumLayout);
		// AlbumPopupDismissListener sets this arrow back to the right-pointing drawable.
		activity.albumArrow.setBackgroundResource(R.drawable.album_arrow_up);
  	}
  }
