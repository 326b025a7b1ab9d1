package com.prisario.gallery.view.recyclerview;

/**
 * Gaps between cells: rows apart by the vertical spacing, columns by the horizontal one.
 */
public class SpacingItemDecoration extends SpaceItemDecoration {

    public SpacingItemDecoration(int spacing) {
        super(spacing, spacing);
    }

    public SpacingItemDecoration(int verticalSpacing, int horizontalSpacing) {
        super(horizontalSpacing, verticalSpacing);
    }
}
