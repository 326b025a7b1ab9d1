package decoration;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

/**
 * Gaps between items: a grid's cells share them evenly; a list's items are set apart by them.
 */
public class SpacingDecoration extends SpaceItemDecoration {

    public SpacingDecoration(int spacing) {
        super(spacing);
    }

    public SpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        super(horizontalSpacing, verticalSpacing);
    }
}
