/*
 * Builds a two-button dialog whose positive button dismisses it and opens this app's details page
 * in system settings for result, while the negative button only dismisses. Builder collects the
 * activity, an optional dialog builder and the request code, and show fills in buttons and
 * listeners before passing the builder to MaterialDialog.show.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import alert.MaterialDialog;

/**
 * Tells the user a permission was refused for good and offers the app's system settings page,
 * opened for result with the request code.
 */
public class AppSettingsDialog {
    private final Activity activity;
    private final MaterialDialog.Builder rationale;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        // Without a rationale from the builder, a fresh MaterialDialog.Builder is made for the
        // activity, so show always has one to fill in.
        this.rationale = builder.rationale != null ? builder.rationale : MaterialDialog.Builder.create(builder.activity, true);
        this.requestCode = builder.requestCode;
    }

    public void show() {
        // These assignments replace any buttons or listeners already set on a supplied rationale
        // builder.
        rationale.showPositive = true;
        rationale.showNegative = true;
        rationale.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        };
        rationale.negativeListener = (dialog, which) -> dialog.dismiss();
        MaterialDialog.show(activity, rationale);
    }

    public static class Builder {
        private final Activity activity;
        private MaterialDialog.Builder rationale;
        /**
         * Stays -1 unless setRequestCode is called; startActivityForResult with a negative code
         * delivers no result back.
         */
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(MaterialDialog.Builder rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
