package ui;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Right-to-left layout of the current language.
 */
public class LayoutUtils {

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
