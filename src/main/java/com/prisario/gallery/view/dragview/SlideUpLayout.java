/*
 * Takes a one-finger, mostly vertical drag away from its children and moves the page with it.
 * onInterceptTouchEvent decides when a drag starts, onTouchEvent feeds each move to apply, and
 * finishDrag decides on release: more than a sixth of the height down reports closing, otherwise
 * the page springs back to rest and then reports either the details (more than a sixth up) or a
 * cancel. Each event goes to both listener kinds, each of them optional. offset is shared by apply
 * and the spring-back animator.
 */
package com.prisario.gallery.view.dragview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the full-screen pager be dragged vertically. Dragging down shrinks the page and fades
 * the background and the bars that follow the drag; let go far enough and the viewer closes,
 * else everything springs back. Dragging up far enough opens the details. A zoomed image keeps
 * the drag for its own panning.
 */
public class SlideUpLayout extends FrameLayout {
    /**
     * Gets the same events as onSlideListener under other names.
     */
    private SlideListener slideListener;
    private OnSlideListener onSlideListener;
    private View background;
    /**
     * The page that moves; its current page's zoom and its scroll state decide whether a drag may
     * start.
     */
    private ViewPager2 pager;
    private final List<View> followViews = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Offset last applied, positive downward; the spring-back starts from it.
     */
    private float offset;
    /**
     * Spring-back animator, cancelled by reset and by a new drag.
     */
    private ValueAnimator settle;

    public interface SlideListener {
        void onSlideStart();

        void onSlideCancel();

        void onSlideExit();

        void onSlideDetail();
    }

    public interface OnSlideListener {
        void onSlideStart();

        void onSlideEnd();

        void onSlideClose();

        void onSlideOpen();
    }

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    /** background fades while the pager is dragged; pager's page decides whether it may be. */
    public void bind(View background, ViewPager2 pager) {
        this.background = background;
        this.pager = pager;
    }

    /** A bar that fades out while the page is dragged. */
    public void addFollowView(View view) {
        // Null and repeated views are ignored.
        if (view != null && !followViews.contains(view)) {
            followViews.add(view);
        }
    }

    /** Puts the page and background back at once, e.g. once the viewer has closed. */
    public void reset() {
        // A cancelled spring-back skips its end callback, so reset reports no cancel or detail.
        if (settle != null) {
            settle.cancel();
        }
        dragging = false;
        apply(0);
    }

    /** Shows the bars again after the viewer has opened. */
    public void restore() {
        for (View view : followViews) {
            view.setAlpha(1f);
        }
        apply(0);
    }

    private View target() {
        if (pager != null) {
            return pager;
        }
        // Without a pager, the first child moves; with no child, only the background and bars
        // change.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean pageIsZoomed() {
        // ViewPager2 holds its pages in a RecyclerView as its first child; if none is found the
        // page counts as not zoomed.
        if (pager == null || !(pager.getChildAt(0) instanceof RecyclerView)) {
            return false;
        }
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        // Null when the current page has no laid-out holder, which counts as not zoomed.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder != null && isZoomed(holder.itemView);
    }

    private static boolean isZoomed(View view) {
        if (view instanceof PhotoView) {
            // A hidden PhotoView is ignored; a scale of 1.005 still counts as not zoomed.
            return view.getVisibility() == VISIBLE && ((PhotoView) view).getScale() > 1.01f;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isZoomed(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private float threshold() {
        // A height of 1800 px gives 300 px.
        return getHeight() / 6f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // With a slop of 8 px, dy 20 and dx 5 starts a drag; dx 12 does not, since 24
                // exceeds 20.
                if (event.getPointerCount() == 1 && Math.abs(dy) > touchSlop && Math.abs(dy) > 2 * Math.abs(dx)
                        && !pageIsZoomed() && (pager == null || pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE)) {
                    dragging = true;
                    // Measuring from here makes the page start at offset 0 instead of jumping by
                    // the slop.
                    downY = event.getY();
                    if (settle != null) {
                        settle.cancel();
                    }
                    if (slideListener != null) {
                        slideListener.onSlideStart();
                    }
                    if (onSlideListener != null) {
                        onSlideListener.onSlideStart();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the pager: it gets a cancel and later events come
        // to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                apply(event.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel is not a release, so it always springs back and reports a cancel.
                finishDrag(event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void finishDrag(boolean released) {
        float moved = offset;
        // The page is not moved here; the listeners handle closing, and reset puts it back
        // afterwards.
        if (released && moved > threshold()) {
            if (slideListener != null) {
                slideListener.onSlideExit();
            }
            if (onSlideListener != null) {
                onSlideListener.onSlideClose();
            }
            return;
        }
        // Decided now, but reported only after the spring-back finishes.
        boolean detail = released && moved < -threshold();
        animateBack(() -> {
            if (detail) {
                if (slideListener != null) {
                    slideListener.onSlideDetail();
                }
                if (onSlideListener != null) {
                    onSlideListener.onSlideOpen();
                }
            } else {
                if (slideListener != null) {
                    slideListener.onSlideCancel();
                }
                if (onSlideListener != null) {
                    onSlideListener.onSlideEnd();
                }
            }
        });
    }

    private void animateBack(Runnable end) {
        // Runs from the current offset to 0 in 200 ms, applying each frame.
        settle = ValueAnimator.ofFloat(offset, 0);
        settle.setDuration(200);
        settle.addUpdateListener(a -> apply((float) a.getAnimatedValue()));
        settle.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also follows a cancel; this flag keeps end from running then.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    end.run();
                }
            }
        });
        settle.start();
    }

    /** Moves the page by offset: down shrinks it and fades the rest, up only moves it. */
    private void apply(float offset) {
        this.offset = offset;
        View target = target();
        // Downward share of the height, clamped to 0..1; upward offsets give 0, so an upward drag
        // only moves the page. Height 1600 and offset 400 give 0.25, scale 0.925, background alpha
        // 127 and bars at 0.25.
        float progress = getHeight() <= 0 ? 0 : Math.min(1f, Math.max(0f, offset / getHeight()));
        if (target != null) {
            target.setTranslationY(offset);
            float scale = 1f - 0.3f * progress;
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
        // Fades out fully by the time the page is half the height down.
        float alpha = 1f - Math.min(1f, 2 * progress);
        if (background != null) {
            Drawable drawable = background.getBackground();
            if (drawable != null) {
                drawable.setAlpha((int) (255 * alpha));
            }
        }
        for (View view : followViews) {
            // Bars stay fully shown at rest and drop to half the fade while moved.
            view.setAlpha(offset == 0 ? 1f : alpha * 0.5f);
        }
    }
}
