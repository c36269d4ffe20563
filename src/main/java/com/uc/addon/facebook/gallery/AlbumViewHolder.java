package com.uc.addon.facebook.gallery;

import android.view.View;
import android.widget.TextView;

/**
 * ViewHolder for rendering one album row
 *
 */
final class AlbumViewHolder {
  /**
   * Views cached in a row's tag by AlbumListAdapter.getView.
   */
  public TextView name;
  public View privacy;
  public View selector;
}
