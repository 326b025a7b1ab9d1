/*
 * Animator listener that hides the overlay's shared elements when an animation starts. Depending
 * on two flags, it makes them visible again and cleans up when the animation is cancelled or ends.
 */
package gallery.zoom;

import android.animation.Animator;

public final class OverlayAnimatorListener implements Animator.AnimatorListener {
    final SharedElementDrawable overlay;
    final boolean resetOnCancel;
    final boolean resetOnEnd;

    public OverlayAnimatorListener(boolean resetOnEnd, SharedElementDrawable overlay, boolean resetOnCancel, SharedElementDrawable sharedElementDrawable, SharedElementDrawable sharedElementDrawable2) {
        this.resetOnEnd = resetOnEnd;
        this.overlay = overlay;
        this.resetOnCancel = resetOnCancel;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SharedElementDrawable.setElementsVisibleFor(this.overlay, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // With resetOnCancel false, a cancelled animation leaves the elements hidden; resetOnEnd
        // works the same way for a normal end.
        if (!this.resetOnCancel) {
            return;
        }
        // The result of setElementsVisibleFor is passed to cleanupFor, so visibility is restored
        // before the cleanup runs.
        SharedElementDrawable.cleanupFor(SharedElementDrawable.setElementsVisibleFor(this.overlay, true));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.resetOnEnd) {
            return;
        }
        SharedElementDrawable.cleanupFor(SharedElementDrawable.setElementsVisibleFor(this.overlay, true));
    }
}
