package check;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.base.BaseActivity;

/**
 * Whether the app holds the media/storage permissions it asks for on this system version.
 */
public final class PermissionCheck {
    private PermissionCheck() {
    }

    public static boolean isGranted(Context context) {
        for (String permission : BaseActivity.getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
