/*
 * Sends a click on a CustomDialog button to the matching DialogInterface listener, passing
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. It then closes the dialog if autoDismiss is set.
 */
package com.uc.addon.facebook.view;

import android.content.DialogInterface;
import android.view.View;

import com.uc.addon.facebook.R;

final class DialogClickListener implements View.OnClickListener {
  final CustomDialog dialog;
  DialogClickListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    switch (v.getId()) {
    case R.id.dialog_positive_button:
      if (dialog.positiveListener != null)
        dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
      break;

    case R.id.dialog_negative_button:
      if (dialog.negativeListener != null)
        dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
      break;
    }
    // Runs after the listener and for any view id, so the listener is called before the dialog is
    // dismissed.
    if (dialog.autoDismiss)
      dialog.dismiss();
  }

}
