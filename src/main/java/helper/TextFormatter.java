package helper;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Display names of resource categories. A category named "xyz" shows the string resource of that
 * name when the app has one, else the name itself with a capital first letter.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static String format(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        int resId = context.getResources().getIdentifier(type.toLowerCase(Locale.ROOT), "string", context.getPackageName());
        if (resId != 0) {
            return context.getString(resId);
        }
        return type.substring(0, 1).toUpperCase(Locale.getDefault()) + type.substring(1);
    }
}
