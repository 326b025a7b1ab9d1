/*
 * Adds a 12 dp gap above each full-width row of a GridLayoutManager grid, except the one at
 * adapter position 0. Other layout managers get no gaps.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets the groups of a grid apart: every group header (a row spanning the whole grid) but the
 * first gets a gap above it.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {
    private final int gap;
    private final RecyclerView.Adapter adapter;

    public GroupHeaderDecoration(Context context, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        this.gap = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 stays flush with the top. NO_POSITION (-1) and positions past the given
        // adapter's count are left with no offset.
        if (position <= 0 || position >= adapter.getItemCount()) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // A span size reaching the span count means the row fills the width; with 4 columns a
            // span of 4 qualifies and 3 does not.
            if (grid.getSpanSizeLookup().getSpanSize(position) >= grid.getSpanCount()) {
                outRect.top = gap;
            }
        }
    }
}
