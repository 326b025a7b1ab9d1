/*
 * Answers whether all the runtime permissions passed in are granted, asking ContextCompat about
 * each in turn.
 */
package checker;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks granted runtime permissions.
 */
public class PermissionChecker {

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // The loop stops at the first permission that is not granted. An empty argument list
        // returns true, because the loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
