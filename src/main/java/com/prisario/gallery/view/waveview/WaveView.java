/*
 * Animates two filled sine waves in one colour at two opacities, shifted by a quarter period, with
 * their mean level at 60% of the view's height. A repeating animator turns a phase once round
 * every two seconds and redraws on each step; it runs only while the view is attached and shown.
 */
package com.prisario.gallery.view.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two gently moving waves across the lower part of the view, shown while images are compressed.
 */
public class WaveView extends View {
    private final Paint front = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Runs 0 to 2π linearly and repeats forever, so each wave moves one full wavelength every 2000
     * ms.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        front.setColor(0x993F7FFF);
        back.setColor(0x553F7FFF);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Starts when the view becomes shown while attached and stops otherwise, so a hidden view
        // does not keep redrawing.
        if (isShown() && isAttachedToWindow()) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShown()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching so the animator stops calling invalidate on a view that is
        // leaving the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Builds a closed shape from the bottom-left corner along the wave, sampled every 8px, to the
     * bottom-right; one full period spans the width, and max(1, width) avoids dividing by zero
     * before layout. With width 400 there are 51 sample points, x = 0 to 400.
     */
    private void wave(Canvas canvas, Paint paint, float shift, float amplitude, float level) {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 8) {
            double angle = 2 * Math.PI * x / Math.max(1, width) + phase + shift;
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With height 200 the amplitude is 10 and the level 120, so the crest runs between 110 and
        // 130 from the top; the back wave is drawn first so the front one covers it.
        float amplitude = getHeight() * 0.05f;
        float level = getHeight() * 0.6f;
        wave(canvas, back, (float) Math.PI / 2, amplitude, level);
        wave(canvas, front, 0, amplitude, level);
    }
}
