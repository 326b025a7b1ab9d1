package util;

import android.os.Build;

/**
 * The device maker's system variant.
 */
public class RomUtils {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
