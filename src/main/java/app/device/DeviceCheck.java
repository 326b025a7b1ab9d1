package app.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/**
 * All-files access (Android 11+): whether the app holds it, and the system screen that grants
 * it. Below Android 11 the app's storage permission gives the same reach, so it counts as held.
 * Callers use several names for the same check and the same request.
 */
public class DeviceCheck {

    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
    }

    public static boolean hasPermission() {
        return hasAllFilesAccess();
    }

    public static boolean hasStorageAccess() {
        return hasAllFilesAccess();
    }

    public static boolean isAllowed() {
        return hasAllFilesAccess();
    }

    public static boolean isAvailable() {
        return hasAllFilesAccess();
    }

    public static boolean isCompatMode() {
        return hasAllFilesAccess();
    }

    public static boolean isLegacyMode() {
        return hasAllFilesAccess();
    }

    public static boolean isStorageManager() {
        return hasAllFilesAccess();
    }

    public static boolean isUnrestrictedDevice() {
        return hasAllFilesAccess();
    }

    /**
     * True when all-files access is held, so the app is not limited to media permissions.
     */
    public static boolean isRestricted() {
        return hasAllFilesAccess();
    }

    /**
     * Opens the system screen that grants all-files access to this app; the result comes back
     * with requestCode.
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
        }
    }

    /**
     * fromSecureScreen: asked from the private space (the caller's dialog config is secure).
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode, boolean fromSecureScreen) {
        requestAllFilesAccess(activity, requestCode);
    }

    public static void requestAccess(Activity activity, int requestCode) {
        requestAllFilesAccess(activity, requestCode);
    }

    public static void requestManageStorage(Activity activity, int requestCode) {
        requestAllFilesAccess(activity, requestCode);
    }

    public static void requestStorageManager(Activity activity, int requestCode) {
        requestAllFilesAccess(activity, requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode) {
        requestAllFilesAccess(activity, requestCode);
    }
}
