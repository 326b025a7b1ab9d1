package util;

/**
 * Debug switch of the player views (see AppLog): off in this build.
 */
public class DebugConfig {
    public static final boolean DEBUG = AppLog.DEBUG;
}
