package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.prisario.file.entity.OperationParam;

import filedialog.ActivityAccreditProvider;

/**
 * Asks the user to let the app manage all files (needed on Android 11 and later to move or delete
 * files other apps made). Confirm opens the system's access screen; reject closes the prompt.
 */
public class ActivityAccredit extends Activity {
    private static ActivityAccreditProvider provider;

    public static void setProvider(ActivityAccreditProvider accreditProvider) {
        provider = accreditProvider;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityAccredit.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (provider == null) {
            finish();
            return;
        }
        setContentView(provider.createView(this, this::openSettings, this::finish));
        provider.applyTheme(this, new OperationParam());
        provider.onStateChanged(this, false);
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

    @Override
    protected void onDestroy() {
        if (provider != null) {
            provider.onStateChanged(this, true);
        }
        super.onDestroy();
    }
}
