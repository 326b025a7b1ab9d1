/*
 * Draws a rounded thumb whose position mirrors the attached RecyclerView's vertical scroll
 * fraction, and maps drags on the strip back to a scroll offset. Vertical scrolling of the list
 * reveals the view at full opacity. A posted runnable then fades it out, and reveal is the one
 * place that cancels and reposts that runnable. Until attachRecyclerView is called, the thumb sits
 * at the top and touches are refused.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip beside a list with a thumb showing where the list is; dragging the thumb scrolls the
 * list. The thumb shows while the list scrolls or is dragged and fades after a pause.
 */
public class FastScrollView extends View {
    /**
     * The time in milliseconds that the thumb stays fully shown after the last scroll or drag,
     * before its 200 ms fade begins.
     */
    private static final long HIDE_DELAY = 1500;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final float thumbHeight;
    private RecyclerView recyclerView;
    private boolean dragging;
    /**
     * Fades the view instead of hiding it, so the view stays laid out; a touch-down while alpha is
     * below 0.5 is declined.
     */
    private final Runnable hide = () -> animate().alpha(0f).setDuration(200).start();

    public FastScrollView(Context context) {
        this(context, null);
    }

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbHeight = 40 * density;
        thumbPaint.setColor(0x99888888);
        // Starts invisible until the first vertical scroll reveals it.
        setAlpha(0f);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only vertical movement reveals the thumb, but every scroll callback redraws it
                // at its new position.
                if (dy != 0) {
                    reveal();
                }
                invalidate();
            }
        });
    }

    private void reveal() {
        // Drops any pending fade and any running fade, so the view jumps to full opacity. A new
        // fade is posted only when no drag is in progress, which is why ACTION_UP clears dragging
        // before calling reveal again.
        removeCallbacks(hide);
        animate().cancel();
        setAlpha(1f);
        if (!dragging) {
            postDelayed(hide, HIDE_DELAY);
        }
    }

    private float fraction() {
        if (recyclerView == null) {
            return 0f;
        }
        // The range is how far the list can scroll; a list that fits its view gives 0 or less, and
        // the thumb then stays at the top instead of dividing by that range.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0f : recyclerView.computeVerticalScrollOffset() / (float) range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 500 px tall view with no padding and a 100 px thumb leaves 400 px of travel,
        // so fraction 0.25 puts the thumb's top at 100.
        float top = getPaddingTop() + fraction() * (getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        thumb.set(getPaddingLeft() + width / 4, top, getPaddingLeft() + width * 3 / 4, top + thumbHeight);
        // A corner radius of half the width makes the thumb's ends fully round.
        canvas.drawRoundRect(thumb, thumb.width() / 2, thumb.width() / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getAlpha() < 0.5f) {
                    return false;
                }
                dragging = true;
                // Keeps the parent from taking over the gesture once the drag has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                reveal();
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                reveal();
                return true;
            default:
                return true;
        }
    }

    private void scrollTo(float y) {
        float span = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        if (span <= 0) {
            return;
        }
        // Centres the thumb on the finger by taking off half the thumb's height before dividing by
        // the span, then clamps the result to 0..1.
        float fraction = Math.max(0f, Math.min(1f, (y - getPaddingTop() - thumbHeight / 2) / span));
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // scrollBy takes a distance, so the target offset minus the current offset is passed; for
        // example, fraction 0.5 of a range of 2000 at offset 300 scrolls by 700.
        recyclerView.scrollBy(0, (int) (fraction * range) - recyclerView.computeVerticalScrollOffset());
        invalidate();
    }
}
