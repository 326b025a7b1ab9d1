/*
 * Places its child below two sibling headers, sizes it to fill the parent under the first, and
 * lets it slide up by at most the second header's height. Upward scroll moves the child first and
 * only the rest reaches the list; downward scroll moves it back with what the list leaves. When a
 * nested scroll stops, a snap to either end is posted 50 ms later.
 */
package com.prisario.gallery.module.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.resources.R;

// 清理界面使用
public class CleanScrollViewBehavior extends CoordinatorLayout.Behavior<View> implements ValueAnimator.AnimatorUpdateListener {
    private final ValueAnimator settleAnimator;
    private View target;
    /**
     * Height of the header menu at last layout; translationY ranges from minus this to 0.
     */
    private int collapseDistance;

    public CleanScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        settleAnimator = new ValueAnimator();
        settleAnimator.setDuration(180);
        settleAnimator.setInterpolator(new LinearInterpolator());
        settleAnimator.addUpdateListener(this);
    }

    private void settle() {
        float currentTransY = target.getTranslationY();
        int collapseY = -collapseDistance;
        if (currentTransY == 0 || currentTransY == collapseY) {
            return;
        }
        // Snaps to the nearer end, collapsing at exactly halfway. With collapseDistance 120: at
        // -50 (above -60) it returns to 0, at -70 it goes to -120.
        if (currentTransY > collapseY / 2f) {
            collapseY = 0;
        }
        settleAnimator.setIntValues((int) currentTransY, collapseY);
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
        View memoryHeader = parent.findViewById(R.id.memory_header_layout);
        View headerMenu = parent.findViewById(R.id.clean_header_menu);
        target = child;
        collapseDistance = headerMenu.getHeight();
        // Shifted down by both headers' heights, e.g. 300 and 120 give 420, so full collapse
        // leaves it offset by the memory header's height alone.
        ViewCompat.offsetTopAndBottom(child, memoryHeader.getHeight() + headerMenu.getHeight());
        // 直接在此处设置下高度
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int needHeight = parent.getHeight() - memoryHeader.getHeight();
        // setLayoutParams requests a new layout, so it is called only when the height differs,
        // avoiding a relayout on every pass.
        if (layoutParams.height != needHeight) {
            layoutParams.height = parent.getHeight() - memoryHeader.getHeight();
            child.setLayoutParams(layoutParams);
        }
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy > 0) {
            if (settleAnimator.isRunning()) {
                settleAnimator.cancel();
            }
            float translationY = child.getTranslationY();
            float newTranslationY = translationY - dy;
            if (newTranslationY < -collapseDistance) {
                child.setTranslationY(-collapseDistance);
                // At full collapse only the part that fit is consumed and the list scrolls the
                // rest: at -100 with dy 50, the target -150 becomes -120, 20 is consumed, leaving
                // 30.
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
            // type 0: touch scroll
            if (settleAnimator.isRunning() && type == 0) {
                settleAnimator.cancel();
            }
            // Leftover downward scroll brings the child back, capped at 0; e.g. -120 with
            // dyUnconsumed -30 gives -90, and all of it is reported consumed.
            float translationY = child.getTranslationY() - dyUnconsumed;
            if (translationY > 0) {
                translationY = 0;
            }
            if (translationY <= collapseDistance) {
                child.setTranslationY(translationY);
                dispatchScroll();
            }
            consumed[1] = dyUnconsumed;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // 2: vertical scroll axis
        coordinatorLayout.removeCallbacks(settleRunnable);
        return (nestedScrollAxes & 2) != 0;
    }

    private void dispatchScroll() {
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        // The snap runs 50 ms later rather than inline. The next nested scroll's start removes
        // this pending post.
        coordinatorLayout.postDelayed(settleRunnable, 50);
    }

    /**
     * One fixed instance, so removeCallbacks matches what was posted.
     */
    private final Runnable settleRunnable = () -> settle();
}
