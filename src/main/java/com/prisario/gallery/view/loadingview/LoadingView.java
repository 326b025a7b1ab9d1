/*
 * Draws a round-capped 270-degree arc whose start turns with angle, which a looping animator
 * advances from 0 to 360 degrees once a second. updateSpin runs on attach and on visibility
 * changes, starting the animator only while the view is attached and shown and cancelling it
 * otherwise; detaching cancels it too. A hidden or detached view therefore stops redrawing itself.
 */
package com.prisario.gallery.view.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc shown while something loads. It turns only while it is shown.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw instead of allocating in onDraw.
     */
    private final RectF arc = new RectF();
    private final ValueAnimator spin = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density-independent pixels wide.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3F7FFF);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Redraws so the new colour shows even while the arc is not turning.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        spin.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called for changes to this view or an ancestor; isShown checks the whole chain.
        updateSpin();
    }

    private void updateSpin() {
        if (isAttachedToWindow() && isShown()) {
            // Keeps a running spin from being restarted.
            if (!spin.isStarted()) {
                spin.start();
            }
        } else {
            spin.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The smaller padded side minus one stroke, so half a stroke on each side stays inside.
        // 100 by 60 px with no padding and a 6 px stroke gives size 54, left 23 and top 3.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arc.set(left, top, left + size, top + size);
        // The arc starts angle degrees clockwise from the right-hand side, so the 90-degree gap
        // turns with it.
        canvas.drawArc(arc, angle, 270f, false, paint);
    }
}
