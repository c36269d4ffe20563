package com.uc.addon.facebook;

import android.content.DialogInterface;
import android.view.View;

/**
 * Discards the previous draft when the user confirms.
 */
final class DraftDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final boolean reopenIntent;

    DraftDialogListener(MainActivity activity, boolean reopenIntent){
        this.activity = activity;
        this.reopenIntent = reopenIntent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// Replaces the restored draft photos with an empty list before the shared photos are added
    	// again.
    	activity.loadLastAlbumSelection();
        // Add the shared photos again.
        if (reopenIntent) {
            activity.handleSharedIntent(activity.getIntent());
        }

        // Hide the uploading failed tip.
        activity.uploadFailedTip.setVisibility(View.GONE);
        activity.updateViewVisibility();
    }
}
