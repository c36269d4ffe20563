/*
 * Shows a selected grid thumbnail enlarged in an overlay, zooming it out from the cell's screen
 * position, then replaces it with a sharper decode of the file. showItem sizes the overlay with
 * calculateFitSize and at once stretches the cell's bitmap with scaleBitmap. It then starts a
 * DecodeTask, which runs loadFullImage off the UI thread and swaps in the result. The shown flag
 * blocks any further showItem until hide, which also recycles the displayed bitmap.
 */
package com.uc.addon.facebook.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.view.ResizableImageView;

public final class ImagePreviewController {

	private View container;
	private Button closeButton;
	/**
	 * Package-visible so that DecodeTask can set the full decode on it.
	 */
	ResizableImageView detailImage;
	private boolean shown;
	private ZoomAnimationHandler animator = new ZoomAnimationHandler();
	/**
	 * The most recently started decode. A new showItem cancels it before starting another.
	 */
	private DecodeTask loadTask;
	private View.OnClickListener closeListener = new CloseClickListener(this);

	// decodes the file in a reduced sample size and scales it to the fit size
	static Bitmap loadFullImage(String filePath, int[] minSize, int[] maxSize) {
		// Returns null when either size array is missing or non-positive, or when decoding fails.
		Bitmap bitmap = null;
		if (minSize != null && minSize[0] > 0 && minSize[1] > 0
				&& maxSize != null && maxSize[0] > 0 && maxSize[1] > 0) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			int[] actualSize = new int[2];
			calculateFitSize(filePath, minSize, maxSize, options, actualSize);
			// Uses integer division, and the decoder rounds inSampleSize down to a power of two.
			// Example: a 4000x3000 file with a 1000x800 maximum gives max(4, 3) = 4, so about
			// 1000x750 is decoded before the exact scaling.
			int sampleSize = Math.max(options.outWidth / maxSize[0],
					options.outHeight / maxSize[1]);

			// A fresh Options object is needed because the bounds pass left inJustDecodeBounds
			// set, which would return no pixels.
			options = new BitmapFactory.Options();
			// A file smaller than maxSize on both axes gives 0 here, so it is decoded at full
			// size.
			options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap != null)
			{
				Bitmap origin = bitmap;
				bitmap = scaleBitmap(bitmap, actualSize);
				if (bitmap != origin) { // bitmap is scaled, reclaim the memory
										// of the original one.
					origin.recycle();
				}
			}
		}
		return bitmap;
	}

	public ImagePreviewController(View container) {
		this.container = container;
		// Starts hidden; showItem makes it visible.
		this.container.setVisibility(View.GONE);
		detailImage = (ResizableImageView) this.container
				.findViewById(R.id.image_detail);
		closeButton = (Button) this.container.findViewById(R.id.image_detail_close_btn);

		closeButton.setOnClickListener(closeListener);
	}

	public final void showItem(GridItemHolder holder) {
		// do not show duplicated images.
		if (shown) {
			return;
		}
		// check validity of the arguments
		if (detailImage == null || holder == null || holder.item == null
				|| holder.imageView == null) {
			return;
		}
		Drawable drawable = holder.imageView.getDrawable();
		// The cell's current bitmap is reused as the immediate preview, so a cell without a bitmap
		// drawable opens nothing.
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			return;
		}
		Resources r = detailImage.getResources();
		int detailPadding = r.getDimensionPixelSize(R.dimen.image_detail_padding);
		int layoutLeft = r.getDimensionPixelSize(R.dimen.image_detail_layout_margin_left);
		int layoutRight = r.getDimensionPixelSize(R.dimen.image_detail_layout_margin_right);
		int layoutTop = r.getDimensionPixelSize(R.dimen.image_detail_layout_margin_top);
		int layoutBottom = r.getDimensionPixelSize(R.dimen.image_detail_layout_margin_bottom);

		// calculate max size allowed
		ViewGroup layoutContainer = (ViewGroup) container.getParent();
		// The preview may fill the parent minus its layout margins and the image padding on both
		// sides. Example: a 720x1200 parent with 20 px margins and 10 px padding allows 660x1140.
		int maxWidth = (int) (layoutContainer.getWidth() - layoutLeft
				- layoutRight - detailPadding * 2.0f);
		int maxHeight = (int) (layoutContainer.getHeight() - layoutTop
				- layoutBottom - detailPadding * 2.0f);

		// The cell's on-screen size is the lower bound, so calculateFitSize enlarges a file
		// smaller than the cell.
		int[] minSize = { holder.imageView.getWidth(),
				holder.imageView.getHeight() };
		int[] maxSize = { maxWidth, maxHeight };
		int[] actualSize = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		// create sized bitmap for accurate scaling
		String filePath = holder.item.path;
		// Returns early when the file bounds cannot be read or any size is zero, for example
		// before layout has measured the views.
		if (!calculateFitSize(filePath, minSize, maxSize, options, actualSize)) {
			return;
		}

		Bitmap originBitmap = ((BitmapDrawable) drawable).getBitmap();
		// The thumbnail is stretched to the target size, so the overlay opens at its final
		// dimensions while the sharper decode runs.
		Bitmap sizedBitmap = scaleBitmap(originBitmap, actualSize);

		// config bitmap and show
		this.detailImage.setImageBitmap(sizedBitmap);
		// The view size adds the padding on each side, matching the space subtracted from maxWidth
		// and maxHeight.
		this.detailImage.setSize((int) (actualSize[0] + detailPadding * 2.0f),
				(int) (actualSize[1] + detailPadding * 2.0f));

		// decode file in background
		if (loadTask != null) {
			// Cancelling keeps an earlier decode that is still running from replacing this image,
			// since AsyncTask skips onPostExecute for a cancelled task.
			loadTask.cancel(true);
		}
		loadTask = new DecodeTask(this);
		// The same minSize and maxSize arrays go to the background decode, so it reaches the same
		// fit size from the full file.
		loadTask.execute(filePath, minSize, maxSize);

		this.shown = true;

		// animate it
		if (holder.imageView == null) {
			this.container.setVisibility(View.VISIBLE);
		} else {
			this.container.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the view laid out, so the animator can read its
			// final position and size.
			this.detailImage.setVisibility(View.INVISIBLE);
			// calculate initial location and size
			int[] startLocation = new int[2];
			int[] startSize = new int[2];
			// The zoom starts from the tapped cell's screen position and size.
			holder.imageView.getLocationOnScreen(startLocation);
			startSize[0] = holder.imageView.getWidth();
			startSize[1] = holder.imageView.getHeight();
			// start animation
			this.animator.start(this.detailImage, closeButton, startLocation, startSize);
		}
	}

	/**
	 * Scales the bitmap to exactly fitSize with filtering, so the aspect ratio follows fitSize.
	 * The input itself comes back when either size is invalid, and createBitmap may also return it
	 * unchanged. This is why loadFullImage compares references before recycling.
	 */
	static Bitmap scaleBitmap(Bitmap input, int[] fitSize) {
		if (input != null && input.getWidth() > 0 && input.getHeight() > 0
				&& fitSize != null && fitSize[0] > 0 && fitSize[1] > 0) {
			float scaleX = fitSize[0] / (float) input.getWidth();
			float scaleY = fitSize[1] / (float) input.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			input = Bitmap.createBitmap(input, 0, 0, input.getWidth(),
					input.getHeight(), matrix, true);
		}
		return input;
	}

	/**
	 * Reads only the file's bounds into options and writes the display size into actualSize.
	 * Returns false if the bounds or either size is non-positive. A file larger than maxSize
	 * shrinks to fit inside it and keeps its aspect ratio. A smaller file grows, by the larger
	 * ratio, only if it falls short of minSize on some axis. Example: 100x50 with a 200x200
	 * minimum gives max(2, 4) = 4, so 400x200; 400x300 keeps its own size.
	 */
	static boolean calculateFitSize(String filePath, final int[] minSize,
			int[] maxSize, BitmapFactory.Options options, int[] actualSize) {
		// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
		// pixels. options is left in this state for the caller.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// check sizes
		if (options.outWidth <= 0 || options.outHeight <= 0 || maxSize[0] <= 0
				|| maxSize[1] <= 0 || minSize[0] <= 0 || minSize[1] <= 0) {
			return false;
		}
		// calculate scale
		float scale = Math.min(maxSize[0] / (float) options.outWidth, maxSize[1]
				/ (float) options.outHeight);
		boolean resize;
		if (scale < 1.0f) { // larger than maxSize, needs scale
			resize = true;
		} else if (scale > 1.0f) { // smaller than maxSize
			resize = false;
			scale = Math.max(minSize[0] / (float) options.outWidth,
					minSize[1] / (float) options.outHeight);
			if (scale > 1.0f) { // smaller than minSize, enlarge it
				resize = true;
			}
		} else { // scale == 1.0f
			resize = false;
		}
		if (resize) {
			// The casts truncate, so a scaled size can fall a pixel short of the exact ratio.
			actualSize[0] = (int) (options.outWidth * scale);
			actualSize[1] = (int) (options.outHeight * scale);
		} else {
			actualSize[0] = options.outWidth;
			actualSize[1] = options.outHeight;
		}
		return true;
	}

	public final void hide() {
		// Acts only while shown, so a repeated call does not recycle the same bitmap twice.
		if (shown) {
			this.container.setVisibility(View.GONE);

			// recycle memory
			Drawable drawable = detailImage.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				bitmap.recycle();
			}

			shown = false;
		}
	}

	public final boolean isShown() {
		return shown;
	}
}
