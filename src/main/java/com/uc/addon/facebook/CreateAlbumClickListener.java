/*
 * Builds and shows the create-album dialog. It inflates the layout, fills the name hint, the
 * privacy title and the three privacy choices from LanguageManager, and checks the public choice.
 * One PrivacyCheckedListener on all three buttons keeps only one of them checked. The button
 * labelled with the "dlg_yes" string runs CreateAlbumOkClickListener, which reads the name field
 * and the privacy buttons passed here. The "dlg_no" button runs CancelDialogClickListener.
 */
package com.uc.addon.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.uc.addon.i18n.LanguageManager;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.view.CustomDialog;

final class CreateAlbumClickListener implements View.OnClickListener {
  	final MainActivity activity;

  	CreateAlbumClickListener(MainActivity activity)
  	{
		this.activity = activity;
		
  	}
  	
  	public final void onClick(View v)
  	{
		Context appContext = activity.getApplicationContext();
  		StatsHelper.addStat(appContext, "4");
		StatsHelper.addEvent(appContext, "facebook_upload", "newalbum", "button");

		LayoutInflater inflater = activity.getLayoutInflater();
		// The layout is inflated with no parent because the dialog takes it below as its content
		// view.
		View view = inflater.inflate(R.layout.create_album_dialog_layout, null);
		
		final EditText nameEdit = (EditText)view.findViewById(R.id.create_album_dlg_name_edit);
		final RadioButton publicButton = (RadioButton)view.findViewById(R.id.privacy_public);
		final RadioButton friendsButton = (RadioButton)view.findViewById(R.id.privacy_friends);
		final RadioButton selfButton = (RadioButton)view.findViewById(R.id.privacy_self);
		final TextView albumPrivacyTitle = (TextView)view.findViewById(R.id.album_privacy_title);

		LanguageManager uc = LanguageManager.getInstance();
		
		nameEdit.setHint(uc.getString("create_album_dlg_name_edit_hint"));
		albumPrivacyTitle.setText(uc.getString("album_privacy_title"));
		publicButton.setText(uc.getString("privacy_public"));
		friendsButton.setText(uc.getString("privacy_friends"));
		selfButton.setText(uc.getString("privacy_self"));
		// Checking public first matches the EVERYONE value that CreateAlbumOkClickListener keeps
		// when neither friends nor self is checked.
		publicButton.setChecked(true);
		
		// A single listener serves all three buttons and tells them apart by view id.
		PrivacyCheckedListener checkListener = new PrivacyCheckedListener(this, publicButton, selfButton, friendsButton);
		publicButton.setOnCheckedChangeListener(checkListener);
		friendsButton.setOnCheckedChangeListener(checkListener);
		selfButton.setOnCheckedChangeListener(checkListener);

		CustomDialog dialog = new CustomDialog(activity, false);
		dialog.setTitle(uc.getString("create_album"));
		dialog.setContent(view);
		dialog.setPositiveButton(uc.getString("dlg_no"), new CancelDialogClickListener(this));
		dialog.setNegativeButton(uc.getString("dlg_yes"), new CreateAlbumOkClickListener(this, nameEdit, selfButton, friendsButton));
		
		dialog.show();
  	}
	
}
