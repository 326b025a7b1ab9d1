/*
 * Coordinates a scrolling list with two views above it: a collapsible view matched by id (the
 * dependency) and a pinned view found by id, with the behavior's own child placed directly below
 * the dependency. Upward nested scrolls slide the dependency and the pinned view up by
 * translation, consuming the scroll until the dependency is fully hidden. Downward scrolls reveal
 * the pinned view at once, and bring the dependency back only with the distance the list leaves
 * unconsumed. View references are captured in onDependentViewChanged, so the scroll and snap
 * methods do nothing until that has run with a non-zero height. A short animator can snap a
 * half-hidden pinned view fully in or out.
 */
package com.prisario.gallery.module.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

import app.resources.ResourceIds;

public class StoryHeaderBehavior extends CoordinatorLayout.Behavior<View> implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Last seen height of the dependency; it starts at 0, so the first onDependentViewChanged call
     * with a non-zero height captures the views, and later calls capture them again only when the
     * height changes.
     */
    private int dependencyHeight;
    /**
     * Height of the pinned view at capture time; it limits how far upward scrolls may hide that
     * view.
     */
    private int pinnedHeight;
    /**
     * Views are held weakly, so each getter returns null once a view is collected, and every
     * caller checks for that.
     */
    private WeakReference pinnedRef;
    private WeakReference dependencyRef;
    private WeakReference headerRef;
    private ValueAnimator snapAnimator;

    private final Runnable snapRunnable = () -> snapHeader();
    /**
     * Set by showHeader to stop upward scrolls from hiding the pinned view; cleared when each
     * nested scroll starts.
     */
    private boolean scrollLocked = false;
    private boolean enabled = true;

    public StoryHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void snapHeader() {
        View pinnedView = getPinnedView();
        if (pinnedView == null) {
            return;
        }
        float offset = pinnedView.getTranslationY();
        int target = -pinnedView.getHeight();
        // Nothing to do when the view is fully shown (0) or already fully hidden (at or above
        // minus its height).
        if (offset == 0 || offset <= target) {
            return;
        }
        // A partly hidden view snaps to whichever end is nearer
        if (offset > target / 2f) {
            // Example: a height of 100 gives a target of -100; an offset of -30 lies above -50 and
            // snaps to 0, while -70 snaps to -100.
            target = 0;
        }
        // The animator is built once and reused; its updates go to onAnimationUpdate, which moves
        // both the pinned and header views.
        if (snapAnimator == null) {
            snapAnimator = new ValueAnimator();
            snapAnimator.setDuration(180);
            snapAnimator.addUpdateListener(this);
        }
        snapAnimator.setIntValues((int) offset, target);
        snapAnimator.start();
    }

    private View getDependencyView() {
        return dependencyRef != null ? (View) dependencyRef.get() : null;
    }

    private View getPinnedView() {
        return pinnedRef != null ? (View) pinnedRef.get() : null;
    }

    public void showHeader() {
        View pinnedView = getPinnedView();
        if (pinnedView == null) {
            return;
        }
        float offset = pinnedView.getTranslationY();
        // Locks the pinned view in place until the next nested scroll starts, and reveals it if
        // any part is hidden.
        scrollLocked = true;
        if (offset < 0) {
            pinnedView.setTranslationY(0);
        }
    }

    public View getHeaderView() {
        return headerRef != null ? (View) headerRef.get() : null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning the behavior off restores the pinned view and moves the dependency down by the
        // pinned view's height; onStartNestedScroll then refuses new scrolls.
        if (!enabled) {
            View pinnedView = getPinnedView();
            if (pinnedView != null) {
                pinnedView.setTranslationY(0);
            }
            View dependencyView = getDependencyView();
            if (dependencyView != null) {
                dependencyView.setTranslationY(pinnedHeight);
            }
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == ResourceIds.story_collapsing_layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View pinnedView = getPinnedView();
        if (pinnedView == null) {
            return;
        }
        int offset = (int) animation.getAnimatedValue();
        pinnedView.setTranslationY(offset);
        View headerView = getHeaderView();
        if (headerView != null) {
            // Keeps the header view directly under the pinned view while it slides.
            headerView.setTranslationY(offset + pinnedView.getHeight());
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependencyHeight != dependency.getHeight()) {
            dependencyRef = new WeakReference(dependency);
            dependencyHeight = dependency.getHeight();
            View view = parent.findViewById(ResourceIds.story_pinned_layout);
            pinnedHeight = view.getHeight();
            pinnedRef = new WeakReference(view);
            headerRef = new WeakReference(child);
        }
        // The child sits right below the dependency and follows its translation; a height of 300
        // with a translation of -120 puts it at 180.
        child.setTranslationY(dependencyHeight + dependency.getTranslationY());
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        // A new scroll gesture overrides any snap that is running or queued.
        if (snapAnimator != null && snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }
        coordinatorLayout.removeCallbacks(snapRunnable);
        View pinnedView = getPinnedView();
        View dependencyView = getDependencyView();
        if (pinnedView != null && dependencyView != null) {
            float flagOffset = pinnedView.getTranslationY() - dy;
            // A positive dy is an upward scroll: both views move up, and the pinned view stops at
            // minus its height.
            if (dy > 0) {
                int headerHeight = pinnedHeight;
                if (flagOffset < -headerHeight) {
                    flagOffset = -headerHeight;
                }
                if (!scrollLocked) {
                    pinnedView.setTranslationY(flagOffset);
                }
                float bottomOffset = dependencyView.getTranslationY() - dy;
                if (bottomOffset < -dependencyHeight) {
                    // Only consume the distance left until the view is fully collapsed
                    bottomOffset = -dependencyHeight;
                    // Example: dependencyHeight 300, translation -280 and dy 50 give -330, clamped
                    // to -300, so only 20 is consumed and the list scrolls the rest; once the
                    // dependency is fully collapsed nothing is consumed.
                    dy = (int) dependencyView.getTranslationY() + dependencyHeight;
                }
                // Until the dependency is fully collapsed the whole dy is consumed, so the list
                // itself does not scroll.
                consumed[1] = dy;
                dependencyView.setTranslationY(bottomOffset);
            } else {
                // A downward pre-scroll only reveals the pinned view, clamped at 0, and consumes
                // nothing; the dependency comes back in onNestedScroll.
                if (pinnedView.getTranslationY() < 0) {
                    if (flagOffset > 0) {
                        flagOffset = 0;
                    }
                    pinnedView.setTranslationY(flagOffset);
                }
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Only leftover downward distance, after the list has reached its top, expands the
        // dependency.
        if (dyUnconsumed < 0) {
            if (snapAnimator != null && snapAnimator.isRunning()) {
                snapAnimator.cancel();
            }
            View dependencyView = getDependencyView();
            if (dependencyView == null) {
                return;
            }
            float bottomOffset = dependencyView.getTranslationY() - dyUnconsumed;
            if (bottomOffset > 0) {
                bottomOffset = 0;
                // Overshoot is clamped at 0 and only the remaining distance is reported; a
                // translation of -20 with dyUnconsumed -50 consumes -20.
                consumed[1] = (int) dependencyView.getTranslationY();
            } else {
                consumed[1] = dyUnconsumed;
            }
            dependencyView.setTranslationY(bottomOffset);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        scrollLocked = false;
        // Only vertical scrolls are accepted, and none while the behavior is disabled.
        return enabled && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
