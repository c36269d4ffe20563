/*
 * Settings screen with two rows, a notification switch and a logout entry, each handled by its own
 * click listener, plus a back button. While resumed, it observes LanguageManager. On a language
 * change it posts ApplyTextRunnable through a Handler to relabel the header on the main thread.
 */
package com.uc.addon.facebook.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.p;
import com.uc.addon.facebook.R;
import com.uc.addon.facebook.util.NotifyPrefs;
import com.uc.addon.facebook.view.SettingItemView;
import com.uc.addon.i18n.LanguageManager;

import java.util.Observable;
import java.util.Observer;

public class SettingActivity extends Activity implements Observer {

	private Handler handler = null;
	/**
	 * "none" is a sentinel: the first update posts the relabel regardless, after which this field
	 * holds the language then in use.
	 */
	private String lastSetting = "none";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_layout);
		
		LinearLayout contentView = (LinearLayout) findViewById(R.id.setting_content);
		
		//get setting ietms;
		SettingItemView need_show_notification = new SettingItemView(this, 1);
		LanguageManager lm = LanguageManager.getInstance();
		need_show_notification.setTitle(lm.getString("need_show_notification"));
		// Seeded from the stored preference so the switch matches the setting before any toggle.
		need_show_notification.setSwitchChecked(NotifyPrefs.isNotifyEnabled(this.getApplicationContext()));
		need_show_notification.applyFirstBackground();
		
		SettingItemView logout = new SettingItemView(this, 2);
		logout.setTitle(lm.getString("log_out"));
		logout.applyLastBackground();
		
		
		// Rows stack in add order, so the notification row comes first, matching its first-row
		// background.
		contentView.addView(need_show_notification, createRowLayoutParams());
		contentView.addView(logout, createRowLayoutParams());
		
		need_show_notification.setOnClickListener(new NotificationToggleListener(this,
				need_show_notification));
		
		logout.setOnClickListener(new LogoutClickListener(this));
		
		findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this));
		
		// Created in onCreate on the main thread, so runnables posted from update run there even
		// when the notification arrives on another thread.
		handler = new Handler();
	}

    /**
     * Returns a new instance per call, filling the parent's width and wrapping the row's height.
     */
    private static ViewGroup.LayoutParams createRowLayoutParams() {
        return new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);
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
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the observer here and adding it in onResume limits language updates to the time
		// the screen is in the foreground.
		LanguageManager.getInstance().deleteObserver(this);
	}


	@Override
	protected void onResume() {
		LanguageManager.getInstance().addObserver(this);
		super.onResume();
	}


	@Override
	public void update(Observable observable, Object data) {
		LanguageManager lm = LanguageManager.getInstance();
	    if ( lm.isLanguageChanged(lastSetting) || lastSetting.compareTo("none") == 0) {
	    	handler.post(new ApplyTextRunnable(this));
	    	lastSetting = lm.getLanguage();
	    }
	}
}
