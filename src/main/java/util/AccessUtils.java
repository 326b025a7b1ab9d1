package util;

import android.content.Context;

/**
 * Network access check (see NetworkUtils).
 */
public class AccessUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
