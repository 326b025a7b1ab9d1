/*
 * Maps touch x to a 0..1 fraction across the frame area, which sits between two handle-width
 * margins inside the padding, and draws frames, dimmed outside parts, handles and head at the
 * matching x. A down event picks a drag mode (start handle, end handle or head) that the following
 * move events use, and up or cancel resets it. Listeners hear range changes and seeks during the
 * drag with dragging true, and once more at the end with dragging false.
 */
package com.prisario.gallery.module.video.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of video frames with a kept range between two handles and a play head. Dragging a
 * handle moves that end of the range (never closer than the minimum range); dragging elsewhere
 * moves the play head within the range. Positions are fractions of the video, 0 to 1.
 */
public class VideoCutRangeView extends View {
    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    /**
     * 14 dp in pixels; at density 3 this is 42 px.
     */
    private final float handleWidth;
    private VideoCutRangeListener listener;
    private float start;
    private float end = 1f;
    private float progress;
    private float minRange;
    /**
     * One of NONE, START, END or HEAD, set on the down event and read by every following move.
     */
    private int dragging;
    /**
     * Fraction at the previous event; comparing against it gives the forward flag passed with each
     * seek.
     */
    private float lastFraction;

    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;
    private static final int HEAD = 3;

    public interface VideoCutRangeListener {
        void onRangeChanged(VideoCutRangeView view, boolean dragging, float start, float end);

        void onRangeSeek(VideoCutRangeView view, boolean dragging, float position, boolean forward);
    }

    public VideoCutRangeView(Context context) {
        this(context, null);
    }

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleWidth = 14 * density;
        dimPaint.setColor(0x99000000);
        handlePaint.setColor(0xFFFFFFFF);
        headPaint.setColor(0xFFFFFFFF);
        headPaint.setStrokeWidth(2 * density);
    }

    public void setListener(VideoCutRangeListener listener) {
        this.listener = listener;
    }

    /** Adds the next frame of the strip (or the whole strip as one picture). */
    public void addFrame(Bitmap bitmap) {
        if (bitmap != null) {
            frames.add(bitmap);
            invalidate();
        }
    }

    public float getStartFraction() {
        return start;
    }

    public float getEndFraction() {
        return end;
    }

    public float getProgressFraction() {
        return progress;
    }

    /** The shortest range that can be kept. */
    public void setMinRangeFraction(float fraction) {
        // Clamped to 0..1, so a minimum of 1.5 becomes 1 and a range can then not be narrowed at
        // all.
        minRange = Math.max(0f, Math.min(1f, fraction));
    }

    /** Moves the play head; fromUser reports it to the listener. */
    public void setProgress(float fraction, boolean fromUser) {
        float old = progress;
        // The head stays inside the kept range: with start 0.2 and end 0.6, asking for 0.9 gives
        // 0.6.
        progress = Math.max(start, Math.min(end, fraction));
        invalidate();
        if (fromUser && listener != null) {
            listener.onRangeSeek(this, true, progress, progress >= old);
        }
    }

    private float left() {
        // The frame area starts one handle width inside the left padding, because the start handle
        // is drawn to the left of the start position.
        return getPaddingLeft() + handleWidth;
    }

    private float width() {
        // The floor of 1 keeps fractionOf and the frame slot from dividing by zero before layout,
        // when the width is still 0.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    private float xOf(float fraction) {
        return left() + fraction * width();
    }

    private float fractionOf(float x) {
        // With left 42 and width 900, a touch at x 492 gives (492 − 42) / 900 = 0.5; touches past
        // either end clamp to 0 or 1.
        return Math.max(0f, Math.min(1f, (x - left()) / width()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (!frames.isEmpty()) {
            // Every frame gets an equal slice: 10 frames over 900 px are 90 px each, each bitmap
            // stretched to fill its slice.
            float slot = width() / frames.size();
            for (int i = 0; i < frames.size(); i++) {
                Bitmap frame = frames.get(i);
                // A recycled bitmap cannot be drawn; its slice is left empty instead.
                if (frame.isRecycled()) {
                    continue;
                }
                src.set(0, 0, frame.getWidth(), frame.getHeight());
                dst.set(left() + i * slot, top, left() + (i + 1) * slot, bottom);
                canvas.drawBitmap(frame, src, dst, framePaint);
            }
        }
        // Parts of the strip outside start..end are dimmed, so only the kept range shows at full
        // brightness.
        canvas.drawRect(left(), top, xOf(start), bottom, dimPaint);
        canvas.drawRect(xOf(end), top, left() + width(), bottom, dimPaint);
        // The start handle lies just left of the start x and the end handle just right of the end
        // x, so neither covers kept frames.
        canvas.drawRect(xOf(start) - handleWidth, top, xOf(start), bottom, handlePaint);
        canvas.drawRect(xOf(end), top, xOf(end) + handleWidth, bottom, handlePaint);
        float head = xOf(progress);
        canvas.drawLine(head, top, head, bottom, headPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float fraction = fractionOf(x);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The grab zone is 1.5 handle widths either side of the handle's centre; with a 42
                // px handle and start x 300, touches from x 216 to 342 take the start handle.
                // Start is tested first, so it wins where the zones overlap.
                if (Math.abs(x - (xOf(start) - handleWidth / 2)) <= handleWidth * 1.5f) {
                    dragging = START;
                } else if (Math.abs(x - (xOf(end) + handleWidth / 2)) <= handleWidth * 1.5f) {
                    dragging = END;
                } else {
                    dragging = HEAD;
                    // A touch away from both handles moves the head there at once and reports a
                    // seek.
                    setProgress(fraction, true);
                }
                lastFraction = fraction;
                // Keeps scrolling parents from taking the gesture once a drag has begun here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == START) {
                    // Start may not come closer to end than minRange: with end 0.6 and minRange
                    // 0.1, a finger at 0.55 gives start 0.5.
                    start = Math.max(0f, Math.min(fraction, end - minRange));
                    // The head is pushed along when start passes it, so it stays inside the range.
                    progress = Math.max(progress, start);
                    reportRange(true);
                    if (listener != null) {
                        // The seek goes to the moved edge so the preview can show that frame;
                        // forward follows the finger's direction, not the start's change.
                        listener.onRangeSeek(this, true, start, fraction > lastFraction);
                    }
                } else if (dragging == END) {
                    // Mirrors the start case: end stays at least minRange past start and at most
                    // 1.
                    end = Math.min(1f, Math.max(fraction, start + minRange));
                    progress = Math.min(progress, end);
                    reportRange(true);
                    if (listener != null) {
                        listener.onRangeSeek(this, true, end, fraction > lastFraction);
                    }
                } else if (dragging == HEAD) {
                    setProgress(fraction, true);
                }
                lastFraction = fraction;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Handles send a last range change with dragging false; a head drag sends a last
                // seek at its position.
                if (dragging == START || dragging == END) {
                    reportRange(false);
                } else if (dragging == HEAD && listener != null) {
                    listener.onRangeSeek(this, false, progress, fraction >= lastFraction);
                }
                dragging = NONE;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without effect.
                return true;
        }
    }

    private void reportRange(boolean fromDrag) {
        if (listener != null) {
            listener.onRangeChanged(this, fromDrag, start, end);
        }
    }
}
