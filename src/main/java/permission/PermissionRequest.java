/*
 * Carries one permission request, fixed at build time through the nested Builder. PermissionHelper
 * reads it to choose between reporting a grant, showing the rationale and asking the system.
 */
package permission;

import android.app.Activity;

import alert.MaterialDialog;

/**
 * One permission request: the activity, its request code, the permissions and an optional
 * rationale dialog.
 */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    /**
     * Null means no rationale, so PermissionHelper goes straight to the system prompt.
     */
    private final MaterialDialog.Builder rationale;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.rationale = builder.rationale;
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

    public MaterialDialog.Builder getRationale() {
        return rationale;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private MaterialDialog.Builder rationale;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            // The varargs array is stored as passed, without a copy.
            this.permissions = permissions;
        }

        public Builder setRationale(MaterialDialog.Builder rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * build may be called more than once. Each resulting request shares the same permissions
         * array and rationale builder.
         */
        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
