/*
 * Helpers for a view's layout direction, background, visibility and one-shot work after layout.
 * setBackground and setBackgroundCompat both call View.setBackground, and setHidden and setVisible
 * are mirror images that switch between VISIBLE and GONE, never INVISIBLE.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small view helpers.
 */
public class ViewUtils {

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * hidden: GONE, otherwise VISIBLE.
     */
    public static void setHidden(View view, boolean hidden) {
        // GONE also takes the view out of layout, so the views around it move into its space.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the action once, after the view's next layout pass.
     */
    public static void runAfterLayout(View view, Runnable action) {
        // The listener removes itself before running the action, so the action runs on the first
        // global layout only and sees the finished layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
