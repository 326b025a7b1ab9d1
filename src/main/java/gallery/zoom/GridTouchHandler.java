/*
 * A ScaleGestureDetector receives every touch event and drives a small state machine. begin() arms
 * a pinch. update() picks the target count on the first clear scale step, then turns the running
 * scale into overlay progress. end() or cancel() settles the overlay and resets the state. The
 * callbacks split the work: canZoom can refuse a direction, nextSpanCount chooses the count,
 * capture prepares the overlay for it, and commit receives the count after a finished expand. A
 * positive targetSpan is the shared sign that a capture has happened and the overlay must be
 * settled.
 */
package gallery.zoom;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Pinch on the grid to change its column count. Spreading the fingers asks for fewer columns,
 * pinching for more. Once the pinch is clear, the next count is captured and the overlay follows
 * the fingers; letting go past a third of the way finishes the change (and commits the count),
 * otherwise the grid goes back to the count it had.
 */
final class GridTouchHandler implements RecyclerView.OnItemTouchListener {
    /**
     * The running scale must move at least 4% away from 1 before a target is chosen: 1.03 is
     * ignored, while 1.05 starts the change.
     */
    private static final float START_THRESHOLD = 0.04f;
    /**
     * If progress is at or above this on release, the overlay expands and commits; below it, the
     * overlay collapses back.
     */
    private static final float COMMIT_PROGRESS = 0.3f;

    private final RecyclerView recyclerView;
    private final SharedElementDrawable overlay;
    private final Function1 capture;
    private final Function3 nextSpanCount;
    private final Function2 canZoom;
    private final Function1 commit;
    private final ScaleGestureDetector detector;
    private boolean enabled = true;
    private boolean scaling;
    private int startSpan;
    /**
     * Stays -1 until update() has chosen and captured a count; cancel() and end() only touch the
     * overlay when it is positive.
     */
    private int targetSpan = -1;
    /**
     * -1 while spreading (fewer columns) and 1 while pinching; it is fixed once a target is
     * chosen, so reversing the fingers only drives progress toward 0.
     */
    private int direction;
    /**
     * Product of every scale factor since begin(), so it measures the whole pinch rather than the
     * last step.
     */
    private float totalScale = 1f;
    private float progress;

    GridTouchHandler(RecyclerView recyclerView, SharedElementDrawable overlay, Function1 capture, Function3 nextSpanCount,
                     Function2 canZoom, Function1 commit) {
        this.recyclerView = recyclerView;
        this.overlay = overlay;
        this.capture = capture;
        this.nextSpanCount = nextSpanCount;
        this.canZoom = canZoom;
        this.commit = commit;
        this.detector = new ScaleGestureDetector(recyclerView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return begin();
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                update(d.getScaleFactor());
                return true;
            }
        });
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            cancel();
        }
    }

    /** Drops a pinch in progress and puts the grid back as it was. */
    void cancel() {
        if (targetSpan > 0) {
            overlay.finish();
            GridLayoutManager manager = gridManager();
            // The count may already differ from the start by now, so it is put back only when it
            // does.
            if (manager != null && manager.getSpanCount() != startSpan) {
                manager.setSpanCount(startSpan);
            }
        }
        reset();
    }

    private void reset() {
        scaling = false;
        targetSpan = -1;
        direction = 0;
        totalScale = 1f;
        progress = 0f;
    }

    private GridLayoutManager gridManager() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof GridLayoutManager ? (GridLayoutManager) manager : null;
    }

    private boolean begin() {
        GridLayoutManager manager = gridManager();
        // Refusing here makes the detector skip onScale for this gesture, so update() never runs.
        if (!enabled || manager == null || overlay.isAnimating()
                || recyclerView instanceof GalleryRecyclerView && !((GalleryRecyclerView) recyclerView).isSpanEnabled()) {
            return false;
        }
        // Stops a fling so the items hold still while they are captured.
        recyclerView.stopScroll();
        reset();
        scaling = true;
        startSpan = manager.getSpanCount();
        return true;
    }

    private void update(float factor) {
        if (!scaling) {
            return;
        }
        totalScale *= factor;
        if (targetSpan < 0) {
            if (Math.abs(totalScale - 1f) < START_THRESHOLD) {
                return;
            }
            // Spreading (scale above 1) asks for one column fewer (-1); pinching asks for one more
            // (1).
            int wanted = totalScale > 1f ? -1 : 1;
            if (!Boolean.TRUE.equals(canZoom.invoke(startSpan, wanted))) {
                return;
            }
            int next = ((Number) nextSpanCount.invoke(startSpan, wanted, 1)).intValue();
            // A refused direction, or an unchanged or invalid count, leaves targetSpan at -1, so
            // the check repeats on the next scale event.
            if (next == startSpan || next < 1) {
                return;
            }
            direction = wanted;
            targetSpan = next;
            capture.invoke(next);
        }
        // Spreading to twice the distance, or pinching to half, completes the change.
        float amount = direction < 0 ? totalScale - 1f : (1f - totalScale) * 2f;
        // Spreading to 1.5 gives 0.5 and would commit; pinching to 0.9 gives 0.2, which is below
        // COMMIT_PROGRESS; every result is clamped to 0..1.
        progress = Math.max(0f, Math.min(1f, amount));
        overlay.setProgress(progress);
    }

    private void end() {
        if (targetSpan > 0) {
            // Copied into locals because reset() below clears the fields before the overlay's end
            // callbacks run.
            int target = targetSpan;
            int original = startSpan;
            if (progress >= COMMIT_PROGRESS) {
                overlay.expand(() -> {
                    commit.invoke(target);
                    return Unit.INSTANCE;
                });
            } else {
                overlay.collapse(() -> {
                    GridLayoutManager manager = gridManager();
                    if (manager != null && manager.getSpanCount() != original) {
                        manager.setSpanCount(original);
                    }
                    return Unit.INSTANCE;
                });
            }
        }
        reset();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        detector.onTouchEvent(event);
        // Once scaling is true, returning it claims the stream, so RecyclerView sends later events
        // to onTouchEvent and stops scrolling with them.
        return scaling;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Release or cancel ends the pinch, which either commits or rolls back.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            end();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
