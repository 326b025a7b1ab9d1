package com.prisario.gallery.view.recyclerview;

/**
 * Gives the text the fast scroller shows beside its thumb for a position.
 */
public interface FastScrollCallback {

    String getSlideText(int position);
}
