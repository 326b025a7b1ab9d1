package com.prisario.gallery.view.recyclerview;

/**
 * An adapter that can say how many grid rows the cells under a title row take.
 */
public interface SpanAdapter {

    boolean isNormalItem(int position);

    /** Rows taken by the children of the entry at position, or -1 when it has none. */
    int getRowSpan(int position);
}
