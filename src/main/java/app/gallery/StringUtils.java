/*
 * String helpers: a file-name character check, whitespace removal, grouped number text and
 * escaping for SQL LIKE.
 */
package app.gallery;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtils {

    public static String checkIllegalChars(String fileName) {
        Matcher matcher = Pattern.compile("[\\[\\\\/:*?\"<>|\\]]").matcher(fileName);
        // Any listed character anywhere in the name returns the fixed character list; otherwise
        // the result is null.
        if (matcher.matches() || matcher.find()) {
            return "[\\\"/|:*?<>]";
        }
        return null;
    }

    public static String removeWhitespace(String str) {
        if (str != null) {
            // The \s* branch matches every whitespace run, so all whitespace is removed; null
            // gives an empty string.
            return Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
        }
        return "";
    }

    private static DecimalFormat decimalFormat;

    public static String formatCount(int count) {
        // Created lazily and shared; 1234567 formats as 1,234,567 using the default locale's
        // grouping separator.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#,###");
        }
        return decimalFormat.format(count);
    }

    public static String formatNumber(int count) {
        return formatCount(count);
    }

    public static String escapeLikePattern(String str) {
        if (str == null) return "%";
        // Backslash is escaped first so the later escapes are not doubled: a_b becomes %a\_b%, and
        // null gives %, which matches anything.
        return "%" + str.replace("\\", "\\\\")
                .replace("%", "\\%")
                .replace("_", "\\_")
                .replace("-", "\\-") + "%";
    }
}
