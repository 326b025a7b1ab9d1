/*
 * Adds tap detection to the centering linear layout. While attached, it hangs an item touch
 * listener on its RecyclerView that feeds every intercepted event to a GestureDetector. On a
 * single tap up, the detector finds the child under the point and passes it and its adapter
 * position to the click listener. scrollToCenter works out an offset from the first child's size,
 * while smoothScrollToCenter hands the scroll to the RecyclerView.
 */
package com.prisario.gallery.view.recyclerview.layoutmanager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The thumbnail strip under a memory: scrolls a thumbnail to the middle, at once or smoothly,
 * and reports a tap on a thumbnail with its position.
 */
public class GalleryLayoutManager extends ScrollToCenterLayoutManager {
    private OnItemClickListener listener;
    private RecyclerView recyclerView;
    private GestureDetector tapDetector;
    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (tapDetector != null) {
                tapDetector.onTouchEvent(e);
            }
            // Returning false only watches the stream, so the list still scrolls and its children
            // still get their touches.
            return false;
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public GalleryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap before attachment or with no listener set is left unconsumed.
                if (recyclerView == null || listener == null) {
                    return false;
                }
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(child, position);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The view is held only between attach and detach, and detach clears it. Afterwards,
        // smoothScrollToCenter falls back to the instant scroll.
        recyclerView = view;
        view.addOnItemTouchListener(touchListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnItemTouchListener(touchListener);
        recyclerView = null;
    }

    /** Puts the item at position in the middle of the strip at once. */
    public void scrollToCenter(int position) {
        // The first laid-out child's size stands in for every item's. With no children it is 0, so
        // the item's start, not its middle, lands at the centre.
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int itemSize = first == null ? 0 : (getOrientation() == HORIZONTAL ? first.getWidth() : first.getHeight());
        int space = getOrientation() == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a strip 1080 wide with no padding and items 200 wide gives an offset of 440, so
        // the item spans 440 to 640 and its middle sits at 540.
        scrollToPositionWithOffset(position, (space - itemSize) / 2);
    }

    public void smoothScrollToCenter(int position) {
        if (recyclerView == null) {
            scrollToCenter(position);
            return;
        }
        // RecyclerView passes this to the layout manager's smoothScrollToPosition, so the
        // centering scroller from the parent class does the work.
        recyclerView.smoothScrollToPosition(position);
    }
}
