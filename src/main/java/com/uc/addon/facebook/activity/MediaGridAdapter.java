package com.uc.addon.facebook.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.util.MediaItem;
import com.uc.addon.i18n.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds media items to grid cells and requests their thumbnails. It also mirrors SelectionSet
 * changes into the check boxes of visible cells.
 */
public final class MediaGridAdapter extends BaseAdapter implements SelectionListener, GridItemClickListener, ItemCheckListener {
  /** the master item list */
  private List<MediaItem> items = new ArrayList<MediaItem>();
  /** List of items in the current selection */
  private List<MediaItem> selectedItems = new ArrayList<MediaItem>();
  /** Set of items currently displayed */
  private List<MediaItem> displayItems = items;
  private int lastPosition = 0;
  /** a layout inflater */
  private LayoutInflater inflater = null;

  /** queue that loads thumbnails in the background */
  ThumbnailQueue thumbnailLoader;

  /** listener for scroll events */
  protected AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
  /** to called after thumbnail load is complete */
  protected ImageLoadListener thumbnailCallback = new ThumbnailCallbackAdapter(this);

  /** application context */
  private Context appContext;
  
  private AbsListView gridView;
  private SelectionSet selections;
  private Toast toast = null;
  private ImagePreviewController detailView;
  private boolean forceNotEmpty = false;

  public MediaGridAdapter(Context context, AbsListView gridView) {
    inflater = LayoutInflater.from(context);
    thumbnailLoader = new ThumbnailQueue(context, this);
    thumbnailLoader.setCallback(thumbnailCallback);
    this.gridView = gridView;
    this.gridView.setOnScrollListener(scrollListener);
    this.appContext = context.getApplicationContext();
    
  }

  /**
   * Finds the holder attached to a visible view for a media item
   * @param item     the item to find
   * @return  the holder, if found, or null if the item isn't visible
   */
  protected final GridItemHolder findHolderForItem(MediaItem item) {
      GridItemHolder foundHolder = null;
      // Child indexes start at 0 for the first visible position, so only on-screen children are
      // searched.
      int count = gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition() + 1;
      for (int i = 0; i < count; i++) {
          View view = gridView.getChildAt(i);
          GridItemHolder holder = (GridItemHolder) view.getTag();
          // Matches by id rather than by identity, because a new query creates new MediaItem
          // objects.
          if (holder != null && holder.getItem() != null && holder.getItem().id == item.id) {
              foundHolder = holder;
              break;
          }
      }
       return foundHolder;
  }

  protected final void updateVisibleThumbnails() {
      int min = gridView.getFirstVisiblePosition();
      int max = gridView.getLastVisiblePosition();
      // Before layout the last position can be -1 (no children), and such a range is ignored.
      if (min >= 0 && max >= 0) {
          thumbnailLoader.setVisibleRange(min, max);
      }
  }
  
  public final int getCount() {
      return displayItems.size();
  }

  public final Object getItem(int position) {
      return displayItems.get(position);
  }

  public final long getItemId(int position) {
      // Ids are grid positions, not media ids.
      return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
      GridItemHolder holder = null;
      // New views get a holder and listeners once. Recycled views reuse both through the tag.
      if (convertView == null) {
          convertView = inflater.inflate(R.layout.media_grid_item, parent, false);
          /** create a holder to split apart the item's elements */
          holder = new GridItemHolder(convertView);
          holder.setCheckListener(this);
          holder.setClickListener(this);
          
          convertView.setTag(holder);
      } else {
          holder = (GridItemHolder) convertView.getTag();
      }

      MediaItem item = (MediaItem) getItem(position);

      // A recycled view already bound to this item is left untouched, so its thumbnail is neither
      // reset nor requested again.
      if (!holder.isSameItem(item)) {
          holder.bind(item);
          Bitmap thumb = thumbnailLoader.getThumbnail(item);
          if (thumb != null) {
              holder.setBitmap(thumb);
          } else {
              // Asynchronous. ThumbnailCallbackAdapter sets the bitmap later if the item is still
              // on screen.
              thumbnailLoader.requestThumbnail(item);
          }
          // Check state is taken from the selection set because holders move between positions.
          holder.setChecked(selections.isSelected(item));
      }
      
      return convertView;
      
  }

  /**
   * Sets the internal items to a new set
   * @param items
   */
  public final void setItems(List<MediaItem> items) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
  }

  /**
   * Start the thumbnail loading thread.
   */
  public final void startThumbnailLoading() {
      thumbnailLoader.startLoaderThread();
  }
  
  /**
   * Cleans up the worker thread cleanly when the app needs to be stopped.
   */
  public final void stopThumbnailLoading() {
      thumbnailLoader.stopLoading();
  }
  
  /**
   * Sets the current selection set object.
   * @param selections
   */
  public final void setSelections(SelectionSet selections) {
      // Detaches from the previous set so its changes no longer reach this adapter.
      if (this.selections != null) {
          this.selections.removeListener(this);
      }
      this.selections = selections;
      this.selections.addListener(this);
  }

  /**
   * Called by the selection set if something changed in the selections
   */
  public final void onSelectionChanged(long id, boolean isSelected) {
      // find the item with the matching id.
      MediaItem displayItem = null;
      for (MediaItem next : items) {
          if (next != null) {
              // Only mediaType 0 items match. onItemChecked never selects video items.
              if ((next.id == id) && (next.mediaType == 0)) {
                  displayItem = next;
                  break;
              }
          }
      }

      if (displayItem != null) {
          GridItemHolder holder = findHolderForItem(displayItem);
          if (!isSelected) {
              long itemId = displayItem.id;
              for (MediaItem item : selectedItems) {
                  if (item.mediaType == 0 && item.id == itemId) {
                      // Breaking right after the remove avoids a ConcurrentModificationException
                      // from continuing the iteration.
                      selectedItems.remove(item);
                      break;
                  }
              }
          } else {
              selectedItems.add(displayItem);
          }
          
          if (holder != null) {
              holder.setChecked(isSelected);
          }
      }
  }
  

  public final void onItemChecked(GridItemHolder itemHolder, boolean isChecked) {
      MediaItem item = itemHolder.getItem();
      // Check events on video items (type 1) are ignored.
      if (item.mediaType != 1) {
          if (isChecked) {
              // the selection set refuses the item when it is full
              if (!selections.addItem(item)) {
                  // Unchecks the box again so the cell matches the refused selection.
                  itemHolder.setChecked(false);
                  
                  
                  // One toast is reused, so repeated refusals do not stack up toasts.
                  if(toast == null)
                  {
                  	toast = Toast.makeText(appContext, LanguageManager.getInstance().getString("upload_count_greater_than_thirdty"), Toast.LENGTH_LONG);	  
                  }
                  toast.show();
              }
          } else {
              selections.removeItem(item);
          }
      }
  }

public void setForceNotEmpty(boolean forceNotEmpty) {
	this.forceNotEmpty = forceNotEmpty;
}

@Override
public final boolean isEmpty() {
	// While forceNotEmpty is set the grid treats the adapter as non-empty, so its empty view stays
	// hidden even with no items.
	return forceNotEmpty ? false : super.isEmpty();
}

@Override
public void onItemClick(GridItemHolder itemHolder) {
	if (detailView != null && itemHolder != null) {
		detailView.showItem(itemHolder);
	}
	
}

public void setDetailView(ImagePreviewController detailZoomView) {
    detailView = detailZoomView;
}

}
