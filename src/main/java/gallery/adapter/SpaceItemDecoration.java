/*
 * Spaces RecyclerView items on top of SpaceDecoration. Both the top and bottom space it reports
 * are verticalSpace. getItemOffsets runs the base computation first, then changes only the top of
 * grid items or the end side of the last list item.
 */
package gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ViewUtils;

import decoration.SpaceDecoration;

/**
 * In a grid, an item gets verticalSpace on top when its span group index equals the one of
 * position 0. In a linear list, the last item gets horizontalSpace at its end: left in RTL, right
 * otherwise.
 */
public class SpaceItemDecoration extends SpaceDecoration {
    private final int verticalSpace;
    private final int horizontalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public int getTopSpace() {
        return this.verticalSpace;
    }

    @Override
    public int getBottomSpace() {
        return this.verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The base offsets come first; only top, left or right are overwritten after it.
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid test must come first, or
        // grids would take the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Comparing span group indices catches every item in position 0's row. For example,
            // with 3 spans of size 1, positions 0 to 2 get the top space and position 3 does not.
            if (spanSizeLookup.getSpanGroupIndex(recyclerView.getChildAdapterPosition(view), gridLayoutManager.getSpanCount()) == spanSizeLookup.getSpanGroupIndex(0, gridLayoutManager.getSpanCount())) {
                rect.top = this.verticalSpace;
                return;
            }
            return;
        }
        // Only the item at state.getItemCount() - 1 gets horizontalSpace on its end side.
        if ((layoutManager instanceof LinearLayoutManager) && recyclerView.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            if (ViewUtils.isRtl(recyclerView)) {
                rect.left = this.horizontalSpace;
            } else {
                rect.right = this.horizontalSpace;
            }
        }
    }
}
