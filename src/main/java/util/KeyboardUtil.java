/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager, and reports
 * whether that view is the input method's active target. Each show alias forwards to showKeyboard
 * and each hide alias to hideKeyboard; each step returns without effect when the view or the
 * manager is null.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard for a view. show/showKeyboard/showSoftInput and hide/hideKeyboard/hideSoftInput
 * are the names callers use for the same two steps.
 */
public class KeyboardUtil {

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view, Context context) {
        if (view == null) {
            return;
        }
        // Focus comes first because the input method shows the keyboard for the focused view;
        // SHOW_IMPLICIT marks the request as not coming directly from the user.
        view.requestFocus();
        InputMethodManager imm = manager(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = manager(context);
        if (imm != null) {
            // Hiding goes by the view's window token, so the view does not need focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isSoftInputActive(View view, Context context) {
        InputMethodManager imm = manager(context);
        // Checks the manager and the view before isActive, so null input gives false instead of
        // throwing.
        return imm != null && view != null && imm.isActive(view);
    }

    public static void show(View view, Context context) {
        showKeyboard(view, context);
    }

    public static void showSoftInput(View view, Context context) {
        showKeyboard(view, context);
    }

    public static void hide(View view, Context context) {
        hideKeyboard(view, context);
    }

    public static void hideSoftInput(View view, Context context) {
        hideKeyboard(view, context);
    }
}
