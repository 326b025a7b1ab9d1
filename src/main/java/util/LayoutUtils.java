package util;

import android.content.Context;
import android.view.View;

/**
 * Right-to-left layout of a context's configuration.
 */
public class LayoutUtils {

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
