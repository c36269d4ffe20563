/*
 * Logs a download statistics event, opens the host app's store page with campaign referrer
 * parameters, and then closes the launcher activity.
 */
package com.uc.addon.facebook.activity;

import android.content.Context;
import android.view.View;

import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.StatsHelper;

final class MarketLinkClickListener implements View.OnClickListener {
	final LauncherActivity activity;

	MarketLinkClickListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Context context = activity.getApplicationContext();
		// Log event
		StatsHelper.addEvent(context, "facebook_upload", "hostapp", "download");

		// navigate to market
		String url = "market://details?id=com.example.hostapp&referrer=utm_source%3Daddon_facebookuploader%26utm_medium%3Ddownload%26utm_campaign%3Daddon";
		NetworkHelper.openUrl(context, url);
		activity.finish();
	}
}
