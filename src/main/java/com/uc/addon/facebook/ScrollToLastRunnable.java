/*
 * Scrolls the photo grid to its last position, the count minus one; with four items it selects
 * position 3.
 */
package com.uc.addon.facebook;

final class ScrollToLastRunnable implements Runnable {
  	final MainActivity activity;

  	ScrollToLastRunnable(MainActivity activity)
  	{
		this.activity = activity;
  	}
  	
  	public final void run()
  	{
  		int lastIndex = activity.photoAdapter.getCount() - 1;
  		activity.photoGrid.setSelection(lastIndex);
  	}
  }
