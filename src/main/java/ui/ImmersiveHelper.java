package ui;

import android.app.Activity;

/**
 * Edge-to-edge window for viewers: content under the status bar, navigation bar and cutout.
 */
public class ImmersiveHelper {

    public static void apply(Activity activity, boolean immersive) {
        WindowHelper.setImmersiveStatus(activity, immersive);
        WindowHelper.setImmersiveNavigation(activity, immersive);
        WindowHelper.setImmersiveCutout(activity, immersive);
    }
}
