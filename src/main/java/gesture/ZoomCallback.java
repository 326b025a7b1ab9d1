package gesture;

/**
 * Told when a cell of a very dense grid is tapped: its adapter position and its top edge, so
 * the grid can zoom in around it.
 */
@FunctionalInterface
public interface ZoomCallback {

    void onSectionClick(int position, int top);
}
