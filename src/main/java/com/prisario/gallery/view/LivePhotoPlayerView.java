/*
 * A PlayerView used purely for display. It has no controller, uses fit resize mode, is neither
 * clickable nor focusable, and declines every touch so events go to the views around it.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.resources.ResourceIdBlockG;

public class LivePhotoPlayerView extends PlayerView {

    public LivePhotoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LivePhotoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflated with no parent, so the caller must attach the view itself.
     */
    public static LivePhotoPlayerView inflate(Context context) {
        return (LivePhotoPlayerView) LayoutInflater.from(context).inflate(ResourceIdBlockG.livePhotoPlayer, null);
    }

    /**
     * Returning false without dispatching means neither this view nor its children ever handle a
     * touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    private void initView() {
        setClickable(false);
        setFocusable(false);
        setUseController(false);
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        setControllerAutoShow(false);
    }
}
