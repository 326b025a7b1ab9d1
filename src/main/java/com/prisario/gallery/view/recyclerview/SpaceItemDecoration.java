/*
 * Sets each item's offsets from two gap sizes, picking the rule by the layout manager's type. Grid
 * and staggered grid cells split the horizontal gap through spreadInRow and take the vertical gap
 * below them. A horizontal LinearLayoutManager puts the horizontal gap before every item but the
 * first. Any other manager, including a vertical list or none at all, puts the vertical gap above
 * every item but the first.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps between items. In a grid the columns share the horizontal gap so every cell keeps
 * the same width, and rows are apart by the vertical gap; a full-width row gets no side gap. In
 * a list, items are apart by the gap along the list and the other gap is kept on both sides.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // The cast holds because GridLayoutManager gives its children its own LayoutParams,
            // which carry the span index and size of this cell.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spreadInRow(outRect, params.getSpanIndex(), params.getSpanSize(), grid.getSpanCount());
            outRect.bottom = verticalSpace;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) manager;
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.isFullSpan()) {
                // A full-span staggered item is passed a span size equal to the span count, so
                // spreadInRow gives it no side gap.
                spreadInRow(outRect, 0, grid.getSpanCount(), grid.getSpanCount());
            } else {
                spreadInRow(outRect, params.getSpanIndex(), 1, grid.getSpanCount());
            }
            outRect.bottom = verticalSpace;
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            // Skipping the first item leaves gaps only between items, not before the list.
            if (position > 0) {
                outRect.left = horizontalSpace;
            }
            outRect.top = verticalSpace;
            outRect.bottom = verticalSpace;
        } else {
            if (position > 0) {
                outRect.top = verticalSpace;
            }
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;
        }
    }

    private void spreadInRow(Rect outRect, int spanIndex, int spanSize, int spanCount) {
        // A row that fills every span sits flush with both edges.
        if (spanSize >= spanCount) {
            outRect.left = 0;
            outRect.right = 0;
            return;
        }
        // With a gap of 12 and 3 spans, columns 0, 1 and 2 get left/right of 0/8, 4/4 and 8/0.
        // Each cell loses 8 in width, and neighbouring sides add up to 12.
        outRect.left = horizontalSpace * spanIndex / spanCount;
        outRect.right = horizontalSpace - horizontalSpace * (spanIndex + spanSize) / spanCount;
    }
}
