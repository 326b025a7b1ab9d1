package alert;

/**
 * Actions on the MaterialDialog shown last.
 */
public final class DialogActions {

    private DialogActions() {
    }

    public static void dismiss() {
        MaterialDialog dialog = MaterialDialog.getCurrent();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
