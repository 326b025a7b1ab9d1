package util;

import android.widget.EditText;

/**
 * Input field helpers for the feedback screen (see EditTextUtils).
 */
public class PrivateDirUtils {

    public static String getText(EditText editText, boolean trim) {
        return EditTextUtils.getText(editText, trim);
    }

    public static void tintEditText(EditText editText, int textColor, int accentColor) {
        EditTextUtils.tintEditText(editText, textColor, accentColor);
    }
}
