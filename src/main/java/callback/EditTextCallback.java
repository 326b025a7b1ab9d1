package callback;

import android.app.Dialog;
import android.widget.EditText;

/**
 * Callback of a name-entry dialog. The dialog hands over its edit field once it is built (to
 * prefill it or set a hint), then reports the text when OK is pressed; the callback closes the
 * dialog when the name is accepted. The field step is known under several names; the dialog calls
 * onInit, which passes the field on through the others, so a callback overrides whichever one.
 */
public interface EditTextCallback {
    void onConfirm(Dialog dialog, String text);

    default void onInit(EditText editText) {
        bindEditText(editText);
    }

    default void bindEditText(EditText editText) {
        onBind(editText);
    }

    default void onBind(EditText editText) {
        initEditText(editText);
    }

    default void initEditText(EditText editText) {
    }
}
