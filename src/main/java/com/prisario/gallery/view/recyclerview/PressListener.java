package com.prisario.gallery.view.recyclerview;

/**
 * A view holder told by {@link GalleryRecyclerView} when a finger goes down on it and when the
 * press ends (lifted, or turned into a scroll). The end is reported under both names; a holder
 * overrides the one it uses.
 */
public interface PressListener {

    void onPressStart();

    default void onPressRelease() {
    }

    default void onPressCancel() {
    }
}
