package com.prisario.file.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import filedialog.AccreditProvider;
import filedialog.ActivityAccreditProvider;

/**
 * Asks the user to let the app manage all files (needed on Android 11 and later to move or delete
 * files other apps made). Confirm opens the system's access screen; reject closes the prompt.
 */
public class ActivityAccredit extends AccreditActivity<ActivityAccredit> {
    private static ActivityAccreditProvider provider;

    public static void setProvider(ActivityAccreditProvider accreditProvider) {
        provider = accreditProvider;
    }

    public static void start(Context context) {
        start(context, ActivityAccredit.class);
    }

    @Override
    protected AccreditProvider<ActivityAccredit> getProvider() {
        return provider;
    }

    @Override
    protected void onConfirm() {
        openSettings();
    }

    private void openSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 30) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
