/*
 * A full-screen container that, while visible, steals every touch from its children and calls its
 * exit listener when a finger lifts; when hidden it lets touches pass.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The slideshow's stage. While it shows, it takes every touch: a tap ends the slideshow.
 */
public class SlideTouchLayout extends FrameLayout {
    /**
     * May be null, in which case a tap is consumed but nothing happens.
     */
    private OnExitListener exitListener;

    public interface OnExitListener {
        void onExit();
    }

    public SlideTouchLayout(Context context) {
        super(context);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExitListener(OnExitListener listener) {
        this.exitListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting while visible routes each gesture to onTouchEvent here instead of to the
        // child views.
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        // Only the lift ends the slideshow, so a drag that ends anywhere on the stage exits as
        // well; returning true for the down event is what brings the later up event here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && exitListener != null) {
            exitListener.onExit();
        }
        return true;
    }
}
