/*
 * Drains the ImageLoader's pending stack on a background thread. Each pass pops the most recently
 * pushed request, decodes a downsampled bitmap from its path, stores it in the shared cache and
 * publishes the request to the UI thread. The UI thread shows the bitmap only if the view's tag
 * still equals the request key. When the stack is empty the task clears loader.loadTask while
 * holding the loader's lock, the same lock enqueue takes, so the next enqueue starts a fresh task.
 */
package com.uc.addon.facebook.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 图片加载任务：依次处理待加载请求，解码缩略图并放入缓存
 *
 */
final class ImageLoadTask extends AsyncTask<Object, Object, Object> {

  private volatile boolean stopped;
  
  /**
   * image loader
   */
  final ImageLoader loader;
  
  ImageLoadTask(ImageLoader loader) {
    this.loader = loader;
  }
  
  @Override
  protected Object doInBackground(Object... params) {
    stopped = false;

    while (!stopped) {
      ImageRequest req = null;
      synchronized (loader) {
        int size = loader.pending.size();
        if (size > 0) {
          req = loader.pending.pop();
        }
        
        if (req == null) {
          if (loader.loadTask != null) {
            loader.loadTask = null;
          }
          return null;
        }
      }

      // 仅需要获取图片的宽高
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(req.path, options);

      int maxSize = Math.max(options.outWidth, options.outHeight);
      options.inJustDecodeBounds = false;
      // Aims for roughly 120 pixels on the longest side: 1920x1080 gives 1920/120 = 16, while
      // images under 120 pixels give 0, which the decoder treats as 1.
      options.inSampleSize = maxSize / 120;
      final Bitmap bitmap = BitmapFactory.decodeFile(req.path, options);
      req.bitmap = bitmap;
      
      synchronized (loader.cache) {
        if (bitmap != null && !loader.cache.containsKey(req.key)) {
          loader.cache.put(req.key, bitmap);
        }
      }
      
      publishProgress(req);

      if (Thread.interrupted()) {
        break;
      }
    }
    
    return null;
  }

  @Override
  protected void onProgressUpdate(Object... values) {
    if (values != null && values.length > 0 && values[0] != null) {
      ImageRequest req = (ImageRequest) values[0];
      
      if (req.bitmap != null) {
        final String tag = (String) req.view.getTag();
        
        // 仅当视图仍对应该请求时才显示
        if (req.key.equals(tag) && req.view != null && req.bitmap != null) {
          req.view.setImageBitmap(req.bitmap);
          req.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
      }
    }
  }
}
