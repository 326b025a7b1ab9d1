package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image (album cover, add button) that shrinks a little and springs back when tapped. The
 * adapters start the animation under several names.
 */
public class ClickAnimImageView extends AppCompatImageView {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long HALF_DURATION = 100;

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playClickAnimation() {
        animate().cancel();
        animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(HALF_DURATION)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION).start())
                .start();
    }

    public void animateClick() {
        playClickAnimation();
    }

    public void playAnim() {
        playClickAnimation();
    }

    public void playAnimation() {
        playClickAnimation();
    }

    public void playClickAnim() {
        playClickAnimation();
    }

    public void startClickAnimation() {
        playClickAnimation();
    }

    /** Stops the animation and shows the image at full size. */
    public void resetAnimation() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }
}
