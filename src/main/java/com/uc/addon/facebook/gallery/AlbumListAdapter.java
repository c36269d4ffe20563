/*
 * Shows albums as selectable rows: each row shows the album name, an icon chosen from the album's
 * privacy value, and a marker that is selected only for the row at selectedIndex. The drawables
 * are loaded once in the constructor and shared by every row. Each inflated row keeps its child
 * views in an AlbumViewHolder stored as its tag, so recycled rows are rebound without looking the
 * views up again.
 */
package com.uc.addon.facebook.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.model.Album;

import java.util.List;

/**
 * Adapter for showing a list of facebook albums from which user can select one.
 */
public final class AlbumListAdapter extends BaseAdapter {

  private static final String EVERYONE = "everyone";
  private static final String FRIENDS = "friends";
  private LayoutInflater inflater;
  private List<Album> albums;
  /**
   * -1 matches no position, so no row shows the selected marker until setSelectedIndex is called.
   */
  private int selectedIndex = -1;
  private Drawable selectedDrawable;
  private Drawable unselectedDrawable;
  private Drawable publicIcon;
  private Drawable friendIcon;
  private Drawable selfIcon;

  public AlbumListAdapter(Context context) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    Resources res = context.getResources();
    selectedDrawable = res.getDrawable(R.drawable.selected_drawable);
    unselectedDrawable = res.getDrawable(R.drawable.unselected_drawable);
    publicIcon = res.getDrawable(R.drawable.privacy_public_icon);
    friendIcon = res.getDrawable(R.drawable.privacy_friend_icon);
    selfIcon = res.getDrawable(R.drawable.privacy_self_icon);
  }

  public void setAlbums(List<Album> albums) {
    this.albums = albums;
  }

  @Override
  public int getCount() {
    // A null list gives zero rows, so getItem and getView are not reached before setAlbums.
    return (albums == null) ? 0 : albums.size();
  }

  @Override
  public Object getItem(int i) {
    return albums.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = inflater.inflate(R.layout.select_album_list_item, null);
      AlbumViewHolder viewHolder = new AlbumViewHolder();
      viewHolder.name = (TextView) view.findViewById(R.id.album_name);
      viewHolder.privacy = view.findViewById(R.id.album_privacy);
      viewHolder.selector = view.findViewById(R.id.album_selector);
      // Storing the holder as the tag lets recycled rows skip findViewById; the cast below relies
      // on every row having been inflated by this branch.
      view.setTag(viewHolder);
    }

    AlbumViewHolder viewHolder = (AlbumViewHolder) view.getTag();
    Album album = (Album) getItem(position);
    if (album != null) {
      viewHolder.name.setText(album.name);
      // "everyone" maps to the public icon, "friends" to the friend icon, and any other value,
      // null included, to the self icon.
      viewHolder.privacy.setBackgroundDrawable(
          (EVERYONE.equals(album.privacy)) ? publicIcon :
          (FRIENDS.equals(album.privacy)) ? friendIcon : selfIcon);
      viewHolder.selector.setBackgroundDrawable((position == selectedIndex) ?
          selectedDrawable : unselectedDrawable);
    }
    return view;
  }
}
