/*
 * Tracks the ids of selected media items in selection order, capped at 30, and reports every add
 * or remove to the registered listeners. The done button label and the returned long array are
 * both read from it.
 */
package com.uc.addon.facebook.activity;

import com.uc.addon.facebook.util.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SelectionSet implements Iterable<Long> {
	private List<SelectionListener> listeners = new ArrayList<SelectionListener>();
	private Set<Long> selectedIds = new LinkedHashSet<Long>();

	public SelectionSet() {
	}

	/**
	 * Seeds the set without notifying listeners. Duplicate ids collapse, and null gives an empty
	 * set.
	 */
	public SelectionSet(long[] arr) {
		if (arr == null) {
			return;
		}
		for (Long item : arr) {
			selectedIds.add(item);
		}
	}

	private void notifyListeners(long id, boolean selected) {
		for (SelectionListener listener : listeners) {
			listener.onSelectionChanged(id, selected);
		}
	}

	public final void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	public final int size() {
		return selectedIds.size();
	}

	public final boolean addItem(MediaItem image) {
		// Checked before adding, so even re-adding an id already in a full set returns false.
		if (selectedIds.size() >= 30) {
			return false; // reject the item
		}
		selectedIds.add(image.id);
		// Listeners are told about the add even when the id was already present.
		notifyListeners(image.id, true);

		return true;
	}

	public final void removeItem(MediaItem image) {
		selectedIds.remove(image.id);
		// Listeners are notified even if the id was not selected.
		notifyListeners(image.id, false);
	}

	public final boolean isSelected(MediaItem image) {
		return selectedIds.contains(image.id);
	}

	// Convert it to array.
	public final long[] toLongArray() {
		long[] result = new long[selectedIds.size()];
		int index = 0;
		for (long item : selectedIds) {
			result[index] = item;
			++index;
		}
		return result;
	}

	@Override
	public final Iterator<Long> iterator() {
		// A read-only view, so callers cannot change the ids without the listeners being told.
		return Collections.unmodifiableSet(selectedIds).iterator();
	}

}
