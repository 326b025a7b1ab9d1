/*
 * Lays a window out under the status bar, navigation bar and display cutout. Each bar method lets
 * the window paint its bar backgrounds, makes that bar transparent when turning on, then sets or
 * clears one layout flag through setFlag. The cutout method only acts on API 28 and up.
 */
package ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws a screen under the status bar, the navigation bar and the display cutout.
 */
public class WindowHelper {

    private static void setFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_STABLE is kept on every call, and the other flags already set are kept, so only
        // the given flag is toggled.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    public static void setImmersiveStatus(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Turning off leaves the bar colour as it was; only the layout flag is cleared.
        if (immersive) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, immersive);
    }

    public static void setImmersiveNavigation(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (immersive) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, immersive);
    }

    public static void setImmersiveCutout(Activity activity, boolean immersive) {
        // layoutInDisplayCutoutMode exists from API 28, so on older systems this does nothing.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = immersive
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            activity.getWindow().setAttributes(params);
        }
    }
}
