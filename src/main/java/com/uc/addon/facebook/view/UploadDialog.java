/*
 * Shows an upload-started notice with exit and view buttons, both wired to one UploadClickListener
 * that reads confirmListener from this dialog. The title and button texts are looked up by key
 * from the LanguageManager singleton and set once, during construction.
 */
package com.uc.addon.facebook.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.facebook.R;
import com.uc.addon.i18n.LanguageManager;

/**
 * 用于照片开始上传时显示的提示对话框。点击查看按钮时通知确认监听器，
 * 点击任一按钮都会关闭对话框
 *
 */
public final class UploadDialog extends Dialog {
  /**
   * Package-visible for UploadClickListener. When it is null, the view button only dismisses the
   * dialog.
   */
  DialogInterface.OnClickListener confirmListener;
  private View.OnClickListener buttonClickListener = new UploadClickListener(this);

  public UploadDialog(Context context) {
    super(context, R.style.FacebookDialogStyle);
    setContentView(R.layout.start_upload_dialog_layout);
    // Touches outside the window do not cancel the dialog.
    setCanceledOnTouchOutside(false);
    TextView uploadTitle = (TextView) findViewById(R.id.upload_title);
    Button exitButton = (Button) findViewById(R.id.exit_button);
    Button viewButton = (Button) findViewById(R.id.view_button);
    exitButton.setOnClickListener(buttonClickListener);
    viewButton.setOnClickListener(buttonClickListener);

    // The texts are read by key from the LanguageManager instance, not from R.string.
    LanguageManager bundle = LanguageManager.getInstance();
    uploadTitle.setText(bundle.getString("upload_started"));
    exitButton.setText(bundle.getString("upload_exit"));
    viewButton.setText(bundle.getString("upload_open"));
  }

  /**
   * Can be called at any time after construction, because the field is read only when a button is
   * clicked.
   */
  public final void setConfirmListener(DialogInterface.OnClickListener listener) {
    this.confirmListener = listener;
  }
}
