/*
 * Implements every AnimationListener callback as an empty method, so a subclass overrides only the
 * events it needs and the rest do nothing.
 */
package util;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty steps; override the ones needed.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
