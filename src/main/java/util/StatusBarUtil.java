package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar colours, light/dark icons, and room for the status bar in layouts.
 */
public class StatusBarUtil {

    /**
     * The one step every style call comes down to.
     *
     * @param lightStatus        dark icons on a light status bar
     * @param statusColor        status bar colour
     * @param drawBehind         content is laid out behind the status bar
     * @param lightNavigation    dark icons on a light navigation bar
     * @param navigationColor    navigation bar colour
     */
    public static void setStatusBarStyle(Activity activity, boolean lightStatus, int statusColor, boolean drawBehind, boolean lightNavigation, int navigationColor) {
        setupWindow(activity.getWindow(), statusColor, navigationColor, lightStatus, drawBehind, 0);
        setLightNavigationBar(activity.getWindow(), lightNavigation);
    }

    /**
     * Transparent status bar with content behind it; light picks dark icons.
     */
    public static void setStatusBarStyle(Activity activity, boolean lightStatus, boolean drawBehind) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setDrawBehind(window, drawBehind);
        setLightStatusBar(activity, lightStatus);
    }

    public static void setTransparent(Activity activity, boolean lightStatus, int statusColor, boolean drawBehind, boolean lightNavigation, int navigationColor) {
        setStatusBarStyle(activity, lightStatus, statusColor, drawBehind, lightNavigation, navigationColor);
    }

    /**
     * Transparent status bar with content behind it.
     */
    public static void setTransparent(Activity activity, boolean drawBehind) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setDrawBehind(window, drawBehind);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity, true);
    }

    /**
     * Both bars transparent, content behind them.
     */
    public static void applyTranslucentBars(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void setSystemBarColors(Activity activity, boolean lightStatus, int statusColor, boolean lightNavigation, int navigationColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navigationColor);
        setLightStatusBar(activity, lightStatus);
        setLightNavigationBar(window, lightNavigation);
    }

    /**
     * Used by the preview screen: transparent status bar over the content, theme icons.
     */
    public static void apply(Activity activity) {
        setTransparent(activity, true);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Dark mode means light icons.
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        setLightStatusBar(activity, !dark);
    }

    private static void setLightNavigationBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    private static void setDrawBehind(Window window, boolean drawBehind) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(drawBehind ? flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setupWindow(Window window, int statusColor, int navigationColor, boolean lightStatus, boolean drawBehind, int backgroundColor) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navigationColor);
        if (backgroundColor != 0) {
            window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        setDrawBehind(window, drawBehind);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightStatus ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(View view) {
        return ScreenUtil.getStatusBarHeight(view.getContext());
    }

    /**
     * Adds the status bar height to the view's top padding.
     */
    public static void applyStatusBarPadding(View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void setStatusBarPadding(View view) {
        applyStatusBarPadding(view);
    }

    public static void addStatusBarPadding(View view) {
        applyStatusBarPadding(view);
    }

    /**
     * Makes a status-bar placeholder view exactly as tall as the status bar.
     */
    public static void applyStatusBarHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight(view);
                view.setLayoutParams(params);
            }
        }
    }

    public static void fitStatusBar(View view) {
        applyStatusBarHeight(view);
    }
}
