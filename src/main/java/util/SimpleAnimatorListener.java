/*
 * Gives each of the four AnimatorListener callbacks, cancel included, an empty body, so a subclass
 * overrides only the ones it reacts to.
 */
package util;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty steps; override the ones needed.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
