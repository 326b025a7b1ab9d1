package util;

import android.content.Context;

import theme.ThemeManager;

/**
 * Whether the current theme is dark.
 */
public class ThemeUtil {

    public static boolean isDarkTheme(Context context) {
        return ThemeManager.getInstance().getStyle().isDark();
    }
}
