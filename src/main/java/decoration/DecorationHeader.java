/*
 * Reserves height pixels under each row that hasLine accepts, then paints a rectangle of that
 * height in the reserved gap. Both getItemOffsets and onDraw ask hasLine, so reserved space and
 * drawn lines stay in step.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines of the given height and colour between the rows of a list; with includeLast, also
 * under the last row.
 */
public class DecorationHeader extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();
    private final boolean includeLast;

    public DecorationHeader(int height, int color, boolean includeLast) {
        this.height = height;
        this.includeLast = includeLast;
        paint.setColor(color);
    }

    /**
     * Views with no adapter position get no line; without includeLast, the last position is
     * skipped, so 5 items get lines under positions 0 to 3.
     */
    private boolean hasLine(int position, RecyclerView.State state) {
        return position != RecyclerView.NO_POSITION && (includeLast || position < state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasLine(parent.getChildAdapterPosition(view), state)) {
            // Only the bottom offset is set; the other sides keep what the rect already holds.
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width inside its horizontal padding, not just the child's
        // width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            // Adding translationY keeps the line under a row that is animating; a bottom of 200
            // with translation -10.4 puts the line's top at 190.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
