package loading;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

import dialog.DialogUtils;

/**
 * The one loading dialog shown while the app waits for something (e.g. a verification mail being
 * sent). show replaces a dialog still open; hide closes it.
 */
public final class LoadingHelper {
    private static WeakReference<Dialog> current;

    private LoadingHelper() {
    }

    public static void show(Activity activity) {
        hide();
        if (activity != null && !activity.isFinishing()) {
            current = new WeakReference<>(DialogUtils.showLoadingDialog(activity));
        }
    }

    public static void hide() {
        Dialog dialog = current == null ? null : current.get();
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already gone with its activity.
            }
        }
    }
}
