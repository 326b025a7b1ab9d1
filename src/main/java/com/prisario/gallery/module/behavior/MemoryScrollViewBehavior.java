/*
 * Offsets its child down by the height of the sibling memory list and lets it slide up by at most
 * that height, taking upward scroll before the list does; leftover downward scroll slides it back.
 * After a fling stops part way, the child animates back to 0, while a touch drag stopped part way
 * stays put. A new nested scroll cancels both the animation and any pending snap.
 */
package com.prisario.gallery.module.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.resources.R;

//回忆列表使用
public class MemoryScrollViewBehavior extends CoordinatorLayout.Behavior<View> implements ValueAnimator.AnimatorUpdateListener {

    private final ValueAnimator settleAnimator;
    private View target;
    private int collapseDistance;
    private boolean scrollable = true;

    public MemoryScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        settleAnimator = new ValueAnimator();
        settleAnimator.setDuration(180);
        settleAnimator.setInterpolator(new LinearInterpolator());
        settleAnimator.addUpdateListener(this);
    }

    /**
     * Unlike a nearest-end snap, any in-between position animates back to 0, e.g. -390 of a 400
     * range returns all the way to 0.
     */
    private void settle() {
        float currentTransY = target.getTranslationY();
        int collapseY = -collapseDistance;
        if (currentTransY == 0 || currentTransY == collapseY) {
            return;
        }
        settleAnimator.setIntValues((int) currentTransY, 0);
        settleAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (target != null) {
            int currentY = (int) animation.getAnimatedValue();
            target.setTranslationY(currentY);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        View photoRecyclerView = parent.findViewById(R.id.memory_recycler);
        target = child;
        collapseDistance = photoRecyclerView.getHeight();
        ViewCompat.offsetTopAndBottom(child, photoRecyclerView.getHeight());
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy > 0 && scrollable) {
            float translationY = child.getTranslationY();
            float newTranslationY = translationY - dy;
            if (newTranslationY < -collapseDistance) {
                child.setTranslationY(-collapseDistance);
                // At the limit only what fits is consumed: range 400, at -380 with dy 50 the
                // target -430 clamps to -400 and 20 is consumed.
                consumed[1] = (int) (dy - (-collapseDistance - newTranslationY));
            } else {
                child.setTranslationY(newTranslationY);
                consumed[1] = dy;
            }
            dispatchScroll();
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        if (dyUnconsumed < 0) {
            // Leftover downward scroll lowers the child, capped at 0; nothing is written to
            // consumed here.
            float translationY = child.getTranslationY() - dyUnconsumed;
            if (translationY > 0) {
                translationY = 0;
            }
            if (translationY <= collapseDistance) {
                child.setTranslationY(translationY);
                dispatchScroll();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // A new gesture stops any snap running or pending, so it continues from the current
        // position.
        if (settleAnimator != null && settleAnimator.isRunning()) {
            settleAnimator.cancel();
        }
        coordinatorLayout.removeCallbacks(settleRunnable);
        // 2: vertical scroll axis
        return (nestedScrollAxes & 2) != 0;
    }

    private void dispatchScroll() {
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        // type 1: non-touch (fling) scroll
        if (type == 1 && child.getTranslationY() != 0 && child.getTranslationY() != -collapseDistance) {
            coordinatorLayout.postDelayed(settleRunnable, 10);
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    /**
     * Same instance for posting and removing.
     */
    private final Runnable settleRunnable = () -> settle();
}
