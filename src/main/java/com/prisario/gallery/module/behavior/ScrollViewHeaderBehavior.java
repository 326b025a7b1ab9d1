/*
 * Keeps a content view directly below the sibling scroll_view_header while nested scrolls move
 * both: content runs from headerHeight to 0, the header from 0 to -headerHeight. Scrolling up
 * lifts both before the list scrolls; scrolling down brings them back first. Views are held
 * weakly; offsets go to a ScrollListener and, at each scroll stop, a state code to a
 * HeaderStateListener. pinHeader() holds the header still until the next nested scroll starts.
 */
package com.prisario.gallery.module.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import bc.ScrollListener;
import gb.HeaderStateListener;

import java.lang.ref.WeakReference;

import app.resources.R;

public class ScrollViewHeaderBehavior extends CoordinatorLayout.Behavior<View> implements ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator animator;
    /**
     * Raw weak references, cast on each read; before capture or once cleared, the getters return
     * null and the scroll and animation paths do nothing.
     */
    private WeakReference headerRef;
    private WeakReference contentRef;
    private int headerHeight;
    private HeaderStateListener listener;
    private ScrollListener offsetListener;
    /**
     * Codes sent at scroll stop: COLLAPSED when the content rests at headerHeight, EXPANDED at 0,
     * INTERMEDIATE in between.
     */
    public static int STATE_INTERMEDIATE = 1;
    public static int STATE_EXPANDED = 2;
    public static int STATE_COLLAPSED = 0;
    private boolean pinned = false;
    private int lastState = STATE_COLLAPSED;

    public ScrollViewHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Snaps the header to the nearer end, content following via onAnimationUpdate. With height
     * 100: at -40 (above -50) it returns to 0, at -60 it goes to -100.
     */
    private void snapHeader() {
        View header = getHeader();
        if (header != null) {
            float currentTransY = header.getTranslationY();
            int collapseY = -header.getHeight();
            if (currentTransY == 0 || currentTransY <= collapseY) {
                return;
            }
            if (currentTransY > collapseY / 2f) {
                collapseY = 0;
            }
            // Created once on first use; 180 ms with the default interpolator.
            if (animator == null) {
                animator = new ValueAnimator();
                animator.setDuration(180);
                animator.addUpdateListener(this);
            }
            animator.setIntValues((int) currentTransY, collapseY);
            animator.start();
        }
    }

    private View getHeader() {
        return headerRef != null ? (View) headerRef.get() : null;
    }

    /**
     * While pinned, upward scroll no longer moves the header, until onStartNestedScroll clears the
     * pin. A partly hidden header is first brought back to 0, the content just below it (as a
     * drag down brings them back; a short list that cannot scroll has no other way down).
     */
    public void pinHeader() {
        View header = getHeader();
        if (header != null) {
            float currentTransY = header.getTranslationY();
            pinned = true;
            if (currentTransY < 0) {
                header.setTranslationY(0);
                getContent().setTranslationY(headerHeight);
                notifyOffset(headerHeight);
            }
            // lastState changes here without the listener being called.
            lastState = STATE_COLLAPSED;
        }
    }

    public View getContent() {
        return contentRef != null ? (View) contentRef.get() : null;
    }

    /**
     * Moves only the content to 0, leaving the header; the offset is reported as a change, not as
     * settled.
     */
    public void resetContent() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
            notifyOffsetChanged(0, false);
        }
    }

    public void setListener(HeaderStateListener listener) {
        this.listener = listener;
    }

    public void setOffsetListener(ScrollListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    /**
     * Reports the same offset as settled and then as changed.
     */
    public void notifyOffset(float offset) {
        if (offsetListener != null) {
            offsetListener.onOffsetSettled(offset);
            offsetListener.onOffsetChanged(offset);
        }
    }

    public void notifyOffsetChanged(float offset, boolean settled) {
        if (offsetListener != null) {
            if (settled) {
                offsetListener.onOffsetSettled(offset);
            } else {
                offsetListener.onOffsetChanged(offset);
            }
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == R.id.scroll_view_header;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View header = getHeader();
        if (header != null) {
            int currentY = (int) animation.getAnimatedValue();
            header.setTranslationY(currentY);
            View content = getContent();
            if (content != null) {
                // Content stays at header height plus header translation, so the two stay touching
                // through the whole animation.
                content.setTranslationY(header.getHeight() + currentY);
                notifyOffsetChanged(currentY + header.getHeight(), false);
            }
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // A height change is the only trigger that stores the views and places the content just
        // below the header, telling the page the offset as a scroll does (its list keeps that
        // much room below its end, the part pushed off the page). Until the header first has a
        // non-zero height, the refs stay null and scrolling does nothing.
        if (headerHeight != dependency.getHeight()) {
            this.headerHeight = dependency.getHeight();
            this.headerRef = new WeakReference(dependency);
            this.contentRef = new WeakReference(child);
            child.setTranslationY(headerHeight);
            notifyOffsetChanged(headerHeight, false);
        }
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        View header = getHeader();
        if (header != null) {
            float headerTranslationY = header.getTranslationY();
            float childTranslationY = child.getTranslationY();
            // The header's translation is reported as settled through notifyOffsetChanged, the
            // content's through notifyOffset, so one listener receives both.
            float newHeaderTranslationY = headerTranslationY - dy;
            if (dy > 0) {
                // 上拉
                if (newHeaderTranslationY < -headerHeight) {
                    newHeaderTranslationY = -headerHeight;
                }
                if (!pinned) {
                    header.setTranslationY(newHeaderTranslationY);
                    notifyOffsetChanged(newHeaderTranslationY, true);
                }
                float newChildTranslationY = childTranslationY - dy;
                // Content stops at 0 and only the distance it moved is consumed: headerHeight 100,
                // content 30, dy 50 gives content 0, 30 consumed, 20 for the list, header from -70
                // to its floor -100.
                if (newChildTranslationY < 0) {
                    newChildTranslationY = 0;
                    dy = (int) childTranslationY;
                }
                child.setTranslationY(newChildTranslationY);
                notifyOffset(newChildTranslationY);
            } else {
                // Downward scroll is taken before the list scrolls. Example: header -10, content
                // 90, dy -30: header clamps to 0, content to 100, and dy becomes -10, leaving -20
                // to the list.
                if (headerTranslationY < 0) {
                    if (newHeaderTranslationY > 0) {
                        newHeaderTranslationY = 0;
                    }
                    header.setTranslationY(newHeaderTranslationY);
                    notifyOffsetChanged(newHeaderTranslationY, true);
                }
                if (childTranslationY < headerHeight) {
                    float newChildTranslationY = childTranslationY - dy;
                    if (newChildTranslationY > headerHeight) {
                        newChildTranslationY = headerHeight;
                        dy = (int) (childTranslationY - headerHeight);
                    }
                    child.setTranslationY(newChildTranslationY);
                    notifyOffset(newChildTranslationY);
                } else {
                    // Content already at headerHeight: nothing is consumed, so the list scrolls.
                    dy = 0;
                }
            }
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Nothing moves here; only the consumed slot is written for leftover downward scroll.
        if (dyConsumed == 0 && dyUnconsumed < 0) {
            consumed[1] = 0;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Each new nested scroll clears the pin set by pinHeader().
        pinned = false;
        // 2: vertical scroll axis
        return (nestedScrollAxes & 2) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        if (listener != null) {
            // headerHeight > 0 keeps an unmeasured header from reading translation 0 as COLLAPSED;
            // with height 0 and translation 0 the result is EXPANDED.
            if (headerHeight > 0 && child.getTranslationY() == headerHeight) {
                lastState = STATE_COLLAPSED;
            } else if (child.getTranslationY() == 0) {
                lastState = STATE_EXPANDED;
            } else {
                lastState = STATE_INTERMEDIATE;
            }
            listener.onStateChanged(lastState);
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    /**
     * snapHeader wrapped as a Runnable so it can be posted and removed by the same reference.
     */
    private final Runnable settleRunnable = () -> snapHeader();
}
