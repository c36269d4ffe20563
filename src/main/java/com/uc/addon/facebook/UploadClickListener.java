/*
 * Checks and starts a photo upload. The checks run in order: at least one selected photo, a
 * network connection, then a target album. Any failed check shows a cached toast and returns
 * before the service starts. On success it passes the selected photos and the album choice to
 * ImageUploadService, clears UploadManager and shows the activity's input dialog.
 */
package com.uc.addon.facebook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.model.Album;
import com.uc.addon.facebook.service.ImageUploadService;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.util.UploadManager;

final class UploadClickListener implements View.OnClickListener {
	private Toast selectPhotoToast, selectAlbumToast, albumFullToast, networkToast;
  	final MainActivity activity;

  	UploadClickListener(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void onClick(View v)
  	{
  		Context appContext = activity.getApplicationContext();
		StatsHelper.addStat(appContext, "2");
		StatsHelper.addEvent(appContext, "facebook_upload", "uploadphoto", "button");

  		LanguageManager uc = LanguageManager.getInstance();
  		
		// Each toast is created on first need and reused, so repeated failed taps don't build new
		// toasts.
		if (activity.selectedPhotos == null || activity.selectedPhotos.size() <= 0)
		{
			if (selectPhotoToast == null)
				selectPhotoToast = Toast.makeText(activity, uc.getString("select_photo_first"), Toast.LENGTH_SHORT);
			selectPhotoToast.show();
			return;
		}
		
		if (!NetworkHelper.isNetworkAvailable(activity.getApplicationContext()))
		{
			if (networkToast == null)
				networkToast = Toast.makeText(activity, uc.getString("check_network"), Toast.LENGTH_SHORT);
			networkToast.show();
			return;
		}
		
		Intent uploadIntent = new Intent(activity, ImageUploadService.class);
		uploadIntent.putExtra("image_files", activity.selectedPhotos);
		
		// Album priority: a just-created album, then the default album, then the chosen existing
		// one. The new album's id goes under album_id and is used for one upload only.
		String newAlbumId = activity.pendingAlbumId;
    	if (!TextUtils.isEmpty(newAlbumId))
		{
			// 新建了相册
			uploadIntent.putExtra("album_id", newAlbumId);
			// The pending id is cleared before the service starts, so the next upload falls back
			// to the default or chosen album.
			activity.pendingAlbumId = null;
		}
		else if (activity.useDefaultAlbum)
		{
			// 默认相册
			uploadIntent.putExtra("use_default_album", true);
			MainActivity.resetUseDefaultAlbum(activity);
		}
		else
		{
			// A selectedAlbumIndex of -1 is also what CreateAlbumOkClickListener sets after a
			// create, so once that pending album is used the user must pick an album again.
			if (activity.albums == null || activity.albums.size() <= 0 || activity.selectedAlbumIndex == -1)
			{
				if (selectAlbumToast == null)
					selectAlbumToast = Toast.makeText(activity, uc.getString("select_album_first"), Toast.LENGTH_SHORT);
				selectAlbumToast.show();
				return;
			}
			
			// 现有相册
			Album userAlbum = activity.albums.get(activity.selectedAlbumIndex);
			// The id is already in the intent, but if the album turns out to be full the return
			// below keeps the service from starting.
			uploadIntent.putExtra("album_id", userAlbum.albumId);
			
			// 相册满了
			int newPhotoCount = activity.selectedPhotos.size();
			int oldPhotoCount = userAlbum.photoCount;
			// An album may hold at most 200 photos. An album holding 195 with 6 selected reaches
			// 201 and is refused; with 5 selected it reaches exactly 200 and is allowed.
			if (oldPhotoCount + newPhotoCount > 200)
			{
				if (albumFullToast == null)
				{
					String message = LanguageManager.getInstance().getString("album_no_room");
					albumFullToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				}
				albumFullToast.show();
				return;
			}
		}

		activity.uploadFailedTip.setVisibility(View.GONE);
		activity.startService(uploadIntent);
		// UploadManager is cleared only after the service has been asked to start with the intent
		// built above.
		UploadManager.getInstance(activity.getApplicationContext()).clear();
		MainActivity.showInputDialog(activity);
  	}
  }
