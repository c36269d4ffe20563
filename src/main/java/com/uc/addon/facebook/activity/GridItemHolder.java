/*
 * Holds the views of one grid cell and the media item bound to it, and forwards clicks and check
 * changes to listeners set by the owner. bind resets the cell to an unloaded, invisible state.
 * setBitmap shows the cell again but marks it loaded only when a real bitmap arrives, which lets
 * isSameItem tell whether the cell already shows a given item. setChecked updates the checkbox and
 * cover without firing the check listener.
 */
package com.uc.addon.facebook.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.uc.addon.facebook.R;
import com.uc.addon.facebook.util.MediaItem;

public final class GridItemHolder implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	protected CheckBox checkBox; // the icon
	protected ImageView imageView; // the imageview
	private View coverView; // the cover view. A clickable view itself.
	private ItemCheckListener checkListener;
	private GridItemClickListener clickListener;

	public GridItemHolder(View container) {
		imageView = (ImageView) container.findViewById(R.id.image_view);
		checkBox = (CheckBox) container.findViewById(R.id.check_icon);
		coverView = container.findViewById(R.id.image_cover);

		// register the click handlers
		imageView.setOnClickListener(this);
		coverView.setOnClickListener(this);
	}

	public final boolean isSameItem(MediaItem item) {
		// Returns false until setBitmap has stored a non-null bitmap for the bound item, even when
		// the ids match.
		return loaded && // current item has been loaded
				this.item != null && // current item is not an empty holder
				this.item.id == item.id;
	}

	protected boolean loaded = false;
	protected MediaItem item = null;

	public final void bind(MediaItem item) {
		this.item = item;
		loaded = false;
		imageView.setVisibility(View.INVISIBLE);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public final void setBitmap(Bitmap bitmap) {
		// enable the view
		imageView.setVisibility(View.VISIBLE);
		// A null bitmap still makes the view visible but leaves loaded false.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			loaded = true;
		}
	}

	public final MediaItem getItem() {
		return item;
	}

	public final void setChecked(boolean checked) {
		// Detaching first stops a programmatic change from reaching checkListener as if the user
		// had toggled it. Re-attaching afterwards is also what first wires the checkbox, because
		// the constructor never registers it.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
		coverView.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	// ------------ Event handlers -----------------
	public final void setCheckListener(ItemCheckListener callback) {
		checkListener = callback;
	}

	public final void setClickListener(GridItemClickListener callback) {
		clickListener = callback;
	}

	// implements OnCheckedChangeListener
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (checkListener != null) {
			checkListener.onItemChecked(this, isChecked);
		}
	}

	// implements OnClickListener
	@Override
	public final void onClick(View v) {
		if (clickListener != null) {
			clickListener.onItemClick(this);
		}
	}
}
