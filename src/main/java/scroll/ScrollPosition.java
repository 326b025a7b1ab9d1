package scroll;

/**
 * A list's scroll state: the adapter position of the first visible row and that row's top offset
 * in pixels.
 */
public class ScrollPosition {
    public int position;
    public int offset;
}
