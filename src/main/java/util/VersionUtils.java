/*
 * Tells whether the device's API level is at least the given level; an equal level counts as met.
 */
package util;

import android.os.Build;

/**
 * Platform level checks.
 */
public class VersionUtils {

    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
