/*
 * Shrinks oversized image files in the request bundle before handing off to UploadTask.upload.
 * Each File value whose image is wider or taller than 960 pixels is decoded with downsampling,
 * scaled so its longer side fits 960, and compressed to JPEG at quality 80. The result is put back
 * under the same key as a byte array, which the base upload sends as a byte body. Smaller files
 * are sent unchanged.
 */
package com.uc.addon.facebook.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 上传前将bundle中过大的图片文件压缩为JPEG数据
 * 
 */
public final class BitmapUploadTask extends UploadTask {
	/** 上传图片的尺寸大小限制 */
	private static final int UPLOAD_IMAGE_SIZE = 960;

	public BitmapUploadTask(String url, Bundle params, UploadCallback call) {
		super(url, params, call);
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return upload(params);
	}
	
	@Override
	protected final UploadResult upload(Object... args) {
		
		if (this.params != null) {
			Bundle params = this.params;
			for (String key : params.keySet()) {
				Object p = params.get(key);
				if (p instanceof File) {
					File file = (File) p;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					
					if (options.outWidth > UPLOAD_IMAGE_SIZE 
							|| options.outHeight > UPLOAD_IMAGE_SIZE) {
						// 最长边必须不大于限制大小
						int max = Math.max(options.outWidth, options.outHeight);
						// Example: a 4000x3000 image gives scale 4 and a decode of about 1000x750,
						// then a ratio of min(0.96, 1.28) = 0.96, giving about 960x720.
						int scale = max / UPLOAD_IMAGE_SIZE;
						options.inJustDecodeBounds = false;
						options.inSampleSize = scale;
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						float sx = (float) UPLOAD_IMAGE_SIZE / width;
						float sy = (float) UPLOAD_IMAGE_SIZE / height;
						float scaleRatio = Math.min(sx, sy);
						
						// 压缩成不大于限制大小
						Matrix mx = new Matrix();
						mx.postScale(scaleRatio, scaleRatio);
						Bitmap bitmapCompress = Bitmap.createBitmap(bitmap, 0, 0, width, height, mx, true);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// createBitmap can return the source itself, so the source is recycled
						// separately only when a new bitmap was made.
						if (bitmapCompress != bitmap) {
							bitmap.recycle();
							bitmapCompress.compress(Bitmap.CompressFormat.JPEG, 80, baos);
							bitmapCompress.recycle();
						} else {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
							bitmap.recycle();
						}
						this.params.putByteArray(key, baos.toByteArray());
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return super.upload(args);
	}

}
