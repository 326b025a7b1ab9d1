package com.prisario.gallery.view.recyclerview;

import java.util.function.IntPredicate;

/**
 * Drag-to-reorder callback for the album list, which switches between list and grid.
 */
public class SelectionHelper extends ItemDragCallback {

    public SelectionHelper(IntPredicate movable) {
        super(movable);
    }

    public void setLongPressEnabled(boolean enabled) {
        setDragEnabled(enabled);
    }
}
