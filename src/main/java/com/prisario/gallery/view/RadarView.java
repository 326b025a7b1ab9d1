/*
 * Draws three evenly spaced rings and a rotating wedge that fades in toward its leading edge. A
 * looping animator sweeps angle from 0 to 360 degrees every two seconds and redraws on each step;
 * start and stop drive it, and detaching cancels it. The wedge's gradient is rebuilt on each size
 * change so it stays centred.
 */
package com.prisario.gallery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A radar sweeping round its rings while the gallery is scanned.
 */
public class RadarView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gives angle in degrees, one full turn per cycle.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel wide.
        ringPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x663F7FFF);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void start() {
        // Repeated calls leave a running sweep as it is.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the redraw loop once the view leaves the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Transparent over the first three quarters of the circle, then rising to the tinted
        // colour, so only a trailing quarter shows.
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f, new int[]{Color.TRANSPARENT, 0xAA3F7FFF}, new float[]{0.75f, 1f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Keeps the outer ring inside the view: 200 by 100 px with a 2 px stroke gives radius 48
        // and rings of 16, 32 and 48.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        canvas.save();
        // Rotating the canvas turns the gradient about the centre; restore undoes it for the next
        // frame.
        canvas.rotate(angle, cx, cy);
        canvas.drawCircle(cx, cy, radius, sweepPaint);
        canvas.restore();
    }
}
