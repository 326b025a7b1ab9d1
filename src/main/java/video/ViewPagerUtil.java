package video;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Sets which scroll bars a pager's page list shows, as the view's scroll bar flags
 * (horizontal 0x100, vertical 0x200).
 */
public abstract class ViewPagerUtil {
    private static final int SCROLLBARS_HORIZONTAL = 0x100;
    private static final int SCROLLBARS_VERTICAL = 0x200;

    public static void applyScrollMode(ViewPager2 pager, int scrollbars) {
        View list = pager.getChildAt(0);
        if (list != null) {
            list.setHorizontalScrollBarEnabled((scrollbars & SCROLLBARS_HORIZONTAL) != 0);
            list.setVerticalScrollBarEnabled((scrollbars & SCROLLBARS_VERTICAL) != 0);
        }
    }
}
