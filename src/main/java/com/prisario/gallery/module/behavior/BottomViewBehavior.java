/*
 * Slides its child by translationY between 0 (fully shown) and its own height (pushed down out of
 * its slot), driven by nested scrolls and by show() and hide(). onInterceptTouchEvent never takes
 * the touch; it only marks a mostly sideways gesture so the scroll callbacks ignore it. Touch
 * scrolls move offset directly; when a touch scroll stops, or a fling's pre-scroll arrives,
 * settle() animates to the end picked by fling speed or drag distance. offset, state and
 * settledState are shared by every callback, and onLayoutChild must run first to set the view and
 * its height.
 */
package com.prisario.gallery.module.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomViewBehavior extends CoordinatorLayout.Behavior<View> implements ValueAnimator.AnimatorUpdateListener {

    public static interface OnStateChangedListener {
        public void onStateChanged(int state);
    }

    // 3: expanded, 4: hidden, 2: settling, 1: dragging
    private int state = 4;
    /**
     * Last end reached, 3 or 4; only dispatchState writes it, and settle() measures the drag from
     * it, so mid-drag positions never change which threshold applies.
     */
    private int settledState = state;
    private View bottomView;
    private float touchDownX;
    private float touchDownY;
    private float flingVelocity;
    private int viewHeight;
    private final ValueAnimator animator;
    private int offset;
    private OnStateChangedListener stateListener;
    private boolean draggable = true;
    /**
     * Per-gesture flags, cleared on down, up, cancel and nested-scroll stop.
     */
    private boolean moved = false;
    private boolean horizontalGesture = false;

    public BottomViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = new ValueAnimator();
        animator.setDuration(80);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
    }

    private void settle() {
        if (offset == 0) {
            flingVelocity = 0;
            dispatchState();
            return;
        }
        if (offset == viewHeight) {
            flingVelocity = 0;
            dispatchState();
            return;
        }
        // A fling over 1000 in either direction decides alone: below -1000 the view animates to
        // viewHeight (hidden), above 1000 to 0 (shown), whatever the distance dragged.
        if (flingVelocity < -1000) {
            animator.setIntValues(offset, viewHeight);
        } else if (flingVelocity > 1000) {
            animator.setIntValues(offset, 0);
        } else {
            // Without a fling, a view flips once dragged a quarter of its height from where it
            // rested. With viewHeight 200: settled at 3, offset 60 (>= 50) goes to 200; settled at
            // 4, offset 160 (> 150) returns to 200.
            if (settledState == 3 && offset >= viewHeight * 0.25) {
                animator.setIntValues(offset, viewHeight);
            } else if (settledState == 3 && offset < viewHeight * 0.25) {
                animator.setIntValues(offset, 0);
            } else if (settledState == 4 && offset <= viewHeight * 0.75) {
                animator.setIntValues(offset, 0);
            } else {
                animator.setIntValues(offset, viewHeight);
            }
        }
        flingVelocity = 0;
        animator.start();
    }

    /**
     * Maps offset 0 to 3, viewHeight to 4 and anything else to 2, notifying only on a change. State
     * is updated whether or not a listener is set, and settledState is too.
     */
    private void dispatchState() {
        if (offset == 0) {
            if (state != 3) {
                state = 3;
                if (stateListener != null) {
                    stateListener.onStateChanged(3);
                }
            }
            settledState = 3;
        } else if (offset == viewHeight) {
            if (state != 4) {
                state = 4;
                if (stateListener != null) {
                    stateListener.onStateChanged(4);
                }
            }
            settledState = 4;
        } else {
            if (state != 2) {
                state = 2;
                if (stateListener != null) {
                    stateListener.onStateChanged(2);
                }
            }
        }
    }

    /**
     * Animates from the current offset to viewHeight, reporting states frame by frame and ending
     * at 4. Before the first layout bottomView is null, so the frames change nothing.
     */
    public void hide() {
        if (animator != null) {
            animator.setIntValues(offset, viewHeight);
            flingVelocity = 0;
            animator.start();
        }
    }

    public void show() {
        if (animator != null) {
            animator.setIntValues(offset, 0);
            flingVelocity = 0;
            animator.start();
        }
    }

    public boolean isExpanded() {
        return offset == 0;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setStateListener(OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (bottomView != null) {
            offset = (int) animation.getAnimatedValue();
            bottomView.setTranslationY(offset);
            dispatchState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (!draggable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                moved = false;
                horizontalGesture = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    float moveX = Math.abs(ev.getRawX() - touchDownX);
                    float moveY = Math.abs(ev.getRawY() - touchDownY);
                    float move = moveX + moveY;
                    // Slop is 20 px of summed sideways and vertical travel; once passed, the
                    // gesture's direction is fixed until it ends.
                    if (move > 20) {
                        moved = true;
                        // Horizontal when vertical travel is under 60% of the total, e.g. 15
                        // sideways and 10 down gives 25 > 20 and 10/25 = 0.4.
                        if (moveY / move < 0.6F) {
                            horizontalGesture = true;
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moved = false;
                horizontalGesture = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        bottomView = child;
        // Height is re-read each layout; at an end state the translation is reapplied so a
        // relayout keeps the view fully shown or hidden, while during a drag or animation offset
        // is left as is.
        viewHeight = bottomView.getHeight();
        if (state == 3) {
            offset = 0;
            bottomView.setTranslationY(0);
        } else if (state == 4) {
            offset = viewHeight;
            bottomView.setTranslationY(viewHeight);
        }
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        if (horizontalGesture) {
            return false;
        }
        flingVelocity = velocityY;
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        // Only positive dy is handled here; downward movement arrives in onNestedScroll as what
        // the list leaves unconsumed.
        if (!draggable || horizontalGesture || dy <= 0) {
            return;
        }
        // type 1: non-touch (fling) scroll
        if (type == 1) {
            if (state == 2) {
                return;
            }
            settle();
        } else if (state == 3 || state == 4 || state == 1) {
            if (state != 1) {
                state = 1;
                if (stateListener != null) {
                    stateListener.onStateChanged(1);
                }
            }
            // Positive dy lowers offset, raising the view, and is consumed so the list holds
            // still: offset 200, dy 30 gives 170. Once clamped nothing is consumed: offset 10, dy
            // 30 gives 0 and the list scrolls all 30.
            offset -= dy;
            if (offset > viewHeight) {
                offset = viewHeight;
            } else if (offset < 0) {
                offset = 0;
            } else {
                consumed[1] = dy;
            }
            child.setTranslationY(offset);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        if (horizontalGesture) {
            return;
        }
        // type 0: touch scroll
        if (dyUnconsumed < 0 && type == 0) {
            if (state == 3 || state == 4 || state == 1) {
                if (state != 1) {
                    state = 1;
                    if (stateListener != null) {
                        stateListener.onStateChanged(1);
                    }
                }
                offset -= dyUnconsumed;
                if (offset > viewHeight) {
                    offset = viewHeight;
                }
                if (offset < 0) {
                    offset = 0;
                }
                child.setTranslationY(offset);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (type == 0 && horizontalGesture) {
            return false;
        }
        // 2: vertical scroll axis
        return (nestedScrollAxes & 2) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        moved = false;
        horizontalGesture = false;
        // Only the end of a touch scroll settles; a fling's stop does not, and a running animation
        // is left alone.
        if (draggable && type == 0 && state != 2) {
            settle();
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
