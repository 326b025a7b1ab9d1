package gallery.zoom;

import android.animation.ValueAnimator;

/**
 * Moves the overlay's transition to the animator's current value and redraws it.
 */
final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SharedElementDrawable overlay;

    ProgressUpdateListener(SharedElementDrawable overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        SharedElementDrawable.setProgressFor(overlay, (Float) animation.getAnimatedValue());
        overlay.invalidateSelf();
    }
}
