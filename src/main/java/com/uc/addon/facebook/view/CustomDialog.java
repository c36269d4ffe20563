/*
 * Builds a dialog from a fixed layout whose title, message, content area and two buttons are
 * filled in by setters. Each setter makes its part visible, so parts never set keep the layout's
 * default visibility. Both buttons share one DialogClickListener, which reads positiveListener,
 * negativeListener and autoDismiss from this dialog to dispatch a click and close the dialog when
 * autoDismiss is set.
 */
package com.uc.addon.facebook.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.addon.facebook.R;

public final class CustomDialog extends Dialog {
  private RelativeLayout contentLayout;
  private TextView titleView, messageView;
  private View buttonLayout;
  private Button positiveButton, negativeButton;
  /**
   * Package-visible so DialogClickListener can read them. When a listener is null, a click on its
   * button only runs the auto-dismiss step.
   */
  DialogInterface.OnClickListener positiveListener, negativeListener;
  boolean autoDismiss;

  /**
   * One listener serves both buttons and tells them apart by view id.
   */
  private View.OnClickListener buttonClickListener = new DialogClickListener(this);

  public CustomDialog(Context context) {
    this(context, true);
  }

  /**
   * 自定义的对话框。自动关闭设定使用于本对话框中的所有按钮。
   * @param context 对话框使用的Context
   * @param autoDismiss 按下按钮时是否自动关闭对话框
   */
  public CustomDialog(Context context, boolean autoDismiss) {
    super(context, R.style.FacebookDialogStyle);
    setContentView(R.layout.dialog_layout);
    
    contentLayout = (RelativeLayout) findViewById(R.id.dialog_content);
    titleView = (TextView) findViewById(R.id.dialog_title);
    messageView = (TextView) findViewById(R.id.dialog_message);
    buttonLayout = findViewById(R.id.dialog_button_layout);
    positiveButton = (Button) findViewById(R.id.dialog_positive_button);
    negativeButton = (Button) findViewById(R.id.dialog_negative_button);
    
    // Touches outside the window do not cancel the dialog.
    setCanceledOnTouchOutside(false);
    this.autoDismiss = autoDismiss;
  }

  @Override
  public final void setTitle(int resId) {
    // Resolves the string resource, then goes through the CharSequence overload so the title view
    // is also made visible.
    setTitle(getContext().getResources().getString(resId));
  }

  @Override
  public final void setTitle(CharSequence title) {
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(title);
  }

  public final void setMessage(CharSequence message) {
    messageView.setVisibility(View.VISIBLE);
    messageView.setText(message);
  }

  public final void setContent(View view) {
    // Removes any view set earlier, so each call replaces the content instead of stacking views.
    contentLayout.removeAllViews();
    contentLayout.addView(view, new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public final void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
    // The button bar becomes visible with the first button that is set. Calling this again
    // replaces the button's text and listener.
    buttonLayout.setVisibility(View.VISIBLE);
    positiveButton.setVisibility(View.VISIBLE);
    positiveButton.setText(text);
    positiveButton.setOnClickListener(buttonClickListener);
    positiveListener = listener;
  }

  public final void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
    buttonLayout.setVisibility(View.VISIBLE);
    negativeButton.setVisibility(View.VISIBLE);
    negativeButton.setText(text);
    negativeButton.setOnClickListener(buttonClickListener);
    negativeListener = listener;
  }
}
