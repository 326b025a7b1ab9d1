package com.lb.library;

import util.SimpleAnimationListener;

/**
 * Animation.AnimationListener with empty steps.
 */
public class AnimationListenerAdapter extends SimpleAnimationListener {
}
