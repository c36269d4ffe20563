package com.uc.addon.facebook.gallery;

import android.widget.Button;
import android.widget.ImageView;

/**
 * ViewHolder for rendering one row in Photo Grid
 *
 */
final class PhotoGridViewHolder {
  /**
   * Views cached in a photo cell's tag; the crossButton's own tag holds the cell position.
   */
  public ImageView image;
  public Button crossButton;
}
