/*
 * Makes a CustomDialog centred on screen; unlike BottomDialog.show, create does not show it, so
 * the caller calls show, which also makes it the dialog dismissCurrent closes.
 */
package app.popup;

import android.app.Activity;
import android.view.Gravity;

/**
 * Centred custom dialogs.
 */
public final class AlertDialogs {

    private AlertDialogs() {
    }

    public static CustomDialog create(Activity activity, Builder builder) {
        return new CustomDialog(activity, builder, Gravity.CENTER);
    }

    public static class Builder extends CustomDialog.Builder {

        private Builder(Activity activity, boolean cancelable) {
            super(activity, cancelable);
        }

        /**
         * The cancelable flag also sets canceledOnTouchOutside; change the public fields before
         * create.
         */
        public static Builder forActivity(Activity activity, boolean cancelable) {
            return new Builder(activity, cancelable);
        }
    }
}
