/*
 * Starts a screen by handing the intent unchanged to ActivityLauncher.start.
 */
package util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen (see ActivityLauncher).
 */
public class ActivityUtil {

    public static void launch(Context context, Intent intent) {
        ActivityLauncher.start(context, intent);
    }
}
