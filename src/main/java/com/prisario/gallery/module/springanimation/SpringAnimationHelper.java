/*
 * One shared instance gives a pressed view a bounce: it shrinks the view at once, then two
 * independent spring animations pull its X and Y scale back to 1.
 */
package com.prisario.gallery.module.springanimation;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * A springy press feedback: the view dips a little and bounces back to full size.
 */
public final class SpringAnimationHelper {
    private static final SpringAnimationHelper INSTANCE = new SpringAnimationHelper();

    private SpringAnimationHelper() {
    }

    public static SpringAnimationHelper getInstance() {
        return INSTANCE;
    }

    public void animate(View view) {
        // Starting both scales at 0.8 gives the springs a gap to close toward their final value of
        // 1.
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        spring(view, DynamicAnimation.SCALE_X).start();
        spring(view, DynamicAnimation.SCALE_Y).start();
    }

    private static SpringAnimation spring(View view, DynamicAnimation.ViewProperty property) {
        SpringAnimation animation = new SpringAnimation(view, property, 1f);
        // Medium stiffness with medium-bouncy damping makes the scale overshoot 1 slightly before
        // settling.
        animation.getSpring().setStiffness(SpringForce.STIFFNESS_MEDIUM)
                .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        return animation;
    }
}
