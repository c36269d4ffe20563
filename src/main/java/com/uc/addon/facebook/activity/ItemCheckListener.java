package com.uc.addon.facebook.activity;

// triggered when the user changes the item.
public interface ItemCheckListener {
	/**
	 * Called for user checkbox changes only, not for setChecked.
	 */
	void onItemChecked(GridItemHolder item, boolean checked);
}
