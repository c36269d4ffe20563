/*
 * Entry screen that logs an "active" stats event, then takes one of two paths. When NetworkHelper
 * reports the browser installed, it forwards straight to MainActivity. Otherwise it stays open as
 * a prompt to get the browser: it fills its texts from string resources, colours one substring of
 * the headline, and wires the get-browser button to MarketLinkClickListener.
 */
package com.uc.addon.facebook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.p;
import com.uc.addon.facebook.MainActivity;
import com.uc.addon.facebook.R;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.StatsHelper;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		
		// Logged before the branch, so the event is recorded whether or not the activity forwards.
		StatsHelper.addEvent(getApplicationContext(), "facebook_upload",
				"active", "applist");
		
		if (NetworkHelper.isBrowserInstalled(this)) {
			startActivity(new Intent(this, MainActivity.class));
			// finish drops the launcher from the back stack, so Back from MainActivity does not
			// return here.
			finish();
		} else {

			TextView activity_title = (TextView) findViewById(R.id.activity_title_text);

			// apps info
			TextView browser_title = (TextView) findViewById(R.id.browser_title);
			TextView browser_description = (TextView) findViewById(R.id.browser_description);
			TextView help_title = (TextView) findViewById(R.id.help_title);
			TextView help_description = (TextView) findViewById(R.id.help_description);

			Button get_browser_btn = (Button) findViewById(R.id.get_browser_button);
			get_browser_btn.setOnClickListener(new MarketLinkClickListener(
					this));
			
			Resources res = this.getResources();

			String activity_title_str = res
					.getString(R.string.download_ucbrowser_description);
			String activity_title_highlight_str = res
					.getString(R.string.download_ucbrowser_highlight);

			SpannableString ss = new SpannableString(activity_title_str);
			int color = res.getColor(R.color.launcher_title_highlight_text_color);
			// indexOf gives -1 when the highlight text is absent from the headline, and the check
			// then skips the span so the headline stays in one colour. For a 30-character headline
			// whose 6-character highlight starts at 12, characters 12 through 17 get the colour.
			int start = activity_title_str
					.indexOf(activity_title_highlight_str);
			if (start >= 0 && start < activity_title_str.length())
				ss.setSpan(new ForegroundColorSpan(color), start,
						start + activity_title_highlight_str.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			activity_title.setText(ss);

			browser_title.setText(R.string.ucbrowser_appname);
			browser_description.setText(R.string.ucbrowser_description);
			help_title.setText(R.string.download_ucbrowser_title);
			help_description.setText(R.string.download_ucbrowser_text);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		p.a((Context)this).a(this);
	}

	@Override
	protected void onStop() {
		p.a((Context)this).a();
		super.onStop();
	}
}
