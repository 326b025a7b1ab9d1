package util;

/**
 * Animation.AnimationListener with empty steps (same as SimpleAnimationListener).
 */
public class AnimationListenerAdapter extends SimpleAnimationListener {
}
