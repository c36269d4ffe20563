/*
 * Makes three radio buttons act as one exclusive privacy choice: when one becomes checked, the
 * other two are unchecked.
 */
package com.uc.addon.facebook;

import android.widget.CompoundButton;
import android.widget.RadioButton;

final class PrivacyCheckedListener implements CompoundButton.OnCheckedChangeListener {
	  	final CreateAlbumClickListener owner;
	  	final RadioButton publicButton, selfButton, friendsButton;

	  	PrivacyCheckedListener(CreateAlbumClickListener owner, RadioButton publicButton, RadioButton selfButton, RadioButton friendsButton)
	  	{
	  		this.owner = owner;
	  		this.publicButton = publicButton;
	  		this.friendsButton = friendsButton;
	  		this.selfButton = selfButton;
	  	}
	  	
	  	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	  	{
	  		int id = buttonView.getId();
	  		// Unchecking a button calls this listener again with isChecked false, which is ignored
	  		// here, so the cascade stops after one level.
	  		if (isChecked)
	  		{
	  			switch(id)
	  			{
	  				case R.id.privacy_public :
	  					friendsButton.setChecked(false);
	  					selfButton.setChecked(false);
	  					break;
	  				case R.id.privacy_friends :
	  					publicButton.setChecked(false);
	  					selfButton.setChecked(false);
	  					break;
	  				case R.id.privacy_self :
	  					friendsButton.setChecked(false);
	  					publicButton.setChecked(false);
	  					break;
	  				default :
			  			break;
	  			}
	  		}
	  	}
}
