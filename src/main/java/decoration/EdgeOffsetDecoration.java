package decoration;

import decor.EdgeSpaceDecoration;

/**
 * Room before the first item and after the last one of a horizontal list, so the end items can
 * be scrolled away from the edges.
 */
public class EdgeOffsetDecoration extends EdgeSpaceDecoration {

    public EdgeOffsetDecoration(int startOffset, int endOffset) {
        super(startOffset, endOffset, true);
    }
}
