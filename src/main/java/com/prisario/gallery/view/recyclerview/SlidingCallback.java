package com.prisario.gallery.view.recyclerview;

/**
 * Told how many items are selected after each change a sliding selection makes.
 */
public interface SlidingCallback {

    void onSelectionChanged(int selectedCount);
}
