/*
 * Opens the system screen for enrolling or managing fingerprints, choosing a Settings activity by
 * device brand and falling back to broader settings screens if that fails. Every start uses
 * startActivityForResult, so the calling activity gets the result under the request code it
 * passed.
 */
package app.gallery;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public abstract class FingerprintSettingsUtils {

    public static boolean isBrand(String brand) {
        // The argument must contain the device brand, both upper-cased with the default locale, so
        // a lower-case name matches a device whose brand is that name in capitals.
        return brand.toUpperCase().contains(getBrand().toUpperCase());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static void startFingerprintEnroll(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSecuritySettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent("android.settings.SETTINGS");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFingerprintSettings(AppCompatActivity activity) {
        // Uses the fixed request code 9527, so the result comes back under that code.
        startFingerprintSettingsForBrand(activity, 9527);
    }

    public static void startFingerprintSettingsForBrand(AppCompatActivity activity, int requestCode) {
        try {
            // ZTE、KNT 使用默认的 ChooseLockGeneric
            String clsName = "com.android.settings.ChooseLockGeneric";
            if (isBrand("sony")) {
                clsName = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
            } else if (isBrand("oppo")) {
                clsName = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
            } else if (isBrand("huawei") || isBrand("honor")) {
                clsName = "com.android.settings.fingerprint.FingerprintSettingsActivity";
            } else if (isBrand("xiaomi") || isBrand("redmi")) {
                clsName = "com.android.settings.NewFingerprintActivity";
            } else if (isBrand("OnePlus")) {
                clsName = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
            } else if (isBrand("Samsung")) {
                clsName = "com.android.settings.Settings$BiometricsAndSecuritySettingsActivity";
            } else if (isBrand("MeiZu")) {
                clsName = "com.android.settings.Settings$SecurityDashboardActivity";
            } else if (!isBrand("ZTE") && !isBrand("KNT")) {
                if (Build.VERSION.SDK_INT >= 28) {
                    startFingerprintEnroll(activity, requestCode);
                    return;
                }
                startSecuritySettings(activity, requestCode);
                return;
            }
            Intent intent = new Intent();
            // Each class name is looked up inside the com.android.settings package; if that
            // activity does not exist, starting it throws and control moves to the catch.
            ComponentName componentName = new ComponentName("com.android.settings", clsName);
            intent.setComponent(componentName);
            intent.setAction("android.intent.action.VIEW");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Falls back to the action-based screens. If those fail too, general settings opens,
            // and an exception from that last call reaches the caller.
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    startFingerprintEnroll(activity, requestCode);
                } else {
                    startSecuritySettings(activity, requestCode);
                }
            } catch (Exception e2) {
                startSettings(activity, requestCode);
            }
        }
    }
}
