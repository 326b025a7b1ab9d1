package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets the sections of a grid apart: a row spanning the whole grid (a section header) gets
 * topSpace above it, except at the very top, and bottomSpace below it.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
    private final int topSpace;
    private final int bottomSpace;

    public SectionDecoration(int topSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || !(manager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        if (grid.getSpanSizeLookup().getSpanSize(position) >= grid.getSpanCount()) {
            if (position > 0) {
                outRect.top = topSpace;
            }
            outRect.bottom = bottomSpace;
        }
    }
}
