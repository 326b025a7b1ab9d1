package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose items can be dragged into a new order, told when a drag starts and ends.
 */
public interface DragCallback extends ItemMoveCallback {

    default void onDragStart(int position) {
    }

    default void onDragFinished() {
    }
}
