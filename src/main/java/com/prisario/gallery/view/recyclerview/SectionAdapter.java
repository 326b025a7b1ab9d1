package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose rows fall into sections: full-width title rows ("normal" items) followed by
 * their cells. Decorations and the fast scroller read the section title of a position.
 */
public interface SectionAdapter {

    boolean isNormalItem(int position);

    String getSectionTitle(int position);
}
