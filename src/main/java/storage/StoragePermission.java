package storage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the right to change files: the storage write permission, or from Android 11 access to
 * all files, which the system settings screen grants. The result comes back to the activity with
 * the request code.
 */
public abstract class StoragePermission {

    public static void requestWrite(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 30) {
            requestManageStorage(activity, requestCode, false);
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Opens the all-files-access settings of this app. immersive keeps the navigation bar hidden
     * while the screen is left.
     */
    public static void requestManageStorage(Activity activity, int requestCode, boolean immersive) {
        if (Build.VERSION.SDK_INT < 30) {
            requestWrite(activity, requestCode);
            return;
        }
        if (immersive) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
        }
    }

    public static boolean hasManageStorage() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
    }
}
