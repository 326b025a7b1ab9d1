package util;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input field helpers.
 */
public class EditTextUtils {

    /**
     * The field's text, trimmed when trim is set; never null.
     */
    public static String getText(EditText editText, boolean trim) {
        CharSequence text = editText.getText();
        String value = text == null ? "" : text.toString();
        return trim ? value.trim() : value;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Text in textColor (hint at half strength), underline in accentColor.
     */
    public static void tintEditText(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor((textColor & 0x00FFFFFF) | 0x80000000);
        editText.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    }
}
