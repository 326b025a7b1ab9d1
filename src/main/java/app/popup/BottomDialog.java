/*
 * Builds a CustomDialog pinned to the bottom of the screen and shows it at once, so it becomes the
 * dialog that CustomDialog.dismissCurrent closes.
 */
package app.popup;

import android.app.Activity;
import android.view.Gravity;

/**
 * Custom dialogs that sit at the bottom of the screen.
 */
public final class BottomDialog {

    private BottomDialog() {
    }

    public static CustomDialog show(Activity activity, Builder builder) {
        // The constructor reads the builder only once, so every builder field must be set before
        // this call.
        CustomDialog dialog = new CustomDialog(activity, builder, Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    public static class Builder extends CustomDialog.Builder {

        private Builder(Activity activity, boolean cancelable) {
            super(activity, cancelable);
        }

        public static Builder forActivity(Activity activity, boolean cancelable) {
            return new Builder(activity, cancelable);
        }
    }
}
