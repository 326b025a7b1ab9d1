package com.prisario.gallery.view.recyclerview;

import java.util.function.IntPredicate;

/**
 * Drag-to-reorder callback for a grid whose cells span one column; only positions the
 * predicate accepts move.
 */
public class SpanSizeHelper extends ItemDragCallback {

    public SpanSizeHelper(IntPredicate movable) {
        super(movable);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        setDragEnabled(enabled);
    }
}
