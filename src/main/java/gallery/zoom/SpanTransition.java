package gallery.zoom;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One change of the grid's column count, shown through the overlay: the visible items are
 * captured, the grid is laid out again with the new count (keeping an anchor item where it
 * was), captured again, and the overlay draws the items moving from the first layout to the
 * second while the real ones stay hidden. capture() leaves the overlay at the start for a
 * gesture to drive; start() plays it and then runs onEnd.
 */
final class SpanTransition {
    private final int spanCount;
    private final RecyclerView recyclerView;
    private final GridLayoutManager layoutManager;
    private final SharedElementDrawable overlay;
    private final Function1 captureProvider;
    private final int anchorPosition;
    private final int anchorOffset;
    private final Function0 onEnd;

    /**
     * anchorPosition is the adapter position to keep in place, at anchorOffset pixels from the
     * top; -1 keeps the first visible item where it is.
     */
    SpanTransition(int spanCount, RecyclerView recyclerView, GridLayoutManager layoutManager,
                   SharedElementDrawable overlay, Function1 captureProvider, int anchorPosition, int anchorOffset, Function0 onEnd) {
        this.spanCount = spanCount;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.overlay = overlay;
        this.captureProvider = captureProvider;
        this.anchorPosition = anchorPosition;
        this.anchorOffset = anchorOffset;
        this.onEnd = onEnd;
    }

    /**
     * Mask bit 32 leaves the anchor position at -1, bit 64 the offset at 0 and bit 128 drops
     * onEnd.
     */
    SpanTransition(int spanCount, RecyclerView recyclerView, GridLayoutManager layoutManager,
                   SharedElementDrawable overlay, Function1 captureProvider, int anchorPosition, int anchorOffset, Function0 onEnd,
                   int mask, DefaultConstructorMarker marker) {
        this(spanCount, recyclerView, layoutManager, overlay, captureProvider,
                (mask & 32) != 0 ? -1 : anchorPosition,
                (mask & 64) != 0 ? 0 : anchorOffset,
                (mask & 128) != 0 ? null : onEnd);
    }

    /** Changes the layout and waits at the start of the transition. */
    void capture() {
        run(false);
    }

    /** Changes the layout and plays the transition. */
    void start() {
        run(true);
    }

    private void run(boolean animated) {
        if (recyclerView.getWidth() == 0 || recyclerView.getChildCount() == 0) {
            layoutManager.setSpanCount(spanCount);
            if (onEnd != null) {
                onEnd.invoke();
            }
            return;
        }
        overlay.finish();
        OverlayVisibilityKt.showChildren(recyclerView);
        SpanSource startSource = new SpanSource(recyclerView, layoutManager, captureProvider);
        SpanItemRange startRange = new SpanItemRange(startSource);
        int startIndex = startSource.getVisibleRange()[0];

        int position = anchorPosition;
        int offset = anchorOffset;
        if (position == RecyclerView.NO_POSITION) {
            View first = recyclerView.getChildAt(0);
            position = recyclerView.getChildAdapterPosition(first);
            offset = first.getTop() - recyclerView.getPaddingTop();
        }
        relayout(position, offset);

        SpanSource endSource = new SpanSource(recyclerView, layoutManager, captureProvider);
        SpanItemRange endRange = new SpanItemRange(endSource);
        overlay.setBounds(0, 0, recyclerView.getWidth(), recyclerView.getHeight());
        overlay.attachTo(recyclerView, new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (overlay.hasContent()) {
                    view.setVisibility(View.INVISIBLE);
                    overlay.hideView(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        overlay.start(startRange, endRange, animated, startIndex, endSource.getVisibleRange()[0], onEnd);
    }

    /** Lays the grid out again at once with the new count, the anchor item at offset. */
    private void relayout(int position, int offset) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        recyclerView.setItemAnimator(null);
        layoutManager.setSpanCount(spanCount);
        if (position != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
        recyclerView.measure(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
        recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
        recyclerView.setItemAnimator(animator);
    }
}
