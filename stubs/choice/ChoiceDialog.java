package choice;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the ad SDK's two-choice dialog: item 0 takes the SDK's offer, item 1 leaves the
 * app. The SDK's own art and texts are not available, so it shows a plain list.
 */
public final class ChoiceDialog {
    private ChoiceDialog() {
    }

    public static void show(Activity activity, ChoiceDialogBuilder builder) {
        new AlertDialog.Builder(activity)
                .setCancelable(builder.cancelable)
                .setItems(new CharSequence[]{"Offer", "Exit"}, (dialog, which) -> {
                    if (builder.onItemSelected != null) {
                        builder.onItemSelected.accept(which);
                    }
                })
                .show();
    }
}
