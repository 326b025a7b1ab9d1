package helper;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.ClickGuard;

/**
 * View helpers for the viewer.
 */
public abstract class UiUtil {

    /** Turns off the glow a pager shows when swiped past its first or last page. */
    public static void disableOverScroll(ViewPager2 pager) {
        View list = pager.getChildAt(0);
        if (list != null) {
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /** True for a second tap too soon after the last one. */
    public static boolean isFastClick() {
        return ClickGuard.isFastClick();
    }
}
