package util;

import android.util.Log;

/**
 * Log output and the debug switches. In this build debugging is off: the debug-only paths do
 * not run, and only errors are logged.
 */
public class AppLog {
    public static final boolean DEBUG = false;
    public static final boolean debug = DEBUG;
    public static final boolean debugEnabled = DEBUG;
    public static final boolean enabled = DEBUG;

    public static void d(String tag, Throwable e) {
        Log.w(tag, e);
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
