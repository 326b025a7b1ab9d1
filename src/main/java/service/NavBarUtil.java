/*
 * Switches whether an activity's layout extends under the navigation bar by editing the decor
 * view's system UI visibility flags, keeping any other flags already set.
 */
package service;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Lets a screen draw behind the navigation bar (translucent) or not.
 */
public final class NavBarUtil {
    private NavBarUtil() {
    }

    public static void setTranslucent(Activity activity, boolean translucent) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            // Only the hide-navigation layout flag is cleared; LAYOUT_STABLE and the window flag
            // added in the other branch stay in place.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
