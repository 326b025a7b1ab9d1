/*
 * Adds a leading space to the first adapter item and a trailing space to the last, swapping sides
 * for right-to-left layouts. The replace flag decides whether each space is added to the offset
 * already in the rect or overwrites it.
 */
package decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Extra space before the first item and after the last one of a horizontal list.
 */
public class EdgeSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int startSpace;
    private final int endSpace;
    private final boolean replace;

    public EdgeSpaceDecoration(int startSpace, int endSpace) {
        this(startSpace, endSpace, false);
    }

    /**
     * replace true sets the edge offsets to the spaces instead of adding the spaces to them.
     */
    protected EdgeSpaceDecoration(int startSpace, int endSpace, boolean replace) {
        this.startSpace = startSpace;
        this.endSpace = endSpace;
        this.replace = replace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter position is used, not the child index, so only the real first and last items
        // get space; a view with NO_POSITION keeps its rect untouched.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // In a right-to-left layout the first item sits at the right edge, so the start space goes
        // on the right and the end space on the left.
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (position == 0) {
            if (rtl) {
                outRect.right = space(outRect.right, startSpace);
            } else {
                outRect.left = space(outRect.left, startSpace);
            }
        }
        // With one item, both checks match and that item gets both spaces.
        if (position == state.getItemCount() - 1) {
            if (rtl) {
                outRect.left = space(outRect.left, endSpace);
            } else {
                outRect.right = space(outRect.right, endSpace);
            }
        }
    }

    /**
     * Example: current 8 and space 16 give 24 when adding, or 16 when replacing.
     */
    private int space(int current, int space) {
        return replace ? space : current + space;
    }
}
