package com.prisario.gallery.view.recyclerview;

import java.util.function.IntPredicate;

/**
 * Drag-to-reorder callback for group pages; only positions the page accepts move.
 */
public class SelectTouchCallback extends ItemDragCallback {

    public SelectTouchCallback(IntPredicate movable) {
        super(movable);
    }

    public void setLongPressEnabled(boolean enabled) {
        setDragEnabled(enabled);
    }
}
