package app.gallery;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen brightness of one window (never the system setting). 0..1 sets a level; -1 (or any
 * negative value) gives control back to the system brightness.
 */
public class BrightnessUtils {
    protected BrightnessUtils() {
    }

    public static void setWindowBrightness(Activity activity, float brightness) {
        setBrightness(activity, brightness, true);
    }

    public static void setBrightness(Activity activity, float brightness) {
        setBrightness(activity, brightness, false);
    }

    /**
     * With force false nothing is done when the window already has this level.
     */
    public static void setBrightness(Activity activity, float brightness, boolean force) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        float value = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(brightness, 1.0f);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (!force && params.screenBrightness == value) {
            return;
        }
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
    }
}
