/*
 * An ImageView measured as a square whose side equals the width that normal ImageView measuring
 * produces.
 */
package com.uc.addon.facebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的ImageView，以宽度作为基础值定义边长
 */
public class SquareImageView extends ImageView {

  public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measuredWidth = getMeasuredWidth();
    // The height spec is ignored. For example, a measured width of 200 px gives 200 x 200 even if
    // the parent offered only 100 px of height.
    setMeasuredDimension(measuredWidth, measuredWidth);
  }
}
