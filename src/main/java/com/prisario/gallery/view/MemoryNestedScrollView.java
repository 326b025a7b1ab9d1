/*
 * A NestedScrollView that treats touches starting in a 48 dp band at the bottom of its first
 * child's content specially. A down in that band, and the matching up or cancel, are consumed
 * without reaching the scroll view. An upward drag inside the band turns the band off for two
 * seconds, returning false instead of scrolling.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import util.DensityUtils;

public class MemoryNestedScrollView extends NestedScrollView {
    public MemoryNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchParams(context);
    }

    private int touchSlop;
    private int bottomZonePx;

    private void initTouchParams(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        bottomZonePx = DensityUtils.dpToPx(context, 48f);
    }

    /**
     * Converts the viewport y into content y by adding the scroll offset. Example: with the child
     * 3000 px tall, a 144 px band, scrollY 2000 and a touch at 900, content y is 2900 ≥ 2856, so
     * the touch is near the bottom. Returns false with no child.
     */
    private boolean isNearBottom(float touchYinViewPort) {
        float touchYInContent = touchYinViewPort + getScrollY();
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        return touchYInContent >= child.getHeight() - bottomZonePx;
    }

    private boolean startedInBottomZone = false;
    private float lastTouchY;

    /**
     * Restores the band to 48 dp, the same value the delayed reset in dispatchTouchEvent applies.
     */
    public void updateBottomZone() {
        bottomZonePx = DensityUtils.dpToPx(getContext(), 48f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean nearBottom = isNearBottom(ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchY is set only here, so dy in ACTION_MOVE is measured from the down
                // point.
                lastTouchY = ev.getY();
                startedInBottomZone = nearBottom;
                if (startedInBottomZone) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                float dy = moveY - lastTouchY;
                // After an upward move of more than touchSlop inside the band, the band shrinks to
                // 0 for 2000 ms. The event returns false without reaching super.
                if (isNearBottom(moveY) && dy < 0 && Math.abs(dy) > touchSlop) {
                    bottomZonePx = 0;
                    getRootView().postDelayed(() -> {
                        bottomZonePx = DensityUtils.dpToPx(getContext(), 48f);
                    }, 2000);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consumed so the end of a gesture that began in the band does not reach the
                // scroll view either.
                if (startedInBottomZone) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
