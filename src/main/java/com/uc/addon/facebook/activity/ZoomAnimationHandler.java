/*
 * Zooms a view from a start rectangle to its laid-out place. start hides the view and its cover
 * and posts a message to the main looper, so measuring happens after start returns.
 */
package com.uc.addon.facebook.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;

final class ZoomAnimationHandler extends Handler {
	View target, cover;
	private int[] startLocation, startSize;

	public ZoomAnimationHandler() {
		super(Looper.getMainLooper());
	}

	// call this to start animation
	public final void start(View target, View cover, int[] startLocation,
			int[] startSize) {
		this.target = target;
		this.cover = cover;
		this.startLocation = startLocation;
		this.startSize = startSize;
		// hide the view
		this.target.setVisibility(View.INVISIBLE);
		this.cover.setVisibility(View.INVISIBLE);
		// run the animation from the main looper
		this.sendEmptyMessage(0);
	}

	@Override
	public final void handleMessage(Message msg) {
		int[] endLocation = new int[2];
		target.getLocationOnScreen(endLocation);

		// Start scales above 1 are clamped, so a cell larger than the target begins at full size
		// instead of shrinking. Example: a 200 px cell and a 400 px target start at 0.5.
		float scaleX = (float) startSize[0] / target.getWidth();
		float scaleY = (float) startSize[1] / target.getHeight();
		// The pivot is the cell's centre in the target's coordinates, so the image grows out of
		// the tapped cell.
		float pivotX = startLocation[0] + startSize[0] / 2.0f - endLocation[0];
		float fromXScale = (scaleX > 1.0f) ? 1.0f : scaleX;
		float pivotY = startLocation[1] + startSize[1] / 2.0f - endLocation[1];
		float fromYScale = (scaleY > 1.0f) ? 1.0f : scaleY;

		ScaleAnimation animation = new ScaleAnimation(fromXScale, 1.0f,
				fromYScale, 1.0f, pivotX, pivotY);
		animation.setDuration(200L);
		animation.setAnimationListener(new ZoomAnimationListener(this));
		// Start animation
		target.startAnimation(animation);
	}
}
