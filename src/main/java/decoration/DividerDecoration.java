/*
 * Draws a translucent black line below every item except the last, reserving matching space under
 * each one. Its thickness is half a density-independent pixel, but never less than one pixel.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line between the items of a list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DividerDecoration() {
        // ARGB colour: black with alpha 0x1F, about 12% opacity.
        paint.setColor(0x1F000000);
    }

    private static int thickness(RecyclerView parent) {
        // Density 1.0 gives round(0.5) = 1, density 3.0 gives round(1.5) = 2, and density 0.75
        // gives 0, which max raises to 1.
        return Math.max(1, Math.round(parent.getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // These are the same conditions onDraw uses to skip a view, so the gap and the drawn line
        // match.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = thickness(parent);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Thickness is worked out once per draw pass and used for every child.
        int height = thickness(parent);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // translationY keeps the line attached to a row while it moves.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
