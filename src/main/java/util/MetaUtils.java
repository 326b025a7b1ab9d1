package util;

import android.text.TextUtils;

/**
 * Reading media metadata values.
 */
public class MetaUtils {

    public static boolean isSame(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * The number in value, or fallback when there is none.
     */
    public static int parseInt(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
