/*
 * Handles both UploadDialog buttons. Only the view button notifies confirmListener, with
 * BUTTON_POSITIVE, and every click then dismisses the dialog.
 */
package com.uc.addon.facebook.view;

import android.content.DialogInterface;
import android.view.View;

import com.uc.addon.facebook.R;

final class UploadClickListener implements View.OnClickListener {
  final UploadDialog dialog;

  UploadClickListener(UploadDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    if (v.getId() == R.id.view_button && dialog.confirmListener != null)
      dialog.confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    dialog.dismiss();
  }

}
