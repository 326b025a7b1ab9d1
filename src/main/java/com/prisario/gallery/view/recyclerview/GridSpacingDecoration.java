package com.prisario.gallery.view.recyclerview;

/**
 * Equal gaps between the cells of a grid, across and down.
 */
public class GridSpacingDecoration extends SpaceItemDecoration {

    public GridSpacingDecoration(int spacing) {
        super(spacing, spacing);
    }
}
