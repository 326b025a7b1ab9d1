package gallery.zoom;

/**
 * Told the grid's new column count once a zoom has settled on it.
 */
@FunctionalInterface
public interface SpanListener {

    void onSpanCountChanged(int spanCount);
}
