/*
 * A single static check, delegated to PermissionHelper: true when every named permission is
 * granted.
 */
package permission;

import android.content.Context;

/**
 * Permission checks through PermissionHelper.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionHelper.hasPermissions(context, permissions);
    }
}
