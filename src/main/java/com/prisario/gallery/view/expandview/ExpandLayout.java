package com.prisario.gallery.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.Strings;

/**
 * Wraps the photo list. Pulling past the end of the list (the bottom, or the top when the list
 * starts at the other side) moves it aside to show how many items there are, and lets it spring
 * back on release.
 */
public class ExpandLayout extends FrameLayout {
    private final TextView countText;
    private final int touchSlop;
    private View child;
    private boolean expandEnabled = true;
    private boolean atBottom = true;
    private boolean dragging;
    private float downY;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        countText = new TextView(context);
        countText.setGravity(Gravity.CENTER);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        countText.setAlpha(0.6f);
        // Coloured by the theme's pass over the page's tags.
        countText.setTag("secondaryText");
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(countText, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    /** The list that moves aside. */
    public void setChildView(View view) {
        this.child = view;
    }

    public void setExpandEnabled(boolean enabled) {
        this.expandEnabled = enabled;
        if (!enabled) {
            regainView();
        }
    }

    /** The count shown behind the list: all items, its photos and its videos. */
    public void setCounts(int photos, int videos) {
        countText.setText(getContext().getString(Strings.expand_item_count, photos + videos));
    }

    /** Whether the count is pulled out at the bottom (true) or at the top. */
    public void showBottom(boolean bottom) {
        atBottom = bottom;
        LayoutParams params = (LayoutParams) countText.getLayoutParams();
        params.gravity = bottom ? Gravity.BOTTOM : Gravity.TOP;
        countText.setLayoutParams(params);
    }

    /** Puts the list back in place. */
    public void regainView() {
        dragging = false;
        if (child != null) {
            child.animate().cancel();
            child.setTranslationY(0);
        }
    }

    private boolean atEnd() {
        return child != null && !child.canScrollVertically(atBottom ? 1 : -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A pull is one finger; two are the grid's pinch.
        if (!expandEnabled || child == null || event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                boolean pullingOut = atBottom ? dy < -touchSlop : dy > touchSlop;
                if (pullingOut && atEnd()) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - downY) / 2;
                float limit = countText.getHeight();
                float offset = atBottom ? Math.max(-limit, Math.min(0, dy)) : Math.min(limit, Math.max(0, dy));
                child.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                child.animate().translationY(0).setDuration(200).start();
                return true;
            default:
                return true;
        }
    }
}
