/*
 * Holds one pending image load: the key that identifies it, the file to decode, the view to fill
 * and, once decoded, the bitmap.
 */
package com.uc.addon.facebook.gallery;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Request to fetch an image from a given location and place it on a view.
 */
final class ImageRequest {
	/**
	 * 唯一标识图片的key
	 */
  String key;
  
  String path;
  Bitmap bitmap;
  ImageView view;

  @Override
  public boolean equals(Object object) {
    if (object == null || !(object instanceof ImageRequest)) {
      return false;
    }

    ImageRequest req = (ImageRequest) object;
    // Equality uses key, path and view but not bitmap, so the pending stack's contains check
    // treats a repeat request for the same view and file as a duplicate.
    return (((key != null) ? key.equals(req.key) : req.key == null) &&
              ((path != null) ? path.equals(req.path) : req.path == null)) &&
              ((view != null) ? view.equals(req.view) : req.view == null);
  }

  @Override
  public int hashCode() {
    int result = 0;
    result += TextUtils.isEmpty(key) ? 0 : key.hashCode();
    result += TextUtils.isEmpty(path) ? 0 : path.hashCode();
    result += (view != null ) ? view.hashCode() : 0;
    return result;
  }
}
