/*
 * Connects a RecyclerView grid to a GridZoomEngine and to the saved column settings. The private
 * constructor builds the engine with ImageItemView-based capture, enables touch, loads the allowed
 * column options and saves every span count the engine dispatches. commitSpanCount and
 * applySpanCount both read the saved column count, cap it at 7 when limited, and then either
 * animate to it or set it directly. endGesture latches an animating flag that keeps touch off
 * until applySpanCount clears it.
 */
package gallery.zoom;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.ColumnSettings;

import gallery.adapter.GridSpanLookup;

import gesture.ZoomCallback;

import widget.ImageItemView;

public final class GridZoomController {
    private final GridZoomEngine engine;
    /**
     * When true, column options above 7 are dropped and saved counts above 7 are clamped to 7.
     */
    private boolean limitSpans;
    private boolean animating;
    /**
     * Last count passed to applySpanCount. It starts at 0 and is only used to skip repeated calls.
     */
    private int spanCount;

    private GridZoomController(RecyclerView recyclerView) {
        GridZoomEngine grid = new GridZoomEngine(recyclerView);
        // The capture function gives the engine an item's ImageItemView, or null for other item
        // views, so capture draws the whole item instead.
        BitmapCaptureKt.setupProviders(grid, holder -> {
            View itemView = ((RecyclerView.ViewHolder) holder).itemView;
            return itemView instanceof ImageItemView ? (ImageItemView) itemView : null;
        });
        grid.setTouchEnabled(true);
        // getAllowedSpanCounts reads limitSpans, which is still false here, so the engine starts
        // with every option.
        grid.setSpanCounts(getAllowedSpanCounts());
        grid.setSpanListener(GridZoomController::saveSpanCount);
        engine = grid;
    }

    public static GridZoomController create(RecyclerView recyclerView) {
        return new GridZoomController(recyclerView);
    }

    private static void saveSpanCount(int spanCount) {
        ColumnSettings.getInstance().setColumnCount(spanCount);
    }

    /**
     * Filters in two passes, counting and then copying, so the array is sized exactly. For
     * example, options {2,3,5,7,9} with limiting give {2,3,5,7}, in the same order.
     */
    private int[] getAllowedSpanCounts() {
        int[] columnOptions = ColumnSettings.getInstance().getColumnOptions();
        if (!limitSpans) {
            return columnOptions;
        }
        int allowedCount = 0;
        for (int columnOption : columnOptions) {
            if (columnOption <= 7) {
                allowedCount++;
            }
        }
        int[] allowedOptions = new int[allowedCount];
        int index = 0;
        for (int columnOption : columnOptions) {
            if (columnOption <= 7) {
                allowedOptions[index] = columnOption;
                index++;
            }
        }
        return allowedOptions;
    }

    public void commitSpanCount(GridLayoutManager layoutManager, Runnable afterAnimation) {
        // Does nothing while the overlay animation runs, so a commit never restarts a zoom in
        // progress.
        if (layoutManager == null || engine.isAnimating()) {
            return;
        }
        // The options are refreshed on every commit, so a change to ColumnSettings or to the limit
        // takes effect here.
        engine.setSpanCounts(getAllowedSpanCounts());
        int current = ColumnSettings.getInstance().getColumnCount();
        if (limitSpans && current > 7) {
            current = 7;
        }
        // If the span count differs from the saved count, the engine animates there and afterAnimation
        // is not run. Otherwise setSpanCount(current) is applied and afterAnimation runs.
        if (layoutManager.getSpanCount() != current) {
            engine.setSpanCount(current);
            return;
        }
        layoutManager.setSpanCount(current);
        if (afterAnimation != null) {
            afterAnimation.run();
        }
    }

    public void applySpanCount(GridLayoutManager layoutManager, int spanCount, boolean animate) {
        // A repeated count returns early and leaves touch and the animating flag unchanged. The
        // argument is only compared; the count applied comes from ColumnSettings.
        if (spanCount == this.spanCount) {
            return;
        }
        this.spanCount = spanCount;
        this.animating = false;
        engine.setSpanCounts(getAllowedSpanCounts());
        if (layoutManager != null) {
            int newSpanCount = ColumnSettings.getInstance().getColumnCount();
            if (limitSpans && newSpanCount > 7) {
                newSpanCount = 7;
            }

            GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
            // GridSpanLookup gets the new count first. Both span caches are then cleared so span
            // positions are worked out again for the new column count.
            if (lookup instanceof GridSpanLookup) {
                ((GridSpanLookup) lookup).prefetchSpanLayout(newSpanCount);
            }
            if (lookup != null) {
                lookup.invalidateSpanIndexCache();
                lookup.invalidateSpanGroupIndexCache();
            }

            if (layoutManager.getSpanCount() != newSpanCount) {
                layoutManager.setSpanCount(newSpanCount);
            }
        }
        // Touch ends up on only if animate is true, since animating was just cleared.
        setTouchEnabled(animate);
    }

    public ZoomCallback getSpanCallback() {
        // Each gesture callback animates toward 7 columns and passes the callback's current span
        // count as the engine's step argument.
        return (direction, currentSpanCount) -> {
            engine.animateToSpanCount(7, direction, currentSpanCount);
        };
    }

    public void endGesture() {
        // Latching animating before turning touch off means later setTouchEnabled(true) calls stay
        // off until applySpanCount runs with a new count.
        animating = true;
        setTouchEnabled(false);
        engine.reset();
    }

    /**
     * Refreshes the engine's options at once; touch comes back on only if no gesture has latched
     * animating.
     */
    public void setLimited(boolean limited) {
        limitSpans = limited;
        engine.setSpanCounts(getAllowedSpanCounts());
        setTouchEnabled(true);
    }

    public void setTouchEnabled(boolean enabled) {
        engine.setTouchEnabled(enabled && !animating);
    }
}
