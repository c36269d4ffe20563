package com.uc.addon.facebook.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Stack;

/**
 * ImageLoader takes care of displaying images inside {@link ImageView} from the given image bitmap
 * path and caching them in memory. Simply instantiate this class and call
 * {@link ImageLoader#display} to display image on a view in background.
 *
 */
public final class ImageLoader {

  /** LRU Cache used to store bitmaps. */
  BitmapLruCache cache = new BitmapLruCache();
  
  /** Stack to hold pending requests. */
  Stack<ImageRequest> pending = new Stack<ImageRequest>();

  /** AsyncTask processing pending image requests. */
  ImageLoadTask loadTask = null;

  /**
   * Get the image from the bitmap path, and display it.
   *
   * @param key unique string to identity image on a view.
   * @param imagePath  absolute path of the image file in the disk
   * @param  defaultDrawable  default drawable to show while the async task is
   *         busy loading/processing the image.
   * @param  view view where the image will show up after loading.
   */
  public void display(String key, String imagePath, Drawable defaultDrawable,
                      ImageView view, boolean lazy) {
    // An empty key or path is rejected the same way as a null view.
    if (view == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(imagePath)) {
      throw new NullPointerException();
    }
    // The tag records which key the view wants now; ImageLoadTask drops a bitmap that arrives for
    // an older key.
    view.setTag(key);
    view.setImageDrawable(defaultDrawable);
    view.setScaleType(ImageView.ScaleType.CENTER);
    
    // The cache is locked because ImageLoadTask fills it from its background thread.
    synchronized (cache) {
      Bitmap cached = cache.get(key);
      if (cached != null && key.equals(view.getTag())) {
        view.setImageBitmap(cached);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return;
      }
    }
    
    // When lazy is false and the cache misses, the placeholder stays and nothing is loaded.
    if (lazy) {
      // Bitmap does not exist in cache
      // So submit a request for the first time to generate the bitmap.
      ImageRequest req = new ImageRequest();
      req.key = key;
      req.path = imagePath;
      req.view = view;
      enqueue(req);
    }
  }

  /**
   * Add a new image request to the queue. This call is thread safe, and
   * can be called from multiple threads.
   * @param  req
   */
  private synchronized void enqueue(ImageRequest req) {
    // Runs under the loader lock, which ImageLoadTask also holds while popping and clearing
    // loadTask, so a new task starts only after the old one has finished.
    if (req != null) {
      // Equal requests (same key, path and view) are queued only once. The stack serves the newest
      // first.
      if (!pending.contains(req)) {
        pending.push(req);
      }
      if (loadTask == null) {
        loadTask = new ImageLoadTask(this);
        loadTask.execute();
      }
    }
  }
}
