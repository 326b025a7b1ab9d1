package com.prisario.gallery.view.recyclerview;

/**
 * Gives the title of the section a position belongs to, shown by the fast scroller.
 */
public interface SectionCallback {

    String getSectionTitle(int position);
}
