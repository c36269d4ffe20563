/*
 * Runs the photo upload screen. It keeps a Facebook session, a list of selected photos capped at
 * thirty, and the loaded albums with a selected index, and shows either the login layout or the
 * main content depending on whether the session is open. onCreate builds or restores the session
 * and attaches the listener objects made in the constructor. It then either offers to discard a
 * restored draft, or starts an empty selection and adds photos from a share intent. Background
 * tasks load the user photo and album list, and their callbacks feed applyAlbums.
 * onSaveInstanceState stores the selection as an upload state, and draft reads it back.
 */
package com.uc.addon.facebook;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.uc.addon.facebook.gallery.AlbumListAdapter;
import com.uc.addon.facebook.gallery.PhotoGridAdapter;
import com.uc.addon.facebook.model.Album;
import com.uc.addon.facebook.model.ImageKey;
import com.uc.addon.facebook.service.ImageUploadService;
import com.uc.addon.facebook.util.ActivityHelper;
import com.uc.addon.facebook.util.AlbumListTask;
import com.uc.addon.facebook.util.NetworkHelper;
import com.uc.addon.facebook.util.PermissionConfig;
import com.uc.addon.facebook.util.StatsHelper;
import com.uc.addon.facebook.util.UploadManager;
import com.uc.addon.facebook.util.UserPhotoTask;
import com.uc.addon.facebook.view.CustomDialog;
import com.uc.addon.facebook.view.UploadDialog;
import com.uc.addon.i18n.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Main window.
 */
public class MainActivity extends Activity implements Observer {
    // MIME type for all images
    private static final String mimeTypeImage = "image/*";
    /**
     * Upper bound for selectedPhotos. addSelectedPhoto stops adding at this size, and both it and
     * updateViewVisibility hide the grid's add button once the size is reached.
     */
    static final int MAX_PHOTOS_TO_UPLOAD_AT_ONCE = 30;

    // States
    List<Album> albums;
    /**
     * Index into albums of the album that will receive uploads, or -1 when none is chosen.
     * applyAlbums sets it, and onSaveInstanceState checks that it is in bounds before reading the
     * album id.
     */
    int selectedAlbumIndex = -1;
    /**
     * Photos chosen for upload, in the order added. It is null until loadLastAlbumSelection, draft
     * or addSelectedPhoto creates it, and resetState sets it back to null.
     */
    ArrayList<ImageKey> selectedPhotos;
    /**
     * The id of a just-created album. Compared against album ids in applyAlbums, and cleared after
     * every non-null album load.
     */
    String pendingAlbumId = null;
    /**
     * Set after the first publish permission request, so checkPublishPermissions asks only once
     * per activity instance.
     */
    boolean permissionRequested;
    /**
     * Language recorded at the last text refresh. The initial value makes the first update call
     * refresh regardless of isLanguageChanged.
     */
    private String lastState = "none";

    // Views
    private View loginLayout;
    private View mainContent;
    Button loginButton, registerButton;
    View uploadButton;
    private View settingButton;
    View uploadFailedTip;
    private TextView uploadFailedTipText;
    CustomDialog creatingAlbumDialog;
    /**
     * Album id remembered from preferences or taken from a draft. applyAlbums searches the loaded
     * list for it.
     */
    String albumId = null;
    View albumLayout;
    TextView albumText;
    TextView uploadText = null;
    View albumArrow;
    GridView photoGrid;
    PhotoGridAdapter photoAdapter;
    AlbumListAdapter albumAdapter;
    ImageView userPhoto;
    Button emptySelectButton = null;
    private View bottomBar;
    private View userPhotoCover;
    private View addAlbumButton;
    private View selectFromGalleryButton;
    private Session.StatusCallback sessionCallback;
    private View.OnClickListener loginClickListener;
    private View.OnClickListener addAlbumClickListener;
    private View.OnClickListener photoRemoveListener;
    private View.OnClickListener albumClickListener;
    private View.OnClickListener uploadClickListener;
    private View.OnClickListener galleryClickListener;
    private View.OnClickListener settingClickListener;
    private View.OnClickListener registerClickListener;
    private View.OnClickListener userPhotoClickListener;
    /**
     * True when uploads should go to the app's named default album and that album is not in the
     * loaded list. It is saved with the upload state.
     */
    boolean useDefaultAlbum;
    private Handler handler = null;

    /**
     * Creates each listener once and passes this activity, so the listeners can reach its
     * package-visible fields and methods. onCreate attaches them to the views.
     */
    public MainActivity() {
        loginClickListener = new LoginClickListener(this);
        galleryClickListener = new PickMediaClickListener(this);
        sessionCallback = new SessionStatusCallback(this);
        addAlbumClickListener = new CreateAlbumClickListener(this);
        albumClickListener = new AlbumSelectClickListener(this);
        photoRemoveListener = new RemovePhotoClickListener(this);
        uploadClickListener = new UploadClickListener(this);
        settingClickListener = new OpenSettingsClickListener(this);
        registerClickListener = new OpenRegisterClickListener(this);
        userPhotoClickListener = new OpenFacebookClickListener(this);
        
    }

    /**
     * Applies the loaded album list and selects the remembered album, or the
     * app's default album if the remembered one is not found.
     */
    static void applyAlbums(MainActivity activity, List<Album> albumList) {
        // Example: with albums [A, B, C] where B's id equals albumId, the first loop stops at
        // index 1, so selectedAlbumIndex is 1 and the label shows B's name. If no id matches but
        // C's name equals the localized default name, the second loop picks index 2. If neither
        // matches, useDefaultAlbum becomes true, selectedAlbumIndex stays -1 and the label shows
        // the default name.
        activity.albums = albumList;
        activity.selectedAlbumIndex = -1;
        // With a null list only albums and selectedAlbumIndex change. The label, the picker, the
        // adapter and pendingAlbumId keep their previous state.
        if (activity.albums != null) {
            int index = 0;
            Album album;
            while (true) {
                if (index >= activity.albums.size()) {
                    album = null;
                    break;
                }
                album = activity.albums.get(index);
                // A match on either albumId or pendingAlbumId is accepted, so a newly created
                // album is selected on the next load. Null albums and albums with empty ids are
                // skipped.
                if (album != null && !TextUtils.isEmpty(album.albumId)
                        && (album.albumId.equals(activity.albumId) || album.albumId.equals(activity.pendingAlbumId))) {
                    activity.selectedAlbumIndex = index;
                    break;
                }
                index++;
            }
            String albumName;
            if (album != null) {
                activity.useDefaultAlbum = false;
                activity.albumLayout.setEnabled(true);
                albumName = album.name;
            } else {
                int defaultIndex;
                // The default album is found by its localized display name, not by id, and the
                // first match wins.
                if (activity.albums != null && activity.albums.size() > 0) {
                    String defaultName = LanguageManager.getInstance().getString("app_album_name");
                    defaultIndex = 0;
                    while (true) {
                        if (defaultIndex >= activity.albums.size()) {
                            defaultIndex = -1;
                            break;
                        }
                        Album candidate = activity.albums.get(defaultIndex);
                        if (candidate != null && defaultName.equals(candidate.name)) {
                            break;
                        }
                        defaultIndex++;
                    }
                } else {
                    defaultIndex = -1;
                }
                if (defaultIndex < 0) {
                    // The default album does not exist yet.
                    activity.useDefaultAlbum = true;
                    albumName = LanguageManager.getInstance().getString("app_album_name");
                } else {
                    activity.selectedAlbumIndex = defaultIndex;
                    Album defaultAlbum = activity.albums.get(defaultIndex);
                    activity.useDefaultAlbum = false;
                    albumName = defaultAlbum.name;
                }
            }
            activity.albumText.setText(albumName);
            // This overrides the setEnabled call above. The picker is enabled exactly when the
            // list is non-empty.
            activity.albumLayout.setEnabled(activity.albums.size() > 0);
            // Cleared after the search, so a pending id affects only the first non-null list load
            // after it is set.
            activity.pendingAlbumId = null;
            // When an album adapter exists, it receives the same list and selected index as the
            // label.
            if (activity.albumAdapter != null) {
                activity.albumAdapter.setAlbums(activity.albums);
                activity.albumAdapter.notifyDataSetInvalidated();
                activity.albumAdapter.setSelectedIndex(activity.selectedAlbumIndex);
            }
            return;
        }
    }

    /**
     * Requests the publish permissions once, or reports a successful login
     * when they are already granted.
     */
    static void checkPublishPermissions(MainActivity activity) {
        // Assumes an active session exists. When all publish permissions are already granted, it
        // broadcasts the update-message query with the immediately extra and records a successful
        // login. Otherwise it sends a single request with code 1001, whose result reaches the
        // session through onActivityResult.
        Session session = Session.getActiveSession();
        if (session.getPermissions().containsAll(PermissionConfig.publishPermissions)) {
            Intent intent = new Intent("com.uc.addon.facebook.QUERY_UPDATE_MESSAGE");
            intent.putExtra("immediately", true);
            activity.sendBroadcast(intent);
            StatsHelper.addEvent(activity.getApplicationContext(), "facebook_upload", "loginfacebook", "success");
        } else if (!activity.permissionRequested) {
            Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity,
                    PermissionConfig.publishPermissions);
            request.setRequestCode(1001);
            session.requestNewPublishPermissions(request);
            activity.permissionRequested = true;
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays open until code holding
     * creatingAlbumDialog dismisses it.
     */
    static void showCreatingAlbumDialog(MainActivity activity) {
        activity.creatingAlbumDialog = new CustomDialog(activity);
        activity.creatingAlbumDialog.setMessage(LanguageManager.getInstance().getString("creating_album"));
        activity.creatingAlbumDialog.setCancelable(false);
        activity.creatingAlbumDialog.show();
    }

    /**
     * Clears useDefaultAlbum and always returns false, so the call can sit inside a boolean
     * expression.
     */
    static boolean resetUseDefaultAlbum(MainActivity activity) {
        activity.useDefaultAlbum = false;
        return false;
    }

    /**
     * The one-element array lets the confirm listener and the dismiss listener read and change the
     * same flag. A captured local boolean could not be changed by either of them.
     */
    static void showInputDialog(MainActivity activity) {
        UploadDialog dialog = new UploadDialog(activity);
        // Shared between the listener and the dismiss listener.
        boolean[] flags = {true};
        dialog.setConfirmListener(new ViewOnFacebookClickListener(activity, flags));
        dialog.setOnDismissListener(new ExitDialogDismissListener(activity, flags));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get the active session.
        Session session = Session.getActiveSession();
        // A session is set up only if none is active. It is first restored from the saved instance
        // state, otherwise built with the app id, and then made the active session.
        if (session == null) {
            // Get the saved session state, if exists.
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, sessionCallback,
                        savedInstanceState);
            }
            if (session == null) {
                // Build the session.
                session = new Session.Builder(this)
                        .setApplicationId(getString(R.string.app_id))
                        .build();
            }
            Session.setActiveSession(session);
        }

        // Init views.
        loginLayout = findViewById(R.id.login_layout);
        loginButton = (Button) findViewById(R.id.login_button);
        registerButton = (Button) findViewById(R.id.register_button);
        mainContent = findViewById(R.id.main_content);
        uploadButton = findViewById(R.id.upload_button);
        settingButton = findViewById(R.id.setting_button);
        addAlbumButton = findViewById(R.id.btn_add_album);
        selectFromGalleryButton = findViewById(R.id.empty_layout_select_from_gallery_button);
        albumLayout = findViewById(R.id.album_layout);
        albumText = (TextView) findViewById(R.id.album_text);
        bottomBar = findViewById(R.id.bottom_bar);
        userPhoto = (ImageView) findViewById(R.id.user_photo);
        userPhotoCover = findViewById(R.id.user_photo_cover);
        uploadFailedTip = findViewById(R.id.uploading_failed_tip);
        uploadFailedTipText = (TextView) findViewById(R.id.uploading_failed_tip_text);
        albumArrow = findViewById(R.id.album_arrow);

        // Init the view listeners.
        loginButton.setOnClickListener(loginClickListener);
        registerButton.setOnClickListener(registerClickListener);
        settingButton.setOnClickListener(settingClickListener);
        uploadButton.setOnClickListener(uploadClickListener);
        addAlbumButton.setOnClickListener(addAlbumClickListener);
        albumLayout.setOnClickListener(albumClickListener);
        selectFromGalleryButton.setOnClickListener(galleryClickListener);
        userPhotoCover.setOnClickListener(userPhotoClickListener);

        // Photo grid and adapter.
        photoAdapter = new PhotoGridAdapter(this);
        photoAdapter.setRemoveListener(photoRemoveListener);
        photoAdapter.setAddListener(galleryClickListener);
        View emptyLayout = findViewById(android.R.id.empty);
        photoGrid = (GridView) findViewById(R.id.selected_photo_grid);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setEmptyView(emptyLayout);

        uploadText = (TextView) findViewById(R.id.upload_text);
        emptySelectButton = (Button) findViewById(R.id.empty_layout_select_from_gallery_button);

        // While an upload service is running, the screen closes at once. This happens after the
        // views are found but before any session opening or draft restore.
        if (ImageUploadService.isRunning()) {
            Toast.makeText(this, LanguageManager.getInstance().getString("upload_task_is_running"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // A token loaded from cache is opened without the user pressing login.
        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
            openFacebookSession();
        }

        // Try to restore photos from preference.
        boolean draft = false;
        boolean uploadingFailed = false;
        // draft fills this two-element array with whether a draft was restored and whether its
        // upload had been interrupted. When it returns false, both flags stay false.
        boolean[] successUploadingFailed = new boolean[2];
        if (draft(successUploadingFailed)) {
            draft = successUploadingFailed[0];
            uploadingFailed = successUploadingFailed[1];
        } else {
            draft = successUploadingFailed[0];
        }

        Intent intent = getIntent();
        boolean hasShareIntent = MainActivity.hasShareStreams(intent);
        if (draft) {
            // The discard prompt appears for any restored draft, except an interrupted upload with
            // no new share intent. In that case only the failure tip shown by draft is visible.
            // Confirming goes through DraftDialogListener, which starts a fresh selection and
            // re-adds the shared photos.
            if (!uploadingFailed || hasShareIntent) {
                CustomDialog originalDialog = new CustomDialog(this);
                LanguageManager lang = LanguageManager.getInstance();
                originalDialog.setTitle(lang.getString("draft"));
                originalDialog.setMessage(lang.getString("ensure_discard_draft"));
                originalDialog.setPositiveButton(lang.getString("dlg_no"), null);
                originalDialog.setNegativeButton(lang.getString("dlg_yes"),
                        new DraftDialogListener(this, hasShareIntent));
                originalDialog.show();
            }
        } else {
            // Start with an empty selection, then add the shared photos.
            loadLastAlbumSelection();
            if (hasShareIntent) {
                handleSharedIntent(intent);
            } 
        }

        // Retrieve and update user's photo.
        if (session.isOpened()) {
            // refreshUserPhoto also starts the album list load, so both start only when the
            // session is already open.
            refreshUserPhoto();
        }
        // Layout views visibility.
        updateViewVisibility();

        // For posting UI updates when the language changes.
        handler = new Handler();
    }

    /**
     * Starts a new empty selection and reads the remembered album id, which is an empty string
     * when none was saved. Any previous selection is dropped.
     */
    final void loadLastAlbumSelection() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        albumId = pref.getString("last_user_selected_album_id", "");
        selectedPhotos = new ArrayList<ImageKey>();
    }

    /**
     * Check and parse the sharing intent
     * @param intent
     */
    final void handleSharedIntent(Intent intent) {
        // Returns early for intents without a stream extra, so callers may pass any intent.
        if (!MainActivity.hasShareStreams(intent)) {
            return;
        }

        // Get some data from intent.
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Check if it's image from MIME type.
        boolean isImage = mimeTypeImage.equals(intent.getType());
        ContentResolver resolver = getContentResolver();
        if (Intent.ACTION_SEND.equals(action)) {
            // Sharing one image.
            // Get source path.
            Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
            String filepath = NetworkHelper.getPathFromUri(resolver, uri, isImage);
            long fileId = NetworkHelper.getImageId(resolver, filepath);
            // Paths that resolve empty or fail the image check are skipped inside
            // addSelectedPhoto.
            addSelectedPhoto(fileId, filepath);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // Sharing multiple images.
            // Get source paths.
            ArrayList<Parcelable> uris = extras
                    .getParcelableArrayList(Intent.EXTRA_STREAM);
            // Each shared URI is added in order until the cap is reached. Later ones are dropped
            // without notice.
            for (Parcelable uri : uris) {
                String filepath = NetworkHelper.getPathFromUri(resolver, (Uri) uri, isImage);
                long fileId = NetworkHelper.getImageId(resolver, filepath);
                addSelectedPhoto(fileId, filepath);
            }
        }
    }

    // Check if the intent has images to share.
    private static boolean hasShareStreams(Intent intent) {
        // True only for send or send-multiple actions whose extras contain a stream key. The
        // stream value itself is not examined.
        boolean result = false;
        if (intent != null) {
            String action = intent.getAction();
            if (android.content.Intent.ACTION_SEND.equals(action)
                    || android.content.Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null
                        && extras.containsKey(android.content.Intent.EXTRA_STREAM))
                    result = true;
            }
        }
        return result;
    }

    // Listeners & methods for onStart, onStop.
    @Override
    public void onStart() {
        super.onStart();

        // Session callback required.
        Session.getActiveSession().addCallback(sessionCallback);
        NetworkHelper.checkPhotos(selectedPhotos);

        // Refresh the grid.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }

        ActivityHelper.onActivityStart(this);
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(sessionCallback);
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        if (session != null) {
            // The session sees every result first, so the login request with code 1000 and the
            // permission request with code 1001 can complete.
            session.onActivityResult(this, requestCode, resultCode, data);
        }
        // Code 1002 is the gallery picker. Its selections array of image ids replaces the current
        // selection, and each id is resolved to a path and added through addSelectedPhoto, which
        // applies its checks and the cap.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            // Get selected images from the result data.
            if (data != null) {
            	long[] checkedPhotoImageIds = data.getLongArrayExtra( "selections" );

            	if (checkedPhotoImageIds != null) {
                    if (null != selectedPhotos) {
                        // The previous selection is cleared only when the picker returned an id
                        // array.
                        NetworkHelper.clearPhotos(selectedPhotos);
                    }

                    for (long imageId : checkedPhotoImageIds) {
                    	String imagePath = NetworkHelper.getImagePath(getContentResolver(), imageId);
                    	addSelectedPhoto(imageId, imagePath); 
					}
                }
            }
            // Posted to the grid's message queue, so it runs after the grid has processed the new
            // data.
            photoGrid.post(new ScrollToLastRunnable(this));

        } else if (resultCode == RESULT_OK && requestCode == 1003
                && session.isClosed()) {
            // Reset all the states
            resetState();
        }
        // Visibility is recomputed after every result, whichever branch ran.
        updateViewVisibility();
    }

    private void addSelectedPhoto( long imageid, String path){
        // Empty paths are ignored, and duplicates or photos past the cap are skipped silently.
        // Example: with 29 photos, a new one makes 30 and hides the add button; a 31st photo is
        // not added.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (null == selectedPhotos) {
            selectedPhotos = new ArrayList<ImageKey>();
        }

        if( NetworkHelper.isValidImage(path) ) {
            ImageKey pic = new ImageKey( imageid, path );
            // Duplicates are detected with ImageKey equality.
            if( selectedPhotos.size() < MAX_PHOTOS_TO_UPLOAD_AT_ONCE && !selectedPhotos.contains(pic) ){
                selectedPhotos.add(pic);
            }
            if( selectedPhotos.size() >= MAX_PHOTOS_TO_UPLOAD_AT_ONCE  ){
                photoAdapter.setShowAddButton(false);
                photoAdapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);

        // Store selected photos as a draft
        UploadManager um = UploadManager.getInstance(getApplicationContext());
        // Get current albumId
        String curAlbumId = null;
        // The album id is saved only when selectedAlbumIndex points inside the current list.
        // Otherwise null is stored alongside useDefaultAlbum.
        if (albums != null && selectedAlbumIndex != -1
                && selectedAlbumIndex < albums.size()) {
            curAlbumId = albums.get(selectedAlbumIndex).albumId;
        }
        Map<String, String> m = NetworkHelper.toUploadState(selectedPhotos, curAlbumId,
                useDefaultAlbum, false);
        um.saveUploadState(m);
    }

    // Callbacks
    final void openFacebookSession() {
        // Opens for read with single sign-on that falls back to the login dialog, using request
        // code 1000. When the active session is already opened or closed, a fresh session is built
        // and made active before opening.
        Session session = Session.getActiveSession();
        Session.OpenRequest req = new Session.OpenRequest(this);
        req.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        req.setDefaultAudience(SessionDefaultAudience.EVERYONE);
        req.setRequestCode(1000);
        req.setCallback(sessionCallback);
        req.setPermissions( PermissionConfig.readPermissions );
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(req);
        } else {
            session = new Session.Builder(getApplicationContext()).build();
            Session.setActiveSession(session);
            session.openForRead(req);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back with an open session and a non-empty selection asks for confirmation and consumes
        // the key. Otherwise the saved upload state is cleared before the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Session.getActiveSession().isOpened() && selectedPhotos != null && selectedPhotos.size() > 0) {
                CustomDialog cancelDialog = new CustomDialog(this);
                LanguageManager lang = LanguageManager.getInstance();
                cancelDialog.setTitle(lang.getString("cancel"));
                cancelDialog.setMessage(lang.getString("are_you_sure_to_abort_upload"));
                cancelDialog.setPositiveButton(lang.getString("dlg_no"), null);
                cancelDialog.setNegativeButton(lang.getString("dlg_yes"), new AbortUploadClickListener(this));
                cancelDialog.show();
                return true;
            } else {
                UploadManager.getInstance(getApplicationContext()).clearUploadState();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    // Background asyntask runs
    final void refreshUserPhoto() {
        // Load the album list first.
        refreshAlbumList();
        // Retrieve and display the user's photo
        if (!UserPhotoTask.isRunning()) {
            ImageLoadedCallback callback = new ImageLoadedCallback(this);
            UserPhotoTask asyncTask = new UserPhotoTask(this);
            asyncTask.setCallback(callback);
            if (NetworkHelper.executeOnExecutorMethod != null ) {
                try {
                    NetworkHelper.executeOnExecutorMethod.invoke(asyncTask,
                            new Object[] { Settings.getExecutor(), null });
                } catch (Exception e) {
                    asyncTask.execute();
                }
            } else {
                asyncTask.execute();
            }
        }
    }

    final void updateViewVisibility() {
        // The login layout shows exactly when the session is not open. Settings, main content,
        // upload button and bottom bar show exactly when it is open.
        boolean hasActiveOpenedFacebookSession = Session.getActiveSession()
                .isOpened();
        loginLayout
                .setVisibility(hasActiveOpenedFacebookSession ? View.GONE : View.VISIBLE);
        settingButton.setVisibility(hasActiveOpenedFacebookSession ? View.VISIBLE
                : View.GONE);
        mainContent
                .setVisibility(hasActiveOpenedFacebookSession ? View.VISIBLE
                        : View.GONE);
        uploadButton
                .setVisibility(hasActiveOpenedFacebookSession ? View.VISIBLE
                        : View.GONE);
        bottomBar
                .setVisibility(hasActiveOpenedFacebookSession ? View.VISIBLE
                        : View.GONE);

        // The album picker, the add-album button and the upload button's enabled state follow
        // whether any photo is selected.
        boolean hasSelectedPhotos = selectedPhotos != null
                && selectedPhotos.size() > 0;
        albumLayout.setVisibility(hasSelectedPhotos ? View.VISIBLE
                : View.GONE);
        addAlbumButton
                .setVisibility(hasSelectedPhotos ? View.VISIBLE : View.GONE);
        uploadButton.setEnabled(hasSelectedPhotos);
        photoAdapter.setPhotos(selectedPhotos);
        photoAdapter.notifyDataSetChanged();

        // Repeats the cap check, so a selection restored from a draft with thirty or more photos
        // also hides the add button.
        if (selectedPhotos != null && selectedPhotos.size() >= MAX_PHOTOS_TO_UPLOAD_AT_ONCE  ){
                photoAdapter.setShowAddButton(false);
                photoAdapter.notifyDataSetInvalidated();
        }
    }

    final void refreshAlbumList() {
        // Skipped while a load is running, so repeated calls do not start parallel loads. Results
        // reach applyAlbums through AlbumsLoadedCallback, and the task starts the same way as in
        // refreshUserPhoto.
        if (!AlbumListTask.isRunning()) {
            AlbumsLoadedCallback callback = new AlbumsLoadedCallback(this);
            AlbumListTask asyncTask = new AlbumListTask(this);
            asyncTask.setCallback(callback);
            if (NetworkHelper.executeOnExecutorMethod != null) {
                try {
                    NetworkHelper.executeOnExecutorMethod.invoke(asyncTask,
                            new Object[] { Settings.getExecutor(), null });
                } catch (Exception e) {
                    asyncTask.execute();
                }
            } else {
                asyncTask.execute();
            }
        }
    }

    /**
     * Drops the albums, selection and user photo, and resets both task classes for this activity
     * so the next login starts fresh. The caller must refresh the views afterwards, as
     * onActivityResult does.
     */
    final void resetState() {
        albums = null;
        selectedAlbumIndex = -1;
        selectedPhotos = null;
        userPhoto.setImageDrawable(null);
        UserPhotoTask.reset(this);
        AlbumListTask.reset(this);
    }

    final boolean draft(boolean[] out) {
        boolean hasDraft = false;
        boolean uploadUnfinished = false;
        // Returns false without writing to out when the array length is not two, when no draft is
        // stored, or when the session is not open. In those cases the stored state is kept.
        if (out.length != 2)
            return hasDraft;

        // Get previous states
        UploadManager um = UploadManager.getInstance(getApplicationContext());
        if (!um.hasDraft()) {
            return hasDraft;
        }
        Session session = Session.getActiveSession();
        if (!session.isOpened()) {
            return hasDraft;
        }
        Map<String, String> m = um.getUploadState();
        ArrayList<ImageKey> selectPhotosDraft = NetworkHelper.parseImageFiles(m);
        // The image list is parsed twice, once to check it and once to keep it. A stored state
        // without images is cleared.
        if (selectPhotosDraft != null && selectPhotosDraft.size() > 0) {
            hasDraft = true;
            selectedPhotos = NetworkHelper.parseImageFiles(m);
            albumId = m.get("album_id");
            // Clearing the stored state here consumes the draft, and onSaveInstanceState writes a
            // new one later.
            UploadManager.getInstance(getApplicationContext()).clearUploadState();
            // Layout views visibility.
            updateViewVisibility();
            // Make a tip about previous failed uploading.
            String uncompletePref = m.get("is_uploading");
            // An is_uploading value of the string true marks an interrupted upload. The tip is
            // formatted with the draft's photo count; for example, five photos put 5 into the
            // message.
            if (uncompletePref != null
                    && uncompletePref.equals(String.valueOf(true))) {
                // Upload task was interrupted, show tip to user.
                uploadUnfinished = true;
                String text = String.format(LanguageManager.getInstance().getString(
                        "upload_failed_please_retry"),
                        selectPhotosDraft.size());
                uploadFailedTipText.setText(text);
                uploadFailedTip.setVisibility(View.VISIBLE);
            }
        } else {
            um.clearUploadState();
            hasDraft = false;
        }
        out[0] = hasDraft;
        out[1] = uploadUnfinished;
        return hasDraft;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, this limits language change notifications to the time the
        // activity is in the foreground.
        LanguageManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onResume() {
        LanguageManager.getInstance().addObserver(this);
        super.onResume();
    }

	@Override
	public void update(Observable observable, Object data) {
		LanguageManager lang = LanguageManager.getInstance();
		// Text is refreshed on the first notification or when the language differs from the last
		// recorded one. The work is posted to the handler created in onCreate, and the new
		// language is then recorded.
		if(lang.isLanguageChanged(lastState) || lastState.compareTo("none") == 0) {
			this.handler.post(new UpdateTextRunnable(this));
			lastState = lang.getLanguage();
		}
	}
}
