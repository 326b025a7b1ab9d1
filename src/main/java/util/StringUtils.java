/*
 * Null-safe string comparison and emptiness checks built on TextUtils; isEqual and equals run the
 * same test.
 */
package util;

import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Empty or only blanks.
     */
    public static boolean isTextEmpty(CharSequence text) {
        // Trims before testing, so null, "" and "   " count as empty while " a " does not.
        return text == null || TextUtils.isEmpty(text.toString().trim());
    }
}
