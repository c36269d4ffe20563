package com.uc.addon.facebook.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the zoomed image while it grows, then the close button once it has grown.
 */
final class ZoomAnimationListener implements Animation.AnimationListener {
	final ZoomAnimationHandler handler;

	ZoomAnimationListener(ZoomAnimationHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		handler.target.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		handler.cover.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
