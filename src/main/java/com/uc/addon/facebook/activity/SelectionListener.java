package com.uc.addon.facebook.activity;

/**
 * Registered through SelectionSet.addListener and called on each add or remove.
 */
public interface SelectionListener {
    /**
     * Called when a selection changed. The listener is passed "true" for a selection
     * and "false" for a deselection.
     * @param id
     * @param isSelected
     */
    void onSelectionChanged(long id, boolean isSelected);
}
