package bc;

/**
 * Told where a collapsing header's content offset is: while it moves, and once it has settled.
 */
public interface ScrollListener {

    void onOffsetChanged(float offset);

    void onOffsetSettled(float offset);
}
