/*
 * Static shortcuts that pass straight through to PermissionHelper for checks and requests.
 */
package permission;

import android.content.Context;

/**
 * Checks and requests through PermissionHelper.
 */
public class PermissionUtil {

    /**
     * True only if that one permission is granted.
     */
    public static boolean isGranted(Context context, String permission) {
        return PermissionHelper.hasPermissions(context, permission);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionHelper.hasPermissions(context, permissions);
    }

    public static void request(PermissionRequest request) {
        PermissionHelper.request(request);
    }
}
