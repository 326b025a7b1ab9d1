package decoration;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

/**
 * Equal gaps across and down a grid (of spanCount columns; the grid's own count is used).
 */
public class SpanSpacingDecoration extends SpaceItemDecoration {

    public SpanSpacingDecoration(int spanCount, int spacing) {
        super(spacing, spacing);
    }
}
