/*
 * Changes a RecyclerView grid's column count by animating between span counts through a
 * SharedElementDrawable overlay. The constructor attaches the overlay and a scroll listener.
 * setTouchEnabled installs a GridTouchHandler once, wired back to the engine through four function
 * references: apply a count, next count, can zoom, and commit. Changes made in code go through
 * animateToSpanCount, which starts a SpanTransition whose completion dispatches the new count to
 * the SpanListener while the item animator is suspended. The spanCounts list, kept sorted and
 * positive by setSpanCounts, bounds each step.
 */
package gallery.zoom;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

import app.resources.Dimens;

public final class GridZoomEngine {
    private static final NoCaptureMarker COMPANION = new NoCaptureMarker(null);
    /**
     * Stops a running overlay animation when the grid moves by a nonzero amount while the
     * scrolling flag is clear.
     */
    private final RecyclerView.OnScrollListener scrollListener;
    private RecyclerView recyclerView;
    /**
     * Item animator taken off the RecyclerView during runAfterAnimation; a non-null value means it
     * is waiting to be put back.
     */
    private RecyclerView.ItemAnimator savedItemAnimator;
    /**
     * Raised by each runAfterAnimation so that only the latest run's delayed restore takes effect.
     */
    private int animationToken;
    /**
     * Sorted, positive allowed counts; when empty, canZoom allows any step.
     */
    private List spanCounts;
    /**
     * Set by animateToSpanCount and cleared on completion, by applySpanCount and by reset. While
     * it is true, scrolling does not stop the overlay.
     */
    private boolean scrolling;
    private GridTouchHandler touchListener;
    private SpanListener spanListener;
    private final SharedElementDrawable overlay;
    private Function1 captureProvider;
    /**
     * Default capture that draws the whole item view into a recyclable bitmap, used until
     * setCaptureProvider replaces it.
     */
    private static final Function1 DEFAULT_PROVIDER = (holder) -> captureViewHolder((RecyclerView.ViewHolder) holder);


    public GridZoomEngine(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.spanCounts = CollectionsKt.emptyList();
        this.captureProvider = DEFAULT_PROVIDER;
        this.overlay = new SharedElementDrawable();
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isScrolling(GridZoomEngine.this) && (dx != 0 || dy != 0)) {
                    if (getOverlay(GridZoomEngine.this).isAnimating()) {
                        getOverlay(GridZoomEngine.this).stop();
                    }
                }

            }
        };
        // The overlay runs 400 ms with deceleration in GALLERY mode and the zoom corner radius.
        // attachOverlay replaces any overlay already tagged on this RecyclerView.
        this.overlay.setDuration(400L);
        this.overlay.setStartInterpolator(new DecelerateInterpolator());
        this.overlay.setMode(ZoomAnimation.GALLERY);
        this.overlay.setCornerRadius(recyclerView.getContext().getResources().getDimension(Dimens.zoomCornerRadius));
        OverlayAttachKt.attachOverlay(recyclerView, this.overlay);
        recyclerView.addOnScrollListener(this.scrollListener);
    }

    /**
     * Finds the child's ViewHolder and casts the provider's result to Bitmap, so the provider
     * passed here must return a Bitmap, as the drawing provider does, not a CapturedResult.
     */
    private static final Bitmap captureChild(Function1 provider, RecyclerView rv, View it) {
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(it);
        return (Bitmap) provider.invoke(holder);
    }

    /**
     * Direction must be 1 or -1, otherwise IllegalArgumentException. Only the list's extremes are
     * checked: with {2,3,5}, canZoom(4,1) is true because 5 <= 5, canZoom(5,1) is false, and
     * canZoom(2,-1) is false because 1 < 2.
     */
    private final boolean canZoom(int spanCount, int direction) {
        List spanCounts = this.spanCounts;
        if (direction != 1 && direction != -1) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        if (spanCounts.isEmpty()) {
            return true;
        }

        if (direction == 1) {
            return spanCount + 1 <= ((Number) CollectionsKt.maxOrThrow((Iterable<Integer>) spanCounts)).intValue();
        } else {
            return spanCount - 1 >= ((Number) CollectionsKt.minOrThrow((Iterable<Integer>) spanCounts)).intValue();
        }
    }

    /**
     * Clears the scrolling flag before capturing. Capture is skipped with no grid layout manager,
     * a count below 1, or when getSpanCount() already equals the count.
     */
    private void applySpanCount(int spanCount) {
        this.scrolling = false;
        RecyclerView recyclerView = this.recyclerView;
        GridLayoutManager layoutManager = getGridLayoutManager();

        if (recyclerView != null && layoutManager != null
            && layoutManager.getSpanCount() != spanCount && spanCount >= 1) {
            // No completion is passed, unlike animateToSpanCount, so nothing here calls
            // dispatchSpanCount or sets scrolling.
            new SpanTransition(
                spanCount, recyclerView, layoutManager, this.overlay, this.captureProvider,
                0, 0, null, 224, null
            ).capture();
        }
    }

    private static final CapturedResult captureViewHolder(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        return new CapturedResult(BitmapCaptureKt.drawToBitmap(itemView), true);
    }

    /**
     * Null when there is no RecyclerView or its layout is not a GridLayoutManager; every span
     * change needs a non-null result.
     */
    private GridLayoutManager getGridLayoutManager() {
        RecyclerView rv = this.recyclerView;
        RecyclerView.LayoutManager layoutManager = rv != null ? rv.getLayoutManager() : null;
        return layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
    }

    /**
     * Direction must be 1 or -1. A count not in the list moves by exactly one column; for example,
     * 4 with direction 1 gives 5 even if 5 is not allowed.
     */
    private int getNextSpanCount(int spanCount, int direction, int step) {
        List spanCounts = this.spanCounts;
        if (direction != 1 && direction != -1) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        int currentIndex = spanCounts.indexOf(spanCount);
        if (currentIndex == -1) {
            return spanCount + direction;
        }

        // From five columns up the grid only moves one step at a time
        if (spanCount >= 5) {
            step = 1;
        }
        // Example with {1,2,3,5,7,9}: (2,1,3) reaches index 4, which is 7, above five, so it stops
        // at 5. (7,-1,3) forces step 1 and gives 5. Indexes past either end are clamped to the
        // first or last count.
        int nextIndex = currentIndex + direction * step;
        int minIndex = 0;
        int maxIndex = CollectionsKt.getLastIndex(spanCounts);
        int correctedIndex = RangesKt.coerceIn(nextIndex, minIndex, maxIndex);

        // A multi-step jump from five or fewer columns stops at five
        if (step > 1 && spanCount <= 5 && ((Number) spanCounts.get(correctedIndex)).intValue() > 5) {
            int indexOfFive = spanCounts.indexOf(5);
            correctedIndex = indexOfFive >= 0 ? indexOfFive : correctedIndex;
        }

        return ((Number) spanCounts.get(correctedIndex)).intValue();
    }

    /**
     * Applies defaults chosen by mask bits: bit 2 puts direction -1 and bit 4 puts step 0,
     * whatever was passed.
     */
    public static void animateToSpanCount$default(GridZoomEngine engine, int spanCount, int direction, int step, int mask, Object marker) {
        int resolvedDirection = (mask & 2) != 0 ? -1 : direction;
        int resolvedStep = (mask & 4) != 0 ? 0 : step;
        engine.animateToSpanCount(spanCount, resolvedDirection, resolvedStep);
    }

    /**
     * Completion of an animateToSpanCount transition. It clears scrolling so scrolls stop the
     * overlay again, then reports the count to the listener inside runAfterAnimation.
     */
    private static final Unit zoomAfterAnimation(final GridZoomEngine engine, final int spanCount) {
        engine.scrolling = false;
        engine.runAfterAnimation(() -> {
            engine.dispatchSpanCount(spanCount);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }

    /**
     * The listener is optional; without one, the count is dropped.
     */
    private void dispatchSpanCount(int spanCount) {
        SpanListener listener = this.spanListener;
        if (listener != null) {
            listener.onSpanCountChanged(spanCount);
        }
    }

    public static final Bitmap access$captureChild(Function1 provider, RecyclerView rv, View view) {
        return captureChild(provider, rv, view);
    }

    public static final boolean access$canZoom(GridZoomEngine engine, int spanCount, int direction) {
        return engine.canZoom(spanCount, direction);
    }

    public static final void access$applySpanCount(GridZoomEngine engine, int spanCount) {
        engine.applySpanCount(spanCount);
    }

    public static final SharedElementDrawable getOverlay(GridZoomEngine engine) {
        return engine.overlay;
    }

    public static final boolean isScrolling(GridZoomEngine engine) {
        return engine.scrolling;
    }

    public static final int access$getNextSpanCount(GridZoomEngine engine, int spanCount, int direction, int step) {
        return engine.getNextSpanCount(spanCount, direction, step);
    }

    public static final void access$dispatchSpanCount(GridZoomEngine engine, int spanCount) {
        engine.dispatchSpanCount(spanCount);
    }

    // Suspends the item animator while the block runs and restores it two frames later,
    // unless another run has started in the meantime.
    private void runAfterAnimation(Function0 block) {
        RecyclerView rv = this.recyclerView;
        // Without a RecyclerView the block runs at once and nothing is suspended.
        if (rv == null) {
            block.invoke();
            return;
        }

        // Example: two runs in a row set the token to 1, then 2. The first run's posted checks see
        // 2 and return, so only the second run restores.
        this.animationToken = animationToken + 1;
        final int animationToken = this.animationToken;

        // Only the first of overlapping runs saves the animator; later runs find one already saved
        // and keep it.
        if (this.savedItemAnimator == null) {
            RecyclerView.ItemAnimator animator = rv.getItemAnimator();
            if (animator != null) {
                // Running animations are ended before the animator is taken off, so no item is
                // left mid-animation.
                animator.endAnimations();
                this.savedItemAnimator = animator;
                rv.setItemAnimator(null);
            }
        }

        try {
            block.invoke();
        } finally {
            // Because it is posted in finally, the restore is scheduled even if the block throws,
            // and it waits two animation frames, each checking the token.
            rv.postOnAnimation(() -> {
                if (animationToken != this.animationToken) return;
                rv.postOnAnimation(() -> {
                    if (animationToken != this.animationToken) return;
                    this.restoreItemAnimator();
                });
            });
        }
    }

    private final void restoreItemAnimator() {
        RecyclerView rv = this.recyclerView;
        if (rv != null) {
            RecyclerView.ItemAnimator animator = this.savedItemAnimator;
            if (animator != null) {
                this.savedItemAnimator = null;
                // The saved animator is put back only if no other animator was installed
                // meanwhile; it is forgotten either way.
                if (rv.getItemAnimator() == null) {
                    rv.setItemAnimator(animator);
                }
            }
        }

    }

    public final void setCaptureProvider(Function1 provider) {
        this.captureProvider = provider;
    }

    /**
     * Needs a RecyclerView at call time. The overlay's bitmap provider maps each child view to its
     * holder and expects this provider to return a Bitmap.
     */
    public final void setDrawingProvider(Function1 provider) {
        RecyclerView rv = this.recyclerView;
        if (rv != null) {
            this.overlay.setBitmapProvider(view -> captureChild(provider, rv, (View) view));
        }
    }

    public final void setSpanListener(SpanListener listener) {
        this.spanListener = listener;
    }

    /**
     * The GridTouchHandler is created and added only on the first enable; later calls just toggle
     * it, so turning touch off never removes the listener. Turning it off before any enable does
     * nothing.
     */
    public final void setTouchEnabled(boolean enabled) {
        RecyclerView rv = this.recyclerView;
        if (rv != null) {
            if (enabled && this.touchListener == null) {
                this.touchListener = new GridTouchHandler(rv, this.overlay, new GridZoomEngine$CaptureCallback(this), new GridZoomEngine$SpanCountCallback(this), new GridZoomEngine$CanZoomCallback(this), new GridZoomEngine$SpanCommitCallback(this));
                GridTouchHandler handler = this.touchListener;
                rv.addOnItemTouchListener(handler);
            }

            GridTouchHandler touch = this.touchListener;
            if (touch != null) {
                touch.setEnabled(enabled);
            }
        }

    }

    /**
     * Sorts the caller's array in place, then keeps the positive values; for example, {7,0,3,-1,5}
     * becomes [3,5,7]. Duplicates stay.
     */
    public final void setSpanCounts(int... spanCounts) {
        ArraysKt.sort(spanCounts);
        Collection positiveCounts = new ArrayList<>();

        for (int spanCount : spanCounts) {
            if (spanCount > 0) {
                positiveCounts.add(spanCount);
            }
        }

        this.spanCounts = CollectionsKt.toMutableList(positiveCounts);
    }

    /**
     * Cancels any touch gesture, finishes the overlay, then makes every child visible again, so
     * children hidden for the animation come back.
     */
    public final void reset() {
        this.scrolling = false;
        GridTouchHandler touch = this.touchListener;
        if (touch != null) {
            touch.cancel();
        }

        this.overlay.finish();
        RecyclerView rv = this.recyclerView;
        if (rv != null) {
            OverlayVisibilityKt.showChildren(rv);
        }

    }

    /**
     * With mask 6 both defaults apply; for example, setSpanCount(4) becomes animateToSpanCount(4,
     * -1, 0).
     */
    public final void setSpanCount(int spanCount) {
        animateToSpanCount$default(this, spanCount, 0, 0, 6, null);
    }

    /**
     * Ignored with no RecyclerView, with a layout that is not a grid, when the count is already
     * applied, or when it is below 1. Otherwise it sets scrolling and starts a SpanTransition that
     * runs zoomAfterAnimation on completion.
     */
    public final void animateToSpanCount(final int spanCount, int direction, int step) {
        RecyclerView rv = this.recyclerView;
        GridLayoutManager layoutManager = this.getGridLayoutManager();
        if (rv != null && layoutManager != null && layoutManager.getSpanCount() != spanCount && spanCount >= 1) {
            this.scrolling = true;
            (new SpanTransition(spanCount, rv, layoutManager, this.overlay, this.captureProvider, direction, step,
                    () -> zoomAfterAnimation(this, spanCount))).start();
        }
    }

    /**
     * Reflects only the overlay's animation, which GridZoomController checks before committing a
     * count.
     */
    public final boolean isAnimating() {
        return this.overlay.isAnimating();
    }

    private static final class NoCaptureMarker {
        private NoCaptureMarker() {
        }

        public NoCaptureMarker(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
