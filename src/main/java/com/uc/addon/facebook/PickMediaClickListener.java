/*
 * Opens MediaPickerActivity for choosing photos, but only while the SD card is mounted. The photos
 * already selected go along as an array of image ids under "selections". The result returns to the
 * activity under request code 1002.
 */
package com.uc.addon.facebook;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.activity.MediaPickerActivity;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.StatsHelper;

final class PickMediaClickListener implements View.OnClickListener {
	private Toast sdcardToast;
  	final MainActivity activity;

  	PickMediaClickListener(MainActivity activity)
  	{ 
		this.activity = activity;
  	}
  	
  	public final void onClick(View v)
  	{
  		// sdcard不可用
		if (!NetworkHelper.isSdcardMounted())
		{
			if (sdcardToast == null)
				sdcardToast = Toast.makeText(activity, LanguageManager.getInstance().getString("sdcard_unmounted"), Toast.LENGTH_LONG);
			sdcardToast.show();
			return;
		}
		
		activity.uploadFailedTip.setVisibility(View.GONE);
		
		// The array stays null when nothing is selected, so a null array is sent; with three
		// selected photos it holds their three image ids in list order.
		long selections[] = null;
		if (activity.selectedPhotos != null && activity.selectedPhotos.size() > 0)
		{
			selections = new long[activity.selectedPhotos.size()];
			for (int i=0; i<selections.length; i++)
			{
				selections[i] = activity.selectedPhotos.get(i).imageId;
			}
		}
		
		Intent intent = new Intent(activity.getBaseContext(), MediaPickerActivity.class);
		intent.putExtra("selections", selections);
		activity.startActivityForResult(intent, 1002);
		
		StatsHelper.addStat(activity.getApplicationContext(), "1");
  	}
}
