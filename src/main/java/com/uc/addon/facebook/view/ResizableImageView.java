/*
 * An ImageView whose measured size can be forced with setSize, which bypasses the parent's measure
 * specs.
 */
package com.uc.addon.facebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
  private int width, height;

  public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ResizableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ResizableImageView(Context context) {
    super(context);
  }

  public final void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Both sizes must be positive. For example, setSize(120, 0) falls back to normal ImageView
    // measuring. The fields start at 0, so before setSize is called the view measures as usual.
    if (width > 0 && height > 0) {
      setMeasuredDimension(width, height);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

}
