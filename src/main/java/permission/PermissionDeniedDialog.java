/*
 * Wraps a permission request that always carries a dialog, so PermissionHelper.requestPermissions
 * can show it without asking the system whether a rationale is due. The Builder gathers the
 * activity, request code and permissions into a PermissionRequest.Builder, and build falls back to
 * a default dialog builder when none was given.
 */
package permission;

import android.app.Activity;

import alert.MaterialDialog;

/**
 * A dialog telling the user a permission is missing; confirming asks the system for it.
 * Shown by PermissionHelper.requestPermissions.
 */
public class PermissionDeniedDialog {
    private final PermissionRequest request;

    private PermissionDeniedDialog(PermissionRequest request) {
        this.request = request;
    }

    public Activity getActivity() {
        return request.getActivity();
    }

    public int getRequestCode() {
        return request.getRequestCode();
    }

    public String[] getPermissions() {
        return request.getPermissions();
    }

    /**
     * Never null, because build fills in a default.
     */
    public MaterialDialog.Builder getDialogParams() {
        return request.getRationale();
    }

    public static class Builder {
        private final Activity activity;
        private final PermissionRequest.Builder request;
        private MaterialDialog.Builder dialogParams;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.request = new PermissionRequest.Builder(activity, requestCode, permissions);
        }

        public Builder setDialogParams(MaterialDialog.Builder dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionDeniedDialog build() {
            // MaterialDialog.Builder.create supplies the dialog when setDialogParams was not
            // called or was given null.
            if (dialogParams == null) {
                dialogParams = MaterialDialog.Builder.create(activity, true);
            }
            return new PermissionDeniedDialog(request.setRationale(dialogParams).build());
        }
    }
}
