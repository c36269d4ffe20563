/*
 * Renders the selected photos as a grid, optionally followed by one extra cell that acts as an add
 * button. Positions below the photo count are type 0 and show a photo loaded through this
 * adapter's own ImageLoader, keyed by the image path. Other positions are type 1 and show the add
 * icon. The remove and add listeners are attached only when a cell is first inflated, so they need
 * to be set before the grid asks for views.
 */
package com.uc.addon.facebook.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.model.ImageKey;

import java.util.ArrayList;

/**
 * Adapter class for rendering photo grid view.
 *
 */
public final class PhotoGridAdapter extends BaseAdapter {

  private LayoutInflater inflater = null;
  private ImageLoader imageLoader = null;
  private ArrayList<ImageKey> photos = null;
  private Drawable placeholder;
  private View.OnClickListener removeListener;
  private View.OnClickListener addListener;
  private boolean useThumbnails = false;
  private boolean showAddButton = true;

  /**
   * Constructor for PhotoGridAdapter
   */
  public PhotoGridAdapter(Context context) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    imageLoader = new ImageLoader();
    placeholder = context.getResources().getDrawable(R.drawable.upload_photo_default);
  }

  /**
   * Set click listener for remove button
   * @param listener
   */
  public void setRemoveListener(View.OnClickListener listener) {
    this.removeListener = listener;
  }

  /**
   * Set click listener for add button
   * @param listener
   */
  public void setAddListener(View.OnClickListener listener) {
    this.addListener = listener;
  }

  /**
   * Set list of selected photos
   */
  public void setPhotos(ArrayList<ImageKey> list) {
    this.photos = list;
  }

  // 返回多少个不同的View。
  @Override
  public int getViewTypeCount() {
    return (showAddButton ? 2 : 1);
  }

  // 返回position位置的View的类别
  @Override
  public int getItemViewType(int position) {
    int count = (photos == null) ? 0 : photos.size();
    // With 3 photos, positions 0 to 2 are type 0 and position 3, the add cell, is type 1.
    return (position < 0 || position >= count) ? 1 : 0;
  }

  @Override
  public int getCount() {
    //一幅图片也没有
    if (photos == null || photos.size() == 0) {
      // With no photos the grid is empty, add cell included.
      return 0;
    }
    return showAddButton ? photos.size() + 1 : photos.size();
  }

  @Override
  public Object getItem(int position) {
    // The add cell's position is past the last photo, so it yields null.
    return position < photos.size() ? photos.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public void setShowAddButton(boolean showAddButton) {
    this.showAddButton = showAddButton;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    int itemViewType = getItemViewType(position);
    View rowView = convertView;

    // 正常的photo
    if (itemViewType == 0) {
      if (rowView == null) {
        rowView = inflater.inflate(R.layout.selected_photos_grid_item_layout, null);
        ImageView image = (ImageView) rowView.findViewById(R.id.image);
        Button crossButton = (Button) rowView.findViewById(R.id.cross_button);

        PhotoGridViewHolder viewHolder = new PhotoGridViewHolder();
        viewHolder.image = image;
        viewHolder.crossButton = crossButton;
        rowView.setTag(viewHolder);

        if (removeListener != null) {
          viewHolder.crossButton.setOnClickListener(removeListener);
        }
      }

      final PhotoGridViewHolder viewHolder = (PhotoGridViewHolder) rowView.getTag();

      // 获取图片路径
      ImageKey key = (ImageKey) getItem(position);
      String url = key.imagePath;
      // The path serves as both cache key and file path. lazy is !useThumbnails: when true, a
      // cache miss queues a background decode; when false, the placeholder stays unless the bitmap
      // is already cached.
      imageLoader.display(url, url, placeholder, viewHolder.image, !useThumbnails);
      // Retagged on every bind because a recycled cell can move to another position, so the tag
      // always holds the cell's current position for the shared remove listener.
      viewHolder.crossButton.setTag(Integer.valueOf(position));
    } else {// add按钮
      if (rowView == null) {
        rowView = inflater.inflate(R.layout.selected_photos_grid_item_layout, null);
        // The add cell is set up only once, at inflation; because it has its own view type, it is
        // only ever recycled as another add cell.
        rowView.setFocusable(true);
        rowView.setClickable(true);
        if (addListener != null) {
          rowView.setOnClickListener(addListener);
        }

        Button crossButton = (Button) rowView.findViewById(R.id.cross_button);
        crossButton.setVisibility(View.GONE);

        ImageView image = (ImageView) rowView.findViewById(R.id.image);
        image.setImageResource(R.drawable.upload_photo_add_icon);
        image.setScaleType(ImageView.ScaleType.CENTER);
      }
    }

    return rowView;
  }
}
