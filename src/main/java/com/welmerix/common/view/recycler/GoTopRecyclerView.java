/*
 * Shows a companion button once the list has scrolled far enough, and scrolls smoothly back to the
 * first item when the button is tapped. On attach, the view takes its parent's second child as the
 * button and registers a scroll listener. Each scroll recomputes the vertical range and offset,
 * then switches the button between visible and gone.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

public class GoTopRecyclerView extends RecyclerView implements View.OnClickListener {
    public GoTopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoTopRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int scrollRange;
    private int scrollOffset;
    private ImageView goTopView;

    /**
     * Only onScrolled does work; scroll-state changes just pass through to super.
     */
    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollRange = computeVerticalScrollRange();
            scrollOffset = computeVerticalScrollOffset();

            // Both conditions must hold: content taller than the view and an offset over 100dp.
            // For example, at a density where 100dp is 300 px, with 2000 px of content in a 1000
            // px view, an offset of 301 px shows the button and 300 px hides it.
            boolean canGoTop = scrollRange > getHeight() && scrollOffset > DensityUtils.dpToPx(getContext(), 100);
            setGoTopVisible(canGoTop);
        }
    };

    private void setGoTopVisible(boolean isVisible) {
        if (goTopView != null) {
            goTopView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // the second child of the parent is the "go to top" button
        goTopView = (ImageView) ((ViewGroup) getParent()).getChildAt(1);
        // getChildAt returns null when the parent has fewer than two children, so the button is
        // optional; a child at that index that is not an ImageView makes the cast above throw.
        if (goTopView != null) {
            goTopView.setOnClickListener(this);
        }
        addOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        // While the list scrolls back, onScrolled keeps firing and hides the button once the
        // offset drops to 100dp or less.
        smoothScrollToPosition(0);
    }
}
