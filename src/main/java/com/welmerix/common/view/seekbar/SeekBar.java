/*
 * Turns touches on a horizontal track into a progress value from 0 to max and places the thumb
 * from that value. The size fields are protected and left at 0 here. onSizeChanged sets
 * trackBounds, which updateThumbBounds reads, so the thumb's placement means nothing before the
 * first layout. Every change goes through the private setProgress, which clamps the value, skips
 * it if unchanged, moves the thumb, redraws and then tells each listener that is set. onDraw calls
 * the hooks in a fixed order, so later parts paint over earlier ones.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Base of the editor's seek bars: a horizontal track with a round thumb, from 0 to max. It
 * places the track and thumb, follows the finger (right to left in RTL layouts) and tells its
 * listeners; subclasses draw the parts. A bidirectional bar fills from its middle.
 */
public abstract class SeekBar extends View {
    /**
     * Only stored and redrawn here; filling from the middle is left to the subclass's drawing.
     */
    protected boolean bidirectional;
    /**
     * Progress runs from 0 to max inclusive; a max of 0 or less keeps progress at 0 and the thumb
     * at the track's starting end.
     */
    protected int max = 100;
    protected int progress;
    protected int trackHeight;
    protected int trackRadius;
    protected int thumbRadius;
    protected int thumbShadowRadius;
    protected final Rect trackBounds = new Rect();
    protected final Rect thumbBounds = new Rect();
    protected final Rect thumbShadowBounds = new Rect();
    /**
     * True from touch-down until touch-up or cancel; it is protected, so subclasses can read it
     * while drawing.
     */
    protected boolean touching;

    private OnSeekBarChangeListener changeListener;
    private Listener listener;

    /** Told while the user drags the thumb. */
    public interface OnSeekBarChangeListener {
        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onSeekStart(SeekBar seekBar);

        void onSeekStop(SeekBar seekBar);
    }

    /** The same, under the platform seek bar's names. */
    public interface Listener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /**
     * A change made from code reports fromUser as false to both listeners, while touches pass
     * true.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Example: with max 100, 130 is stored as 100 and -5 as 0.
        value = Math.max(0, Math.min(max, value));
        // An equal value returns before any redraw or callback, so a drag that stays on one step
        // reports nothing.
        if (value == progress) {
            return;
        }
        progress = value;
        // The thumb is moved before the redraw, so onDraw sees its new position.
        updateThumbBounds();
        invalidate();
        if (changeListener != null) {
            changeListener.onSeekProgress(this, progress, fromUser);
        }
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setBidirectional(boolean bidirectional) {
        this.bidirectional = bidirectional;
        invalidate();
    }

    protected boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    // ---- drawing hooks ----

    /** The touch began (true) or ended (false). */
    protected void onTouchStateChanged(boolean isStart) {
    }

    protected abstract void drawTrack(Canvas canvas);

    protected abstract void drawProgress(Canvas canvas);

    protected void drawTicks(Canvas canvas) {
    }

    protected abstract void drawThumb(Canvas canvas);

    protected abstract void drawProgressText(Canvas canvas);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for enough height for the larger of the thumb and its shadow, plus vertical
        // padding; the width takes whatever the parent offers.
        int wanted = 2 * Math.max(thumbShadowRadius, thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Insets the track at both ends by the thumb's reach, so the thumb stays inside the view
        // at 0 and at max.
        int edge = Math.max(thumbShadowRadius, thumbRadius);
        int centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2;
        // Example: height 60 with no padding and track height 4 gives centerY 30 and a track from
        // 28 to 32; adding trackHeight to the top edge keeps an odd height exact.
        trackBounds.set(getPaddingLeft() + edge, centerY - trackHeight / 2,
                w - getPaddingRight() - edge, centerY - trackHeight / 2 + trackHeight);
        updateThumbBounds();
    }

    private void updateThumbBounds() {
        float fraction = max <= 0 ? 0 : progress * 1f / max;
        // In RTL the thumb is measured from the right end. For example, progress 25 of 100 on a
        // track from 20 to 420 sits at x 120, or at x 320 in RTL.
        int cx = (int) (isRtl() ? trackBounds.right - fraction * trackBounds.width()
                : trackBounds.left + fraction * trackBounds.width());
        int cy = trackBounds.centerY();
        thumbBounds.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        thumbShadowBounds.set(cx - thumbShadowRadius, cy - thumbShadowRadius, cx + thumbShadowRadius, cy + thumbShadowRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTrack(canvas);
        drawProgress(canvas);
        drawTicks(canvas);
        drawThumb(canvas);
        drawProgressText(canvas);
    }

    // ---- touch ----

    private int progressAt(float x) {
        // A track that has not yet been laid out keeps the current value rather than dividing by a
        // zero width.
        if (trackBounds.width() <= 0) {
            return progress;
        }
        float fraction = (x - trackBounds.left) / trackBounds.width();
        if (isRtl()) {
            fraction = 1f - fraction;
        }
        // Clamps touches beyond either end and rounds to the nearest step. For example, x 230 on a
        // track from 20 to 420 with max 100 gives 0.525, which rounds to 53.
        return Math.round(Math.max(0f, Math.min(1f, fraction)) * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the gesture is not consumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the horizontal drag once it has
                    // begun.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                touching = true;
                setPressed(true);
                onTouchStateChanged(true);
                if (changeListener != null) {
                    changeListener.onSeekStart(this);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // Jumps to the touched spot only after the start callbacks, so listeners hear the
                // start before the first progress change.
                setProgress(progressAt(event.getX()), true);
                // Redraws even when the touch lands on the current value, because setProgress then
                // skips its own redraw while the pressed state has still changed.
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The touch state is cleared and redrawn before the stop callbacks run.
                touching = false;
                setPressed(false);
                onTouchStateChanged(false);
                invalidate();
                if (changeListener != null) {
                    changeListener.onSeekStop(this);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }
}
