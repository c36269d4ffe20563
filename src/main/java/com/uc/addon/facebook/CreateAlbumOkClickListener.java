/*
 * Handles the dialog's confirm button. A non-empty name is mapped with the privacy buttons to a
 * privacy value, the creating-album progress dialog is shown, and a CreateAlbumTask runs with
 * CreateAlbumResultCallback receiving its result. An empty name only shows a toast.
 */
package com.uc.addon.facebook;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.util.CreateAlbumTask;

final class CreateAlbumOkClickListener implements DialogInterface.OnClickListener {
	private Toast emptyNameToast;
	final CreateAlbumClickListener owner;
	final EditText nameEdit;
	final RadioButton friendsButton, selfButton;

	CreateAlbumOkClickListener(CreateAlbumClickListener owner, EditText nameEdit, RadioButton selfButton, RadioButton friendsButton)
	{
  		this.owner = owner;
  		this.nameEdit = nameEdit;
  		this.selfButton = selfButton;
  		this.friendsButton = friendsButton;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		Editable text = nameEdit.getText();
		if (!TextUtils.isEmpty(text))
		{
			String albumName = text.toString();
			
			// Self is tested before friends, so it wins if both are checked; with neither checked
			// the public value stays.
			String privacy = "{'value':'EVERYONE'}";
			if (selfButton.isChecked())
				privacy = "{'value':'SELF'}";
			else if (friendsButton.isChecked())
				privacy = "{'value':'ALL_FRIENDS'}";

			// The progress dialog is shown before the task starts so that
			// CreateAlbumResultCallback has a dialog to close when the result arrives.
			MainActivity.showCreatingAlbumDialog(owner.activity);
			CreateAlbumTask createAlbumTask = 
				new CreateAlbumTask(owner.activity.getApplicationContext());
			createAlbumTask.setAlbumInfo(albumName, privacy);
			createAlbumTask.setCallback(new CreateAlbumResultCallback(this));
			createAlbumTask.execute();

			// 取消选中的相册
			owner.activity.selectedAlbumIndex = -1;

			owner.activity.uploadFailedTip.setVisibility(View.GONE);
			dialog.dismiss();
		}
		else
		{
			// The toast is built once and reused, so repeated taps with an empty name show the
			// same toast instead of creating new ones.
			if (emptyNameToast == null)
				emptyNameToast = Toast.makeText(owner.activity, LanguageManager.getInstance().getString("no_album_name"), Toast.LENGTH_SHORT);
			emptyNameToast.show();
		}
	}
}
