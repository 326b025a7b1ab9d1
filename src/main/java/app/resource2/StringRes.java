package app.resource2;

import com.prisario.gallery.R;

/**
 * String id constants, non-final, so callers read them at run time.
 */
public abstract class StringRes {
    public static int stringPrimary = 2131886531;
    public static int stringSecondary = 2131887338;
    public static int stringTertiary = 2131887597;
    public static int stringQuaternary = 2131887603;
    public static int stringQuinary = 2131887750;
    public static int stringSenary = 2131888077;

    /** The fields below are read by name; each is set from the aapt-made R. */
    public static int operationFailed = R.string.operationFailed;
    public static int operationSuccess = R.string.operationSuccess;
}
