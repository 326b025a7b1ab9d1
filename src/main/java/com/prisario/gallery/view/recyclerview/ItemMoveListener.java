package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items can be dragged into a new order.
 */
public interface ItemMoveListener extends ItemMoveCallback {

    /** Height of the item at position, used to pace the scroll while an item is dragged. */
    default int getItemHeight(RecyclerView recyclerView, int position) {
        return 0;
    }
}
