package com.prisario.gallery.view.recyclerview;

/**
 * Told when a dragged item moves from one adapter position to another.
 */
@FunctionalInterface
public interface ItemMoveCallback {

    void onItemMove(int from, int to);
}
