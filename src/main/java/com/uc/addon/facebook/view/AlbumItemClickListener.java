/*
 * Routes a tap in the album list to the popup: the tapped position goes to the popup's adapter,
 * and then the popup closes.
 */
package com.uc.addon.facebook.view;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
  final AlbumPopupWindow popup;

  AlbumItemClickListener(AlbumPopupWindow popup) {
    this.popup = popup;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    popup.adapter.setSelectedIndex(position);

    popup.dismiss();
  }

}
