package com.uc.addon.facebook.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.analytics.tracking.android.p;
import com.uc.addon.facebook.R;
import com.uc.addon.facebook.util.MediaCursor;
import com.uc.addon.facebook.util.MediaItem;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.i18n.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Grid picker for media items. While resumed it observes LanguageManager and re-applies localized
 * text.
 */
public class MediaPickerActivity extends Activity implements Observer {
  /** the cursor to supply data for the grid */
  private MediaCursor mediaCursor;

  /** the gallery object for the view */
  private GridView gridView;

  /** adapter for supplying media items to the grid */
  MediaGridAdapter adapter;
  /** controller for the image detail view */
  private ImagePreviewController detailView;
  /** the view with the take photo button */
  private View takePhotoButton;

  private View.OnClickListener takePhotoListener = new CameraButtonListener(this);

  /** handler for UI thread posts */
  Handler uiHandler = new Handler();
  /** receiver for intent broadcasts */
  private BroadcastReceiver mediaReceiver = new RefreshReceiver(this);

  /** OK button click listener */
  private View.OnClickListener okListener = new DoneClickListener(this);
  /** the "done" button */
  Button okButton;
  /** the set of selected items */
  SelectionSet selections;

  private Handler observerHandler = null;
  private String lastSetting = "none";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_media_picker);
    
    // Check for a selections passed via the intent. If not found, create an empty
    // set.
    Intent intent = getIntent();
    if (intent != null) {
        // The "selections" extra carries the ids of items already chosen, so reopening the picker
        // keeps them.
        long [] selectedIds = intent.getLongArrayExtra("selections");
        if (selectedIds != null) {
            selections = new SelectionSet(selectedIds);
        }
    }
    // A missing intent or a missing extra both leave the set empty.
    if (selections == null) {
        selections = new SelectionSet();
    }
    selections.addListener(new DoneButtonUpdater(this));
    
    
    // Configure the grid UI
    gridView = (GridView) findViewById(R.id.picker_grid);
    adapter = new MediaGridAdapter(getBaseContext(), gridView);
    adapter.setSelections(selections);
    
    View detailView = findViewById(R.id.image_detail_layout);
    this.detailView = new ImagePreviewController(detailView);
    adapter.setDetailView(this.detailView);
    
    gridView.setAdapter(adapter);
    
    View emptyView = findViewById(android.R.id.empty);
    gridView.setEmptyView(emptyView);
    
    
    takePhotoButton = findViewById(R.id.take_photo_btn);
    takePhotoButton.setOnClickListener(takePhotoListener);
    
    okButton = (Button) findViewById(R.id.ok_btn);
    okButton.setOnClickListener(okListener);
    
    LanguageManager lm = LanguageManager.getInstance();
    // The "done" string is used as a format pattern with one argument, the current selection
    // count.
    okButton.setText(String.format(lm.getString("done"), selections.size()));
    
    // Created on the UI thread, so runnables posted from update() run there.
    observerHandler = new Handler();
  }

  @Override
  protected void onStart() {
    super.onStart();
    IntentFilter media_action_filter = new IntentFilter();
    media_action_filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    media_action_filter.addAction(Intent.ACTION_MEDIA_EJECT);
    media_action_filter.addDataScheme("file");
    registerReceiver(mediaReceiver, media_action_filter);
    
    // This may finish the activity, but the rest of onStart still runs and onStop later releases
    // it.
    verifyStorageMounted();
    if (adapter != null) {
	    adapter.startThumbnailLoading();
    }
    
    // Each start creates its own cursor. onStop closes it and sets it to null, so onStop relies on
    // onStart having run.
    mediaCursor = new MediaCursor();
    new MediaLoadTask(this).execute(mediaCursor);

    p.a((Context)this).a(this);
  }
  

  @Override
  protected void onStop() {
    super.onStop();
    mediaCursor.close();
    mediaCursor = null;
    adapter.stopThumbnailLoading();
    unregisterReceiver(mediaReceiver);
    p.a((Context)this).a();
  }


  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled = false;
      // The first Back closes an open preview. Only a later Back reaches the default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK && detailView != null && detailView.isShown()) {
          detailView.hide();
          handled = true;
      } else {
          handled = super.onKeyUp(keyCode, event);
      }
      return handled;
  }
  
  /**
   * Reads the media items from the media cursor.
   * @return list of MediaItems extracted from a cursor
   */
  public final List<MediaItem> queryMediaItems() {
      List<MediaItem> results;
      // Before the cursor is loaded, or once onStop has dropped it, this returns an empty list.
      MediaCursor source = mediaCursor;
      if (source != null && source.hasCursor()) {
          results = new ArrayList<MediaItem>();
          while (true) {
              source.lock();
              // onStop can close the cursor between passes, so its presence is checked again under
              // the lock.
              if (!source.hasCursor()) {
                  source.unlock();
                  return results;
              }
              Cursor cursor = source.getCursor();
              if (!cursor.moveToNext()) {
                  break;
              }
              // Column order is id, path, orientation, mime type, date taken.
              long id = cursor.getLong(0);
              String path = cursor.getString(1);
              int orientation = cursor.getInt(2);
              String mimeType = cursor.getString(3);
              long dateTaken = cursor.getLong(4);
              // Rows with an empty path, or with no mime type that can be resolved, are skipped.
              if (!TextUtils.isEmpty(path)) {
                  // fall back to a guess when the stored mime type is missing or a wildcard
                  if (mimeType == null || mimeType.startsWith("*/")) {
                      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
                  }
                  if (!TextUtils.isEmpty(mimeType)) {
                      // mediaType 1 marks video and 0 everything else. The grid adapter compares
                      // against these values.
                      int mediaType = mimeType.startsWith("video/") ? 1 : 0;
                      results.add(new MediaItem(id, path, mediaType, orientation, dateTaken));
                  }
              }
              source.unlock();
          }
          source.unlock();
          return results;
      }
      // the cursor is not available yet: return an empty result
      results = new ArrayList<MediaItem>();
      return results;
  }
  
  /**
   * Sets the adapter items ot a new value and updates the views.
   * @param items
   */
  public final void setMediaItems(List<MediaItem> items) {
      // A null list leaves the current items in place.
      if (items != null) {
          adapter.setItems(items);
      }
  }
 
  /**
   * Checks if the SD card is mounted and shows a
   * toast and quits otherwise.
   */
  final void verifyStorageMounted() {
      if (!NetworkHelper.isSdcardMounted()) { 
          LanguageManager lm = LanguageManager.getInstance();
          Toast t = Toast.makeText(this, lm.getString("sdcard_unmounted"), Toast.LENGTH_LONG);
          t.show();
          this.finish();
      }
  }


@Override
protected void onPause() {
	super.onPause();
	// Observing is paired with onResume, so language changes are handled only while in the
	// foreground.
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
    // lastSetting starts as "none", so the first notification always localizes. Later ones do so
    // only if the language changed.
    if ( lm.isLanguageChanged(lastSetting) || lastSetting.compareTo("none") == 0) {
    	// Observable notifies on the caller's thread, so the view update is posted to the
    	// UI-thread handler.
    	observerHandler.post(new LocalizeTextRunnable(this));
    	lastSetting = lm.getLanguage();
    }
}
}
