package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import app.gallery.AppPreferences;

/**
 * Fingerprint unlock of the private space: whether the device has a reader, whether a finger is
 * enrolled, and whether the user turned fingerprint unlock on.
 */
public final class DeviceAdminUtils {
    private DeviceAdminUtils() {
    }

    private static FingerprintManager getManager(Context context) {
        if (Build.VERSION.SDK_INT < 23 || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** The device has a fingerprint reader. */
    public static boolean isDeviceAdminSupported(Context context) {
        FingerprintManager manager = getManager(context);
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** At least one fingerprint is enrolled, so it can be used. */
    public static boolean hasPermission(Context context) {
        FingerprintManager manager = getManager(context);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Fingerprint unlock is on and usable. */
    public static boolean isDeviceAdminActive(Context context) {
        return AppPreferences.getInstance().isEnableFingerprint() && hasPermission(context);
    }
}
