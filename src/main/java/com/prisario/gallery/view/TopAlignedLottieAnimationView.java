/*
 * Switches the view to matrix scaling and, after each layout and each new drawable, scales the
 * drawable evenly so its intrinsic width fills the width inside the padding. The matrix has no
 * translation, so the drawable starts at the top and any extra height runs past the bottom.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A Lottie animation scaled to the view's width and pinned to its top edge.
 */
public class TopAlignedLottieAnimationView extends LottieAnimationView {

    public TopAlignedLottieAnimationView(Context context) {
        super(context);
        // MATRIX makes ImageView draw with setImageMatrix instead of its own fitting.
        setScaleType(ScaleType.MATRIX);
    }

    public TopAlignedLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        alignTop();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        alignTop();
    }

    private void alignTop() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Waits until the view is laid out and the drawable has a width, which also keeps the
        // division below from using zero.
        if (drawable == null || width <= 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // A 360 px wide view and a 180 px drawable give scale 2, doubling its height as well.
        float scale = width / (float) drawable.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
