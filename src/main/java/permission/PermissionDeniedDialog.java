package permission;

import android.app.Activity;

import alert.MaterialDialog;

/**
 * A dialog telling the user a permission is missing; confirming asks the system for it.
 * Shown by PermissionHelper.requestPermissions.
 */
public class PermissionDeniedDialog {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final MaterialDialog.Builder dialogParams;

    private PermissionDeniedDialog(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialogParams = builder.dialogParams;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public MaterialDialog.Builder getDialogParams() {
        return dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private MaterialDialog.Builder dialogParams;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogParams(MaterialDialog.Builder dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionDeniedDialog build() {
            if (dialogParams == null) {
                dialogParams = MaterialDialog.Builder.create(activity, true);
            }
            return new PermissionDeniedDialog(this);
        }
    }
}
