/*
 * Overlay frame that inflates a child layout with play and close buttons and a content row, then
 * shows itself for three seconds at a time. show() and hide() share one delayed runnable, so the
 * auto-hide timer can be restarted or cancelled. Play seeks the shared player back to zero and
 * hides; close only hides. updateOrientation(), also run on configuration changes, resizes the
 * content row to the current screen side minus margins, so onFinishInflate() must have run first.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import util.DensityUtils;
import util.ScreenUtil;

import com.prisario.gallery.activity.VideoPlayActivity;

import player.PlayerManager;

import res.LayoutIds;
import app.resources.ResourceIds;

public class ContinuePlayView extends FrameLayout implements View.OnClickListener {
    /**
     * One shared instance, so removeCallbacks in show() and hide() can cancel the pending
     * auto-hide.
     */
    private final Runnable hideRunnable = () -> setVisibility(View.GONE);
    private LinearLayout controlsLayout;

    public ContinuePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinuePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateLayoutWidth(boolean landscape) {
        Context context = getContext();
        int width = landscape ? ScreenUtil.getScreenLongSide(context) : ScreenUtil.getScreenShortSide(context);
        // The cast holds only while the content row's parent in the inflated layout is a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
        int padding = DensityUtils.dpToPx(getContext(), landscape ? 48f : 16f);
        // Landscape subtracts 48dp margins on each side from the long side. Portrait subtracts
        // both margins from the short side. For example, 1080px at density 3 gives 48px padding
        // and a width of 984px.
        layoutParams.width = width - 2 * padding;
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        controlsLayout.setLayoutParams(layoutParams);
    }

    public void setActivity(VideoPlayActivity activity) {
    }

    public void hide() {
        setVisibility(View.GONE);
        // Cancels the pending auto-hide so nothing hides the view again later on its own.
        removeCallbacks(hideRunnable);
    }

    public void show() {
        // Clearing first restarts the 3000 ms timer, so an earlier post cannot hide the view early
        // after repeated calls.
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(hideRunnable, 3000);
    }

    public void updateOrientation() {
        // 2 is Configuration.ORIENTATION_LANDSCAPE; portrait and undefined both take the short
        // side.
        boolean isLandscape = getResources().getConfiguration().orientation == 2;
        updateLayoutWidth(isLandscape);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.PLAY_BUTTON) {
            PlayerManager.getInstance().seekTo(0);
            hide();
        } else if (view.getId() == ResourceIds.CLOSE_BUTTON) {
            hide();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View rootView = View.inflate(getContext(), LayoutIds.VIEW_CONTINUE_PLAY, null);
        addView(rootView);
        rootView.findViewById(ResourceIds.PLAY_BUTTON).setOnClickListener(this);
        rootView.findViewById(ResourceIds.CLOSE_BUTTON).setOnClickListener(this);
        // controlsLayout stays null until here, so updateOrientation() must not run before
        // inflation.
        controlsLayout = (LinearLayout) rootView.findViewById(ResourceIds.CONTENT_LAYOUT);
    }
}
