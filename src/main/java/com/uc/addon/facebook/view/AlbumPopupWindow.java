/*
 * Shows a list of albums as a drop-down under an anchor view. The constructor builds a transparent
 * ListView, wires taps to AlbumItemClickListener and reads the shadow sizes. setAdapter must be
 * called before showAnchored, because showAnchored reads the adapter's count to size the window.
 */
package com.uc.addon.facebook.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.gallery.AlbumListAdapter;

public final class AlbumPopupWindow extends PopupWindow {
  AlbumListAdapter adapter;
  private int shadowWidth = 0, shadowHeight = 0;
  private int selectedIndex = -1;
  private ListView listView;
  /**
   * Holds this popup so that a tap can reach its adapter and dismiss it.
   */
  private AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(this);

  /**
   * 创建一个相册列表PopupWindow
   */
  public AlbumPopupWindow(Context context) {
    super(context);

    Resources res = context.getResources();
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
        AbsListView.LayoutParams.MATCH_PARENT);

    listView = new ListView(context);
    listView.setLayoutParams(params);
    listView.setDivider(res.getDrawable(R.drawable.select_album_list_divider));
    listView.setDividerHeight(1);
    listView.setSelector(R.drawable.select_album_list_selector);
    listView.setBackgroundColor(Color.TRANSPARENT);
    listView.setCacheColorHint(Color.TRANSPARENT);
    listView.setOnItemClickListener(itemClickListener);
    listView.setVerticalFadingEdgeEnabled(false);

    setContentView(listView);
    setBackgroundDrawable(res.getDrawable(R.drawable.select_album_list_bg));
    setOutsideTouchable(true);
    // Because a background drawable is set, a touch outside the window dismisses the popup.
    setFocusable(true);
    setTouchable(true);

    // Pixel sizes that showAnchored adds to the list so the window is larger than the list itself.
    shadowWidth = res.getDimensionPixelSize(R.dimen.album_shadow_width);
    shadowHeight = res.getDimensionPixelSize(R.dimen.album_shadow_height);
  }

  public final void setAdapter(AlbumListAdapter adapter) {
    this.adapter = adapter;
    listView.setAdapter(this.adapter);
  }

  /**
   * Shows at most 5 rows. For example, with 100 px items, a 1 px divider and 8 albums, the height
   * is (100+1)*5 plus shadowHeight. The width is the anchor's width plus shadowWidth on each side.
   */
  public final void showAnchored(int albumItemHeight, View anchorView) {
    //  设置对话框大小。相册列表规定最多显示5个列表项
    int listHeight = (int) ((albumItemHeight + (float) listView.getDividerHeight())
        * Math.min(adapter.getCount(), 5)) + shadowHeight;
    int listWidth = anchorView.getWidth() + (int) (shadowWidth * 2f);
    setWidth(listWidth);
    setHeight(listHeight);

    // The negative x offset moves the window left by one shadow width, so the extra width
    // overhangs both edges of the anchor equally.
    showAsDropDown(anchorView, -shadowWidth, 0);
  }
}
