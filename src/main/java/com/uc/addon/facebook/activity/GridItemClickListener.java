package com.uc.addon.facebook.activity;

// Triggered when the item is clicked
public interface GridItemClickListener {
	/**
	 * Receives the holder whose image or cover view was clicked.
	 */
	void onItemClick(GridItemHolder item);
}
