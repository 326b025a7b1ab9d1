/*
 * Draws a rounded track and, over it, a rounded fill whose length is progress out of maxProgress;
 * the taller-than-wide test on the padded box picks between a bottom-up fill and a horizontal fill
 * that follows the layout direction.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A level bar without a thumb (the brightness of the player), filled from the bottom when taller
 * than wide, from the start otherwise.
 */
public class SeekBarNoThumb extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Fixed at 100, so progress reads as a percentage.
     */
    private int maxProgress = 100;
    private int progress;

    public SeekBarNoThumb(Context context) {
        this(context, null);
    }

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getCurrentProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values clamp: 150 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Orientation comes from the padded content box, not from an attribute, so the same view
        // fills upward when laid out tall.
        boolean vertical = bottom - top > right - left;
        // Half the thin side makes both ends of the track fully round; a 10 px wide vertical bar
        // gets radius 5.
        float radius = (vertical ? right - left : bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The guard returns an empty fill when maxProgress is not positive, instead of dividing by
        // zero.
        float fraction = maxProgress <= 0 ? 0 : progress / (float) maxProgress;
        if (vertical) {
            // The vertical fill grows from the bottom: progress 40 of 100 on a 200 px bar covers
            // its lowest 80 px.
            rect.set(left, bottom - fraction * (bottom - top), right, bottom);
        } else if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the fill starts at the right edge and grows leftward.
            rect.set(right - fraction * (right - left), top, right, bottom);
        } else {
            rect.set(left, top, left + fraction * (right - left), bottom);
        }
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
