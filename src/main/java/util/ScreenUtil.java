/*
 * Reads screen sizes and shape from the context's display metrics, configuration and system
 * dimension resources, and sets or clears an activity's fullscreen flag. Plain sizes come from
 * DisplayMetrics, the app area, while the "real" variants use getRealSize for the whole display;
 * hasNavigationBar compares the two. The long-side and short-side helpers take the max or min of
 * width and height, so they give the same value in either orientation.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen size, orientation and device class.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * With real set, the full display width including the system bars.
     */
    public static int getScreenWidth(Context context, boolean real) {
        return real ? getRealSize(context).x : getScreenWidth(context);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * With real set, the full display height including the system bars.
     */
    public static int getHeight(Context context, boolean real) {
        return real ? getRealSize(context).y : getScreenHeight(context);
    }

    public static int getRealScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    /**
     * With no WindowManager this falls back to DisplayMetrics, so the real size equals the
     * app-area size and hasNavigationBar returns false.
     */
    private static Point getRealSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getRealSize(size);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    public static int getScreenLongSide(Context context) {
        // Example: a 1080x2340 app area gives 2340 here and 1080 from getScreenShortSide, whatever
        // the current orientation.
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getScreenShortSide(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * Height of the screen held in landscape (its short side).
     */
    public static int getLandscapeHeight(Context context) {
        return getScreenShortSide(context);
    }

    /**
     * Height of the screen held in portrait (its long side).
     */
    public static int getPortraitHeight(Context context) {
        return getScreenLongSide(context);
    }

    /**
     * Width of the activity's content area, or the screen width before it is laid out.
     */
    public static int getContentWidth(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // The content view has width 0 until its first layout pass, so a zero width falls back to
        // the screen width instead of returning 0.
        if (content != null && content.getWidth() > 0) {
            return content.getWidth();
        }
        return getScreenWidth(activity);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; id 0 means no such resource, and 0 is returned
        // instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns the resource size only; it does not check hasNavigationBar.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the real display is larger than the app area, i.e. system bars take room.
     */
    public static boolean hasNavigationBar(Context context) {
        Point real = getRealSize(context);
        // Example: real size 1080x2400 against an app area of 1080x2274 gives true; both axes are
        // checked, so a bar along the side in landscape also counts.
        return real.y > getScreenHeight(context) || real.x > getScreenWidth(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        // A configuration with neither orientation value makes both isLandscape and isPortrait
        // false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp is the smaller side in dp, so a 600dp threshold gives the same
        // answer in both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
