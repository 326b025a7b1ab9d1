/*
 * Leaves normal paging to ViewPager but watches each gesture for a mostly vertical upward move.
 * Once the finger has risen more than three touch slops, with the vertical distance over twice the
 * horizontal, the listener hears onPullUp once and the pager keeps the rest of the gesture so
 * paging does not act on it. Each new down resets the check.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo pager, which also notices a quick upward swipe on a page (to open its details).
 */
public class PreviewPager extends ViewPager {
    private final int touchSlop;
    private OnPullUpListener pullUpListener;
    private float downX;
    private float downY;
    /**
     * Set once a pull is recognised; makes onTouchEvent swallow the rest of that gesture.
     */
    private boolean pulling;

    public interface OnPullUpListener {
        void onPullUp();
    }

    public PreviewPager(Context context) {
        this(context, null);
    }

    public PreviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullUpListener(OnPullUpListener listener) {
        this.pullUpListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // With a slop of 8 px, dy must be below -24: dy -30 and dx 10 counts, dx 20 does
                // not.
                if (!pulling && -dy > touchSlop * 3 && Math.abs(dy) > 2 * Math.abs(dx)) {
                    pulling = true;
                    if (pullUpListener != null) {
                        pullUpListener.onPullUp();
                    }
                    // Intercepting sends the children a cancel and routes later events to
                    // onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
