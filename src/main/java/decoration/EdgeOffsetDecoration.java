package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Room before the first item and after the last one of a horizontal list, so the end items can
 * be scrolled away from the edges.
 */
public class EdgeOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int startOffset;
    private final int endOffset;

    public EdgeOffsetDecoration(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (position == 0) {
            if (rtl) {
                outRect.right = startOffset;
            } else {
                outRect.left = startOffset;
            }
        }
        if (position == state.getItemCount() - 1) {
            if (rtl) {
                outRect.left = endOffset;
            } else {
                outRect.right = endOffset;
            }
        }
    }
}
